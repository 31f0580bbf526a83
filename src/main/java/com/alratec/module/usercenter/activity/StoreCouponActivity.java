/*
 * Shows a two-tab screen of store coupon lists. initViews pads the title bar below the status bar
 * on API 23 and up, and wires the back button to viewBack. It builds two StoreCouponFragment
 * instances with the arguments "1" and "2" and binds tab selection to showTab. showTab swaps the
 * fragment at the tab's position into the content container through the base class's showFragment.
 * The other lifecycle overrides only report events to the monitoring library around the superclass
 * calls.
 */
package com.alratec.module.usercenter.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.usercenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺券
 */
@NBSInstrumented
public class StoreCouponActivity extends BaseActivity{
    public NBSTraceUnit traceUnit;
    /**
     * These are tab labels by position; their order must match the fragments list, because a tab's
     * position is used directly as the list index.
     */
    private final String[] tabTitles = {"出发地", "肥鱼"};
    /**
     * Filled once in initViews: index 0 holds the "1" fragment and index 1 holds the "2" fragment.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_store_coupon_activity);
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        RelativeLayout titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // From API 23 (M) the status bar height is reserved as top padding so the title sits below
        // the bar; on older versions the padding is set to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }
        findViewByIdEfficient(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls bracket viewBack so the click is recorded as one user
                // action.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both fragments are added before the listener and adapter are attached, so any selection
        // that reaches showTab finds both entries; for example, selecting tab 1 shows
        // fragments.get(1), the "2" instance.
        fragments.add(StoreCouponFragment.newInstance("1"));
        fragments.add(StoreCouponFragment.newInstance("2"));
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });

        // The listener is attached before the titles are set, so it is already in place when the
        // tabs are built.
        tabLayout.setAdapter(tabTitles);
    }

    private void showTab(int index) {
        // Passes the list, the container id and the index to the base class; this method does not
        // check whether the index is outside 0..1.
        showFragment(fragments, R.id.store_coupon_tab_content, index);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
