/*
 * Turns a downward drag at the top of the content into a growing header and, on release, into a
 * refresh. onInterceptTouchEvent watches downs and moves and takes the gesture from the content
 * once the finger passes the touch slop while isReadyForPull holds. onTouchEvent then sizes the
 * header to half the pulled distance. On release it either holds the header at refreshHeight and
 * calls the listener, or collapses the header. The refreshing flag stays set until the owner calls
 * onRefreshComplete. createContentView and attachContentView run from this constructor, before any
 * subclass field initialisers.
 */
package com.alratec.module.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header above the content view that a downward pull reveals;
 * released past its height it starts a refresh. Subclasses create and attach the content view.
 */
public abstract class PullToRefreshBase extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnLastVisiblePositionListener {
        void onLastVisiblePosition(int position);
    }

    public interface OnScrollUpDownListener {
        void onScrollUp();

        void onScrollDown();
    }

    /**
     * The header grows one pixel for every FRICTION pixels the finger moves: a 200 px drag gives a
     * 100 px header.
     */
    private static final float FRICTION = 2f;

    protected View refreshableView;

    /** Set while a load-more runs; cleared by onLoadMoreComplete. */
    protected boolean isLoadingMore;

    /**
     * The first child, added at height 0, so it is hidden until a pull resizes it.
     */
    private final TextView headerView;
    private final int touchSlop;
    /**
     * This is 50 dp in pixels: at density 3 it is 150 px, which takes a 300 px drag past the drag
     * start.
     */
    private final int refreshHeight;
    private OnRefreshListener onRefreshListener;
    private boolean pullToRefreshEnabled = true;
    private boolean disableScrollingWhileRefreshing;
    private boolean refreshing;
    private boolean beingDragged;
    /**
     * Reset to the point where the drag actually starts, so the header height counts from there
     * and not from the finger-down point.
     */
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.GRAY);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshableView = createContentView(context, attrs);
        attachContentView(context, refreshableView);
    }

    protected abstract View createContentView(Context context, AttributeSet attrs);

    protected abstract void attachContentView(Context context, View contentView);

    /** Whether the content is at its top, so a downward drag pulls the header. */
    protected abstract boolean isReadyForPull();

    @SuppressWarnings("unchecked")
    public <T extends View> T getRefreshableView() {
        return (T) refreshableView;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void onLoadMoreComplete() {
        isLoadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches are taken from the content only if scrolling is disabled;
        // otherwise the content scrolls as usual.
        if (refreshing) {
            return disableScrollingWhileRefreshing;
        }
        if (!pullToRefreshEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            beingDragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(event);
        }
        // Returning true steals the rest of the gesture from the content and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When pulling is off or a refresh runs, the event is consumed only in the
        // refreshing-with-scrolling-disabled case.
        if (!pullToRefreshEnabled || refreshing) {
            return refreshing && disableScrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // The gesture is claimed only when the content is at its top, so later moves reach
                // this method.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event);
                }
                if (beingDragged) {
                    // Upward motion past the start point clamps to 0 rather than a negative
                    // height.
                    int pulled = (int) Math.max(0, (event.getY() - initialY) / FRICTION);
                    setHeaderHeight(pulled);
                    headerView.setText(pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
                }
                return beingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                // The header's current height decides the outcome: at or past refreshHeight it
                // refreshes, below it collapses.
                if (headerView.getLayoutParams().height >= refreshHeight) {
                    refreshing = true;
                    // The header is held open at exactly refreshHeight until onRefreshComplete
                    // sets it back to 0.
                    setHeaderHeight(refreshHeight);
                    headerView.setText("正在刷新...");
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return false;
        }
    }

    private void startDragIfPulled(MotionEvent event) {
        // Only a downward move larger than the touch slop counts, and only while the content is at
        // its top; upward moves never start a drag.
        if (event.getY() - initialY > touchSlop && isReadyForPull()) {
            beingDragged = true;
            initialY = event.getY();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }
}
