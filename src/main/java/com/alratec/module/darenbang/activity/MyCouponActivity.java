/*
 * Shows the user's coupons on three swipeable tabs, each backed by its own CouponListFragment
 * built with a status code. initTabs creates the fragments in a fixed order and pairs them with a
 * title array of the same order in a TabPagerAdapter. It then links the tab layout to the
 * ViewPager. The other lifecycle overrides only notify the tracing agent around the superclass
 * calls.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyCouponActivity extends BaseActivity {

    private TabPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    private CouponListFragment unusedFragment;
    private CouponListFragment usedFragment;
    private CouponListFragment expiredFragment;
    private ViewPager viewPager;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing and exitMethod bracket layout inflation and tab setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_welfare_activity);
        setSecondToolbar("我的优惠券");
        initTabs();
        NBSTraceEngine.exitMethod();
    }

    private void initTabs() {
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        // Status codes "0", "1" and "2" match the titles array by index: unused, used, expired.
        // Reordering one without the other would pair tabs with the wrong lists.
        unusedFragment = CouponListFragment.newInstance("0");
        fragments.add(unusedFragment);
        usedFragment = CouponListFragment.newInstance("1");
        fragments.add(usedFragment);
        expiredFragment = CouponListFragment.newInstance("2");
        fragments.add(expiredFragment);
        String[] titles = new String[]{"未使用", "已使用", "已过期"};
        // The adapter pairs fragments and titles by position, so both must have the same length
        // and order.
        pagerAdapter = new TabPagerAdapter(getContext(),getSupportFragmentManager(), fragments, titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // The tab titles are set first. The tab layout is then bound to the pager, which already
        // has its adapter.
        tabLayout.setAdapter(titles);
        tabLayout.setupWithViewPager(viewPager);
    }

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
        // The restart hooks wrap the superclass call, so its work falls between them.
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
