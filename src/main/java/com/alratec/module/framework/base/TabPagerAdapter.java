/*
 * Feeds a ViewPager from a fixed fragment list, with optional per-page titles that also label the
 * tab views built by createTabView. The page count comes from the fragment list alone, so any
 * titles array needs at least as many entries as there are fragments, or getPageTitle throws for
 * the extra positions.
 */
package com.alratec.module.framework.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.R;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private List<? extends Fragment> fragments;
    private String[] titles;

    public TabPagerAdapter(Context context, FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    public TabPagerAdapter(Context context, FragmentManager fm, List<? extends Fragment> fragments) {
        this(context, fm, fragments, null);
    }

    /**
     * Builds a standalone text tab showing the same title the pager reports for this position, so
     * it reads empty when no titles were given.
     */
    public View createTabView(int position) {
        TextView titleView = new TextView(context);
        titleView.setText(getPageTitle(position));
        titleView.setBackground(ContextCompat.getDrawable(context, R.drawable.common_tab_left_green_selector));
        return titleView;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles array, as set by the shorter constructor, gives every page an empty title
        // instead of failing.
        if (titles == null) {
            return "";
        } else {
            return titles[position];
        }
    }

}
