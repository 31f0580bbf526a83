/*
 * Shows three status lists (login, order and daren) as tabs in a ViewPager under a "动态" toolbar.
 * initTabs builds the fragments in that order, passes them with matching titles to a
 * TabPagerAdapter and links the MyTabLayout to the pager. The lifecycle overrides only report
 * events to the NBS monitoring agent around the super calls.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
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

/**
 * @ClassName: NewStatusActivity
 * @Description: 动态页
 */
@NBSInstrumented
public class NewStatusActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    private LoginStatusFragment loginFragment;
    private DarenStatusFragment darenFragment;
    private OrderStatusFragment orderFragment;

    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    /**
     * Position in this list is the pager position, so it must stay in step with titles: login at
     * 0, order at 1, daren at 2.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Same order as fragments; both TabPagerAdapter and tabLayout.setAdapter take this array.
     */
    private String[] titles = new String[]{"登录", "订单", "达人"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_new_status_layout);
        setSecondToolbar("动态");

        initTabs();
        NBSTraceEngine.exitMethod();
    }

    private void initTabs() {
        // Fragments are added in tab order; each field keeps a direct reference alongside the list
        // entry.
        loginFragment = new LoginStatusFragment();
        fragments.add(loginFragment);
        orderFragment = new OrderStatusFragment();
        fragments.add(orderFragment);
        darenFragment = new DarenStatusFragment();
        fragments.add(darenFragment);

        // This lookup needs the content view set in onCreate, so initTabs must run after
        // setContentView.
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);

        tabAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(tabAdapter);

        // Titles are given to the tab layout before linking; setupWithViewPager then ties tab
        // selection to the pager position.
        tabLayout.setAdapter(titles);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The enter and exit calls bracket the handler for the agent; any code added here
                // must still let the exit call run.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                BaseFragment baseFragment = fragments.get(position);
                if (baseFragment instanceof ItemSettingFragment) {

                } else if (baseFragment instanceof OtherStatusFragment) {
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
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
        // super.onRestart is wrapped in begin and end calls so the agent can time the restart.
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
