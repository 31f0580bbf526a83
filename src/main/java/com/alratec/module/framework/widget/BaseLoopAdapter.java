package com.alratec.module.framework.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A PagerAdapter of recycled views: subclasses build a page in getView (reusing convertView when
 * given); a looping subclass reports a large count and wraps positions.
 */
public abstract class BaseLoopAdapter extends PagerAdapter {
    private final Deque<View> recycledViews = new ArrayDeque<>();
    /**
     * The flag is only stored here; subclasses read it for their count and position wrapping.
     */
    private boolean infiniteLoop;

    public abstract View getView(int position, View convertView, ViewGroup container);

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll gives null when no view has been recycled, so getView must handle a null
        // convertView.
        View view = getView(position, recycledViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Any page may get any recycled view, the last one removed first, so getView must reset
        // all of the page's content.
        recycledViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself.
        return view == object;
    }
}
