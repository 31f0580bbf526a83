/*
 * Hosts two MessageListFragment tabs in a ViewPager driven by a MyTabLayout, and reports lifecycle
 * events to the NBS agent. The fragment created with "2" is placed first and paired with the first
 * title, while the fragment created with "1" is second. Each lifecycle override notifies the agent
 * before delegating to the superclass.
 */
package com.alratec.module.message.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.message.R;
import com.alratec.module.framework.base.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SupplierMessageCenterActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private MessageListFragment platformFragment, systemFragment;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after setupViews, so all view setup
        // falls inside it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_supplier_center_activity);
        setSecondToolbar("消息中心");
        setupViews();
        NBSTraceEngine.exitMethod();
    }

    private void setupViews() {
        platformFragment = MessageListFragment.newInstance("1");
        systemFragment = MessageListFragment.newInstance("2");
        // The list order must match the titles array, because the adapter pairs the fragment at
        // index i with titles[i].
        fragments.add(systemFragment);
        fragments.add(platformFragment);
        MyTabLayout myTabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        String[] titles = new String[]{"系统通知", "平台公告"};
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // The tab layout receives the titles before it is bound to the pager, so the tabs exist
        // when the binding happens.
        myTabLayout.setAdapter(titles);
        myTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * NBS_APP_INSTRUMENTATION_START
     **/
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
        // The restart report brackets super.onRestart with begin and end calls, so the restart
        // work is timed as one span.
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
        // The start and stop events are reported to the application state monitor rather than the
        // instrumentation class.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
    /**
     * NBS_APP_INSTRUMENTATION_END
     **/
}
