/*
 * Shows the booking success page with two actions. Continuing just leaves the page through
 * viewBack. Checking the order opens the visa order detail route for the "id" extra. If that id is
 * missing, it shows a toast and opens the visa order list route instead. The lifecycle overrides
 * only report events to the monitoring agent around the super calls.
 */
package com.alratec.module.visa.activity;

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
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.visa.R;

/**
 * 签证产品预订成功页面
 */
@NBSInstrumented
public class VisaOrderSubmitSuccessActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visa_submit_success_activity);
        findViewById(R.id.continue_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.check_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The id is the order id put here by the submit page. If the extra is absent, it
                // defaults to "".
                String guid = getStringExtra("id", "");
                if (TextUtils.isEmpty(guid)) {
                    showToast("没有订单id");
                    NativeRouter.open("native://order/?act=visa", getContext());
                    // The early return exits the click trace itself, so every onClickEventEnter is
                    // matched by one exit.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The guid is appended to the route as the id parameter.
                NativeRouter.open("native://order/?act=visa_detail&id=" + guid, getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override below reports to the monitoring agent before calling super.
        // onRestart also reports its end after super returns.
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
