/*
 * Serves a fixed list of fragments as pager pages with optional titles, and lets the caller flag
 * pages whose fragment should be swapped back in. instantiateItem reads and clears the
 * needsRefresh flags. getItemPosition reports every page as changed, so notifyDataSetChanged makes
 * every page be instantiated again.
 */
package com.alratec.module.ticket.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.alratec.module.framework.base.BaseFragment;

import java.util.List;

/**
 * 票据Pager
 */
public class TicketPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private List<Boolean> needsRefresh;
    private String[] titles;
    private FragmentManager fragmentManager;

    public TicketPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<Boolean> needsRefresh, String[] titles) {
        super(fm);
        fragmentManager = fm;
        this.titles = titles;
        this.fragments = fragments;
        this.needsRefresh = needsRefresh;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo keeps the index inside the list; with 3 fragments, position 4 yields fragment
        // 1.
        return fragments.get(position % fragments.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        String tag = f.getTag();
        // For a page flagged true, one transaction removes the fragment the base class returned
        // and adds the list's fragment under the old tag. The flag is then cleared so later calls
        // keep that fragment, and an empty needsRefresh turns this step off.
        if (needsRefresh.size() > 0 && needsRefresh.get(position % needsRefresh.size())) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(f);
            f = fragments.get(position % fragments.size());
            ft.add(container.getId(), f, tag);
            ft.attach(f);
            ft.commit();
            needsRefresh.set(position % needsRefresh.size(), false);
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return "";
        }
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
