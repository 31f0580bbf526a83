/*
 * Hosts the customer management screen as one SaleCustomerManageFragment placed in the
 * R.id.content container of the saler_customer_manage_activity layout. onCreate first looks for a
 * fragment the fragment manager already holds in that container. It creates and adds a new one
 * only when none is found. The lifecycle overrides just report each event to the NBS agent around
 * the super call.
 */
package com.alratec.module.saler.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.saler.R;

@NBSInstrumented
public class SaleCustomerManageActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    /**
     * Holds the fragment found in or added to R.id.content during onCreate.
     */
    private SaleCustomerManageFragment customerListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.saler_customer_manage_activity);

        // A new fragment is added only when the fragment manager has not restored the previous one.
        customerListFragment = (SaleCustomerManageFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        // A null result means a fresh start, so a new instance is created and added.
        if (customerListFragment == null) {
            customerListFragment = new SaleCustomerManageFragment();
            addFragment(customerListFragment);
        }

        NBSTraceEngine.exitMethod();
    }


    private void addFragment(Fragment fragment) {
        // replace clears anything already in R.id.content, and the fragment is tagged with the
        // activity's TAG; commit schedules the change rather than applying it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, TAG).commit();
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
