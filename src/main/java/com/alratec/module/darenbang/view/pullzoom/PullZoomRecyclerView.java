/*
 * Hosts a RecyclerView inside a pull-to-zoom container. When the list sits at its start (or, in
 * pull mode 1, at its end), pulling stretches a caller-supplied zoom view, and releasing springs
 * it back. canZoom, onPull and onRelease override the base view's hooks and share zoomView and
 * originalHeight, which setZoomView supplies. ZoomAnimator does the spring-back by reposting
 * itself on this view's message queue once per step, and onPull stops it so that a new pull takes
 * over from a running animation.
 */
package com.alratec.module.darenbang.view.pullzoom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class PullZoomRecyclerView extends PullZoomView {

    @Override
    protected View createView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    /**
     * originalHeight is the resting height: onPull adds the pull distance to it and the animator
     * shrinks the view back to it, so it should match the zoom view's laid-out height.
     */
    public void setZoomView(ViewGroup zoomView, int originalHeight) {
        this.zoomView = zoomView;
        this.originalHeight = originalHeight;
    }

    private int originalHeight;
    private Interpolator smoothToTopInterpolator;

    private ZoomAnimator zoomAnimator;

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    private void initFields() {
        originalHeight = 0;
        // A DecelerateInterpolator with factor 2 makes the spring-back fast at first and slow near
        // the rest height; setSmoothToTopInterpolator can replace it.
        smoothToTopInterpolator = createInterpolator();
        zoomAnimator = new ZoomAnimator();
    }

    private Interpolator createInterpolator() {
        return new DecelerateInterpolator(2);
    }

    /**
     * The methods of this class cast contentView to RecyclerView, so an override must still return
     * a RecyclerView.
     */
    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(Integer.MIN_VALUE);
        return recyclerView;
    }

    /**
     * Zooming is allowed only at the list edge that matches the pull mode; any other mode value
     * never zooms.
     */
    @Override
    protected boolean canZoom() {
        // pull mode 0 pulls from the start, 1 from the end
        if (pullMode == 0) {
            return isAtTop();
        } else if (pullMode == 1) {
            return isAtBottom();
        }
        return false;
    }

    @Override
    protected void onPull(float zoomValue) {
        // Stopping only sets the finished flag, so the next queued run returns early and does not
        // overwrite the height set by this pull.
        if (zoomAnimator != null && !zoomAnimator.isFinished()) {
            zoomAnimator.stop();
        }
        if (zoomView != null) {
            ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
            // The sign of zoomValue is dropped, so pulls in either direction grow the view:
            // originalHeight 400 and zoomValue -120 give a height of 520.
            layoutParams.height = ((int) (Math.abs(zoomValue) + originalHeight));
            zoomView.setLayoutParams(layoutParams);
        }

        // In end mode the list is kept scrolled to its last item, so the growing view at the end
        // stays in sight.
        if (pullMode == 1) {
            ((RecyclerView) contentView).scrollToPosition(((RecyclerView) contentView).getAdapter().getItemCount() - 1);
        }
    }

    /**
     * Starts a 300 ms spring-back from whatever height the pull left.
     */
    @Override
    protected void onRelease() {
        zoomAnimator.start(300L);
    }

    public RecyclerView getRecyclerView() {
        return (RecyclerView) contentView;
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(RecyclerView.Adapter adapter) {
        ((RecyclerView) contentView).setAdapter(adapter);
    }

    @SuppressWarnings("rawtypes")
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        ((RecyclerView) contentView).setLayoutManager(layoutManager);
    }

    public void setSmoothToTopInterpolator(Interpolator interpolator) {
        this.smoothToTopInterpolator = interpolator;
    }

    /**
     * Needs both a non-empty adapter and a layout manager with items before it inspects children;
     * if either is missing the result is false.
     */
    private boolean isAtTop() {
        if (this.contentView != null) {
            @SuppressWarnings("rawtypes")
            RecyclerView.Adapter adapter = ((RecyclerView) this.contentView).getAdapter();
            @SuppressWarnings("rawtypes")
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) this.contentView).getLayoutManager();
            if ((adapter == null) || (adapter.getItemCount() == 0)) {
                return false;
            }
            if ((layoutManager == null) || (layoutManager.getItemCount() == 0)) {
                return false;
            }

            return isFirstChildAtTop(layoutManager);
        }
        return false;
    }

    /**
     * True only when the layout manager's first attached child is adapter position 0 and the
     * list's first child has not scrolled above the list's top edge.
     */
    @SuppressWarnings("rawtypes")
    private boolean isFirstChildAtTop(RecyclerView.LayoutManager layoutManager) {
        View view = layoutManager.getChildAt(0);
        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewPosition() == 0) {
            View firstVisibleView = ((RecyclerView) this.contentView).getChildAt(0);
            if (firstVisibleView != null) {
                return firstVisibleView.getTop() >= ((RecyclerView) this.contentView).getTop();
            }
        }
        return false;
    }

    private boolean isAtBottom() {
        if (this.contentView != null) {
            @SuppressWarnings("rawtypes")
            RecyclerView.Adapter adapter = ((RecyclerView) this.contentView).getAdapter();
            @SuppressWarnings("rawtypes")
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) this.contentView).getLayoutManager();
            // Unlike isAtTop, an empty adapter counts as at the bottom.
            if ((adapter == null) || (adapter.getItemCount() == 0)) {
                return adapter != null;
            }
            if ((layoutManager == null) || (layoutManager.getItemCount() == 0)) {
                return false;
            }

            return isLastChildAtBottom(layoutManager);
        }
        return false;
    }

    /**
     * Mirror of isFirstChildAtTop: the last attached child must be the final adapter position, and
     * its bottom must not extend past the list's bottom edge.
     */
    @SuppressWarnings("rawtypes")
    private boolean isLastChildAtBottom(RecyclerView.LayoutManager layoutManager) {
        View view = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewPosition() == layoutManager.getItemCount() - 1) {
            View lastVisibleView = ((RecyclerView) this.contentView).getChildAt(layoutManager.getChildCount() - 1);
            if (lastVisibleView != null) {
                return lastVisibleView.getBottom() <= ((RecyclerView) this.contentView).getBottom();
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected int getPullMode() {
        // always pulls from the start
        return 0;
    }

    /**
     * Shrinks the zoom view from its released height back to originalHeight over a fixed duration,
     * one step per posted run.
     */
    private class ZoomAnimator implements Runnable {
        protected long duration;
        protected boolean finished = true;
        protected long startTime;
        protected float zoomRatio;

        ZoomAnimator() {
        }

        public void stop() {
            this.finished = true;
        }

        public boolean isFinished() {
            return this.finished;
        }

        @Override
        public void run() {
            // Does nothing once finished, or when the view is not taller than its rest height;
            // returning here also ends the repost loop.
            if ((headerView == null) || (this.finished) || !(this.zoomRatio > 1.0F)) {
                return;
            }

            // progress is the fraction of the duration that has elapsed; past 1 the height snaps
            // exactly to originalHeight, so rounding cannot leave it a pixel off.
            float progress = (float) (System.currentTimeMillis() - this.startTime) / (float) this.duration;
            ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
            if (progress > 1.0F) {
                layoutParams.height = originalHeight;
                zoomView.setLayoutParams(layoutParams);
                this.finished = true;
                return;
            }

            // The height moves from zoomRatio times originalHeight toward originalHeight as the
            // interpolation goes from 0 to 1: ratio 1.3 and rest height 400 give 520 at the start,
            // 460 at interpolation 0.5 and 400 at 1.
            layoutParams.height = ((int) ((this.zoomRatio - (this.zoomRatio - 1.0F) * smoothToTopInterpolator
                    .getInterpolation(progress)) * originalHeight));

            zoomView.setLayoutParams(layoutParams);
            // Reposting schedules the next step; the loop ends only through the finished flag or
            // the ratio check.
            PullZoomRecyclerView.this.post(this);
        }

        /**
         * The ratio is the current height over the rest height, for example 520 / 400 = 1.3;
         * posting this runnable begins the loop.
         */
        public void start(long duration) {
            if (headerView != null) {
                this.startTime = System.currentTimeMillis();
                this.duration = duration;
                this.zoomRatio = ((float) zoomView.getHeight() / originalHeight);
                this.finished = false;
                PullZoomRecyclerView.this.post(this);
            }
        }
    }
}
