package com.alratec.module.message.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.s;
import android.support.v4.content.c;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.R;

import java.util.List;

/**
 * Fragment-backed pager adapter; the fragment list and the optional title array are kept by
 * reference, so titles must hold at least as many entries as fragments.
 */
public class TabPagerAdapter extends s {
    private final Context context;
    private List<Fragment> fragments;
    private String[] titles;

    public TabPagerAdapter(Context context, p fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    public TabPagerAdapter(Context context, p fm, List<Fragment> fragments) {
        this(context, fm, fragments, null);
    }

    public View createTabView(int position) {
        TextView titleView = new TextView(context);
        titleView.setText(getPageTitle(position));
        titleView.setBackground(c.a(context, R.drawable.common_tab_left_green_selector));
        return titleView;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every tab reads empty; with titles, a shorter array throws
        // ArrayIndexOutOfBoundsException for the extra positions.
        if (titles == null) {
            return "";
        } else {
            return titles[position];
        }
    }

}
