/*
 * Shows the fixed empty state for the self-run lines screen. It reuses the common empty layout
 * with a "暂无数据" prompt and hides the refresh button, so there is nothing to retry. No data is
 * requested. The lifecycle overrides only forward each event to the NBS instrumentation before or
 * around the superclass call.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.tour.R;

@NBSInstrumented
public class ZyRouteActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //加入计时
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        // The prompt text and refresh button below are looked up in this shared common_empty
        // layout.
        setContentView(R.layout.common_empty);

        setSecondToolbar("自营线路");
        setText(R.id.common_empty_prompt_text,"暂无数据");
        // Hidden because the screen has no load to repeat, so a refresh tap would do nothing.
        findViewByIdEfficient(R.id.common_empty_refresh_btn).setVisibility(View.GONE);

        //退出计时
        NBSTraceEngine.exitMethod();
    }

    /**
     * This and the overrides after it add no behaviour beyond the instrumentation calls.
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
