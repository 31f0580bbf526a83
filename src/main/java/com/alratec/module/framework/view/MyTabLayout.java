package com.alratec.module.framework.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The app's TabLayout: tabs from an array of titles, an optional minimum tab width, and
 * TabSelectedListener as the listener type the screens implement.
 */
public class MyTabLayout extends TabLayout {
    private int tabMinWidth;

    public interface TabSelectedListener extends TabLayout.OnTabSelectedListener {
    }

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the tabs with one tab per title. */
    public void setAdapter(String[] titles) {
        // The old tabs are removed first, so calling this again replaces the tabs instead of
        // appending to them.
        removeAllTabs();
        for (String title : titles) {
            addTab(newTab().setText(title));
        }
    }

    public TabLayout getTabLayout() {
        return this;
    }

    public Tab getTab(int index) {
        return getTabAt(index);
    }

    /** The minimum width of the tabs added from now on (px). */
    public void setTabMinWidth(int width) {
        tabMinWidth = width;
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // TabLayout's first child is the strip holding one view per tab, in order, so the new tab
        // is child position. Tabs added before setTabMinWidth keep their width.
        if (tabMinWidth > 0 && getChildCount() > 0) {
            ((ViewGroup) getChildAt(0)).getChildAt(position).setMinimumWidth(tabMinWidth);
        }
    }
}
