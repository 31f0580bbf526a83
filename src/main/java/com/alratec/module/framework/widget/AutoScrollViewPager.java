/*
 * Turns pages by posting one Runnable to a main-looper Handler; each run turns a page and reposts
 * itself every interval ms. startAutoScroll and stopAutoScroll both clear any queued task first,
 * so repeated starts never stack timers. Touch pauses and resumes the loop: a press while
 * auto-scrolling stops it and sets pausedByTouch, and the release or cancel starts it again.
 */
package com.alratec.module.framework.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager that turns to the next page every interval ms while auto-scroll is on, and
 * pauses while it is touched. After the last page it goes back to the first, with the slide
 * animation only if borderAnimation is on.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The repost comes after scrollOnce, so the loop keeps running even when scrollOnce
            // returns early for a missing or one-page adapter.
            handler.postDelayed(this, interval);
        }
    };
    private long interval = DEFAULT_INTERVAL;
    private boolean borderAnimation = true;
    private boolean autoScroll;
    private boolean pausedByTouch;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops any auto-scroll and forgets a pause by touch. */
    public void init() {
        stopAutoScroll();
        pausedByTouch = false;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first means a second start restarts the delay instead of adding a second loop.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With three pages, from item 2 next is 3, so the pager jumps back to item 0.
        if (next >= getAdapter().getCount()) {
            setCurrentItem(0, borderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the queued task so a detached pager stops turning; autoScroll keeps its value.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
