/*
 * A NestedScrollView that decides for itself when to take vertical drags away from its children.
 * onOverScrolled records whether the content sits at the top and whether that scroll was clamped.
 * onInterceptTouchEvent combines those flags with the finger's displacement from the last
 * ACTION_DOWN. A downward pull at the top is left to the child, any other drag beyond the touch
 * slop is intercepted, and the rest falls back to the parent's logic.
 */
package com.alratec.module.homepage.activity;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alratec.module.homepage.listener.ScrollListener;

public class MyTestScrollView extends NestedScrollView {

    /**
     * Starts true so a downward drag before any scroll has happened is not intercepted.
     */
    private boolean scrollAtTop = true;
    private boolean movingDown = true;
    private float downY;
    private int touchSlop;
    private boolean overscrolledTop;
    public ScrollListener scrollListener;

    public MyTestScrollView(Context context) {
        this(context, null);
    }

    public MyTestScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                // Raw screen Y, truncated to whole pixels, is the reference for every later move
                // in this gesture.
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getRawY();
                // Zero or upward displacement counts as moving up: down at 500 and move at 480
                // gives -20.
                if (currentY - downY <= 0) {
                    movingDown = false;
                } else {
                    // At the top a downward pull returns false at once, leaving the gesture to
                    // children and skipping the parent's intercept logic.
                    if (scrollAtTop) {
                        intercepted = false;
                        return intercepted;
                    }
                    movingDown = true;
                }

                if (movingDown && overscrolledTop) {
                    intercepted = false;
                    return intercepted;
                }

                // Past the slop the drag is claimed: with a 16 px slop, a 20 px move intercepts,
                // while a 10 px move falls through.
                if (Math.abs(currentY - downY) > touchSlop) {
                    intercepted = true;
                    return intercepted;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // DOWN, UP, other actions and moves within the slop all use NestedScrollView's own
        // decision.
        intercepted = super.onInterceptTouchEvent(ev);
        return intercepted;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY 0 is the top, and overscrolledTop records whether the vertical scroll was
        // clamped there; any other position clears both flags.
        if (scrollY == 0) {
            overscrolledTop = clampedY;
            scrollAtTop = true;
        } else {
            overscrolledTop = false;
            scrollAtTop = false;
        }
    }

}
