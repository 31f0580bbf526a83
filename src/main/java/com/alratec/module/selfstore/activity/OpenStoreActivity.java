/*
 * Hosts the screen for opening a store. It sets the layout, extends content under the system bars
 * and sets the toolbar title. It then asks the base class to show the fragment at index 0 of its
 * list in the tab container.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.selfstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 成为自营店主
 */
@NBSInstrumented
public class OpenStoreActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    /**
     * Only read by selectTab, which passes it to showFragment. Nothing in this class adds to it.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.store_open_store_activity);
        // Makes the root view fit system windows, so its padding accounts for the status and
        // navigation bars.
        this.getContentView().setFitsSystemWindows(true);
        this.setSecondToolbar("开通示例店");

        initFragments();

        NBSTraceEngine.exitMethod();
    }

    private void initFragments() {
        selectTab(0);
    }

    /**
     * Delegates to the base class to show the fragment at this index of the list inside the
     * tabcontent container.
     */
    public void selectTab(int index) {
        showFragment(this.fragments, R.id.tabcontent, index);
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
