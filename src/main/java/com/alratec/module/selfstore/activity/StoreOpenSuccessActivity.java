/*
 * Shows a success screen after a store is opened: it inflates its layout and attaches click
 * listeners to two buttons. Each click handler only reports entry and exit to the NBS click
 * instrumentation. The lifecycle overrides report activity events to the NBS agent before or
 * around the calls to BaseActivity, and onCreate wraps the whole setup in a trace.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.selfstore.R;

@NBSInstrumented
public class StoreOpenSuccessActivity extends BaseActivity{
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that inflation and setupViews are measured, and
        // it is closed by exitMethod at the end.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setupViews, because findViewByIdEfficient searches
        // this content for the button ids.
        setContentView(R.layout.store_open_store_success_activity);

        setupViews();
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        // Listener for back_home_btn. Its body only pairs onClickEventEnter with onClickEventExit,
        // so the agent records the click.
        findViewByIdEfficient(R.id.back_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Listener for invite_leader_btn, bracketed by the same enter and exit calls as the button
        // above.
        findViewByIdEfficient(R.id.invite_leader_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * This override and the ones below only inform the NBS agent and then delegate; onRestart
     * wraps super.onRestart between begin and end calls.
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
