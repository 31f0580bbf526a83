/*
 * Hosts one OrderStatisticFragment in R.id.content of the saler_order_statistic_activity layout,
 * and every lifecycle override reports the activity's class name to the performance
 * instrumentation agent before, or around, the superclass call.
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
public class OrderStatisticActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private OrderStatisticFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that layout inflation and fragment setup fall
        // inside the traced span. exitMethod at the end closes that span, so any early return
        // added between the two calls would leave it open.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saler_order_statistic_activity);
        // A new fragment is created only when the fragment manager has not restored the previous one.
        fragment = (OrderStatisticFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            fragment = new OrderStatisticFragment();
            showFragment2(fragment);
        }
        NBSTraceEngine.exitMethod();
    }


    /**
     * Uses replace rather than add, so whatever already sits in R.id.content is swapped out.
     * onCreate calls this only when nothing was restored, so a recreated activity never stacks a
     * second fragment.
     */
    private void showFragment2(Fragment fragment) {
        // The fragment is placed into R.id.content under TAG.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, TAG).commit();
    }

    /**
     * Each override below notifies the instrumentation agent and then calls super. onRestart also
     * marks the end of the restart after super returns, and onStart and onStop report to the
     * application state monitor.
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
