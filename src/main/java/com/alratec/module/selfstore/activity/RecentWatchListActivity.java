/*
 * Shows recently viewed items split across four tabs, each backed by its own fragment in a
 * ViewPager. The guid from the launching intent, defaulting to an empty string, is passed to every
 * fragment. Each fragment also gets a tab type that matches its position. The adapter gets the
 * same title array as the tab layout, so page titles and tabs stay in step.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.selfstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近浏览
 */

@NBSInstrumented
public class RecentWatchListActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    private String guid;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Filled once in initTabs, in title order, and handed to the pager adapter.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.store_recent_watched_product_list_activity);
        this.setSecondToolbar("最近浏览");

        // Must be read before initTabs, since every fragment is created with it.
        guid = getStringExtra("guid", "");

        initTabs();

        NBSTraceEngine.exitMethod();
    }

    private void initTabs() {
        MyTabLayout tabLayout = (MyTabLayout) this.findViewById(R.id.tablayout);
        final String[] tabTitles = new String[] {"周边游", "肥鱼", "出境", "邮轮"};


        // tab types are numbered from 1
        for (int i = 0; i < tabTitles.length; i++) {
            // The type is the 1-based tab position as a string, so "周边游" is "1" and "邮轮" is "4".
            RecentWatchFragment tabFragment = RecentWatchFragment.newInstance(guid, (i+1)+"");
            this.fragments.add(tabFragment);
        }


        this.pagerAdapter = new TabPagerAdapter(this.getContext(), this.getSupportFragmentManager(), this.fragments, tabTitles);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter has to be set before setupWithViewPager so the tab layout can bind to its
        // pages.
        this.viewPager.setAdapter(this.pagerAdapter);
        tabLayout.setAdapter(tabTitles);
        tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * These lifecycle overrides report each transition to the tracing agent, then defer to the
     * superclass.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
