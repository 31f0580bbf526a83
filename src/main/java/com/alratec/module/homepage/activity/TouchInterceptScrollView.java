/*
 * A NestedScrollView that decides when to take over vertical drags from its children. It records
 * the raw Y at ACTION_DOWN. On ACTION_MOVE it intercepts once the distance from that press point
 * is larger than the system touch slop. A downward drag while at the top is left to the children.
 * onOverScrolled keeps atTop and clampedY in step with the scroll position, and the intercept
 * logic reads them.
 */
package com.alratec.module.homepage.activity;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alratec.module.homepage.adapter.HomeItemAdapter;

public class TouchInterceptScrollView extends NestedScrollView {

    /**
     * The raw Y at ACTION_DOWN, truncated to an int. It is not updated during moves, so each move
     * is measured from the press point.
     */
    private float lastMotionY;
    /**
     * Starts true, so until the first overscroll report, downward drags go to the children.
     */
    private boolean atTop = true;
    private boolean clampedY;
    private boolean scrollingUp = true;
    /**
     * The system touch slop in pixels, scaled for screen density.
     */
    private int mTouchSlop;
    public HomeItemAdapter callback;

    public TouchInterceptScrollView(Context context) {
        this(context, null);
    }

    public TouchInterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Uses the raw screen coordinate, truncated to whole pixels, so the view's own
                // movement does not affect the comparison.
                float y = (int) event.getRawY();
                // a downward drag while at the top is left to the child views
                if (y - lastMotionY > 0) {
                    if (atTop)
                        return false;
                    // scrollingUp is set when the finger moves down (raw Y increases) and cleared
                    // when it moves up.
                    scrollingUp = true;
                } else {
                    scrollingUp = false;
                }
                if (scrollingUp && clampedY) {
                    return false;
                }

                // For example, with a slop of 16 and a press at 500: a move to 490 gives dy 10, so
                // nothing is intercepted yet; at 480 dy is 20 and the view takes the gesture. An
                // upward drag is never blocked by atTop.
                int dy = (int) Math.abs(y - lastMotionY);
                if (dy > mTouchSlop)
                {
                    return true;
                }

                break;
            case MotionEvent.ACTION_DOWN:
                lastMotionY = (int) event.getRawY();
                break;
        }
        // Every other case, including the ACTION_DOWN that recorded lastMotionY, is left to
        // NestedScrollView's own rule.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY 0 means the view is at the top, and clampedY is recorded only there. Any other
        // position clears both flags.
        if (scrollY == 0) {
            atTop = true;
            this.clampedY = clampedY;
        } else {
            this.clampedY = false;
            atTop = false;
        }
    }

}
