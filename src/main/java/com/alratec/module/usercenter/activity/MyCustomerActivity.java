/*
 * Hosts a MyCustomerFragment in a plain container. onCreate sets the container layout and, on a
 * fresh start only, places the fragment in it, with an isFirstLevel flag set to false in its
 * arguments. The remaining overrides only report lifecycle events to the NBS agent.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;

@NBSInstrumented
public class MyCustomerActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.octopus_container_layout);
        MyCustomerFragment fragment = new MyCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLevel", false);
        fragment.setArguments(bundle);
        // After a configuration change or a restore, savedInstanceState is non-null and the
        // fragment manager re-adds the saved fragment itself. Committing again would add a second
        // copy, so the fragment built above is then simply discarded.
        if (savedInstanceState == null) {
            // replace swaps out anything already in container_content, and the TAG lets
            // findFragmentByTag locate the fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_content, fragment, TAG)
                    .commit();
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * Each lifecycle override reports to the NBS agent before calling super; onRestart also closes
     * its measurement after super.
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
