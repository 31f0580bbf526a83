/*
 * Calendar grid that passes every touch to a shared GestureDetector for month swipes. While a
 * finger moves, it also tells an enclosing ScrollView whether it may take over the gesture. Both
 * need setTouchHelpers; without it, both are skipped.
 */
package com.example.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.alratec.module.framework.widget.MyGridView;

public class CalendarGridView extends MyGridView {

    private ScrollView scrollView;
    private GestureDetector gestureDetector;

    public void setTouchHelpers(ScrollView scrollView, GestureDetector gestureDetector) {
        this.scrollView = scrollView;
        this.gestureDetector = gestureDetector;
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarGridView(Context context) {
        super(context);
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector's result is ignored and super still runs, so item clicks keep working
        // alongside fling detection.
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    /**
     * Raw screen coordinates of the previous event in the current gesture.
     */
    private int lastX, lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reset on every event, so the comparison below uses only the distance since the last
        // event, not the gesture total. Example: a move of 6px across and 2px down keeps the
        // scroll view from intercepting.
        int dealtX = 0;
        int dealtY = 0;

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);
                // Horizontal moves stay with the grid, vertical ones go to the scroll view
                if (dealtX >= dealtY) {
                    if (scrollView != null)
                        scrollView.requestDisallowInterceptTouchEvent(true);
                } else {
                    if (scrollView != null)
                        scrollView.requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_DOWN:
                // On ACTION_DOWN, interception is blocked so the grid gets the first move; lastX
                // and lastY start from the position where this gesture begins.
                lastX = x;
                lastY = y;
                if (scrollView != null)
                    scrollView.requestDisallowInterceptTouchEvent(true);
                break;
            // Up and cancel leave the last intercept request in place.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
