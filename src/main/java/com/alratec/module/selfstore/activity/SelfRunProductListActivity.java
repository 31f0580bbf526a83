/*
 * Shows self-run products on two pages, valid and invalid, under a tab bar linked to a ViewPager.
 * setupTabs creates the two list fragments with the arguments "1" and "0", and the tab listener
 * records in currentTab which one is showing. The three refresh methods and a successful result
 * for request 100 all reload page 1 of that current fragment.
 */
package com.alratec.module.selfstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * 自营产品列表
 */
@NBSInstrumented
public class SelfRunProductListActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    /**
     * The order must match titles: index 0 is the valid list and 1 is the invalid list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    // 有效／失效
    private SelfRunProductFragment validFragment;
    private SelfRunProductFragment invalidFragment;

    /**
     * Starts at 0 to match the first page shown; only the tab listener changes it.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_selfrun_product_list_activity);

        setSecondToolbar("自营产品");

        setupTabs();
        NBSTraceEngine.exitMethod();
    }

    private void setupTabs() {
        // The string argument picks the list: "1" for valid and "0" for invalid, following the
        // field comment.
        validFragment = SelfRunProductFragment.newInstance("1");
        fragments.add(validFragment);

        invalidFragment = SelfRunProductFragment.newInstance("0");
        fragments.add(invalidFragment);

        MyTabLayout tableLayout = (MyTabLayout) findViewById(R.id.tablayout);

        // Titles line up with fragments by position, so both must keep the same order.
        String[] titles = new String[]{"有效", "失效"};
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        // The tab labels come from the same titles array the pager adapter uses.
        tableLayout.setAdapter(titles);
        tableLayout.setupWithViewPager(viewPager); // tablayout与viewpager建立关联
        tableLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // Position 0 is the valid tab and position 1 the invalid tab.
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });
    }


    /**
     * 刷新当前页的数据
     */
    public void refreshCurrentTab(String tabName, int childPosition) {
        // Any tab other than 1 reloads the valid list, and a null invalidFragment also falls back
        // to the valid list. The other refresh methods and onActivityResult make the same choice.
        if (currentTab == 1 && invalidFragment != null) {
            invalidFragment.loadPage(1);
        } else {
            validFragment.loadPage(1);
        }
    }

    /**
     * 刷新当前页的数据
     */
    public void reloadCurrentTab(String tabName) {
        if (currentTab == 1 && invalidFragment != null) {
            invalidFragment.loadPage(1);
        } else {
            validFragment.loadPage(1);
        }
    }

    /**
     * 刷新当前页的数据
     */
    public void refreshCurrentFragment(String tabName) {
        if (currentTab == 1 && invalidFragment != null) {
            invalidFragment.loadPage(1);
        } else {
            validFragment.loadPage(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK triggers a reload; cancelled or other results leave
        // both lists as they are.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (currentTab == 1 && invalidFragment != null) {
                invalidFragment.loadPage(1);
            } else {
                validFragment.loadPage(1);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Reports the lifecycle event to the tracing library, then runs the inherited behaviour.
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
