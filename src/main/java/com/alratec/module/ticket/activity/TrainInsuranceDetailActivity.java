/*
 * Displays one train insurance product passed as a serialized TrainInsuranceBean under the "data"
 * extra: its description, its validity in days and its clause text. The close icon finishes the
 * activity. If the extra is missing, the three texts keep their layout content. The remaining
 * overrides choose a translucent status bar and report lifecycle events to the NetworkBench agent.
 */
package com.alratec.module.ticket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.TrainInsuranceBean;

@NBSInstrumented
public class TrainInsuranceDetailActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_train_insurance_detail_activity);

        TrainInsuranceBean trainInsuranceBean = (TrainInsuranceBean) getIntent().getSerializableExtra("data");
        if(trainInsuranceBean !=null){
            setText(R.id.insureDesc_text, trainInsuranceBean.insureDesc);
            String insureDaysStr = "";
            // An empty or null insureDays leaves only the suffix; a value of "30" shows
            // "30天（出行当天生效）", meaning valid from the day of travel.
            if(!TextUtils.isEmpty(trainInsuranceBean.insureDays)){
                insureDaysStr = trainInsuranceBean.insureDays;
            }
            setText(R.id.validdate_text, insureDaysStr + "天（出行当天生效）");
            setText(R.id.insureClause_text, trainInsuranceBean.insureClause);
        }

        // The close listener is registered whether or not the bean was present, so the screen can
        // always be dismissed.
        findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // finish is called between the enter and exit instrumentation calls, so the click
                // is traced as one event.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void setStatusBar() {
        // Replaces the base class status bar setup with the translucent variant for this screen.
        setTranslucentForView(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports the event to the agent before calling the superclass.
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
        // Restart is bracketed, with a begin call before super and an end call after it.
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
