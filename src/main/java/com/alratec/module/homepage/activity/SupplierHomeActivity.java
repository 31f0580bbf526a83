/*
 * Hosts a SupplierHomeFragment in the layout's fragment container and adds no behaviour of its
 * own. onCreate starts an NBS trace, sets the layout with setOriginalContentView rather than
 * setContentView, and ends the trace with exitMethod after the fragment transaction is committed.
 * The remaining overrides only pass lifecycle events to the NBS agent and then to BaseActivity.
 */
package com.alratec.module.homepage.activity;

import android.os.Bundle;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.homepage.R;

@NBSInstrumented
public class SupplierHomeActivity extends BaseActivity {
    public NBSTraceUnit nbsTraceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing here and exitMethod at the end of onCreate stay paired around all creation
        // work, including the fragment commit.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.octopus_fragment);

        // A fragment transaction places a new SupplierHomeFragment in R.id.fragment under TAG. It
        // runs only on a fresh onCreate; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, new SupplierHomeFragment(), TAG)
                    .commit();
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * Each override below reports the class name to the NBS agent and then calls super. onRestart
     * brackets super with begin and end calls.
     */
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
