/*
 * Makes the pager move vertically with a fade while still using the horizontal ViewPager
 * machinery. Both constructors install FadePageTransformer, which cancels each page's built-in
 * horizontal shift and moves the page vertically instead. The touch overrides swap and rescale x
 * and y, so the base class reads an up or down drag as a sideways swipe.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alratec.module.framework.widget.AutoScrollViewPager;

public class FadeSlideViewPager extends AutoScrollViewPager {

    public FadeSlideViewPager(Context context) {
        super(context);
        initPageTransformer();
    }

    public FadeSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageTransformer();
    }

    private void initPageTransformer() {
        setPageTransformer(true, new FadePageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * For position in [-1, 1] the page is shifted back by its width times -position, so it stays
     * in place horizontally, and moved by its height times position. At position 0.5 the page is
     * half transparent and half a page lower.
     */
    private class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) {
                view.setAlpha(1);
            } else if (position <= 0) {
                view.setAlpha(1 + position);
                view.setTranslationY(pageHeight * position);
                view.setTranslationX(pageWidth * -position);
            } else if (position <= 1) {
                view.setAlpha(1 - position);
                view.setTranslationY(pageHeight * position);
                view.setTranslationX(pageWidth * -position);
            } else {
                view.setAlpha(1);
            }
        }
    }

    /**
     * Maps y onto the x range and x onto the y range in place, and applying it twice restores the
     * point. With w 100 and h 200, the point (10, 50) becomes (25, 20) and then (10, 50) again.
     */
    private MotionEvent transformTouchEvent(MotionEvent ev) {
        float w = getWidth();
        float h = getHeight();
        float nx = (ev.getY() / h) * w;
        float ny = (ev.getX() / w) * h;
        ev.setLocation(nx, ny);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(transformTouchEvent(ev));
        // Swap back so children still receive the original coordinates.
        transformTouchEvent(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(transformTouchEvent(ev));
    }
}
