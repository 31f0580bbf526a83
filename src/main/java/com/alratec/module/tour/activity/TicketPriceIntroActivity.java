/*
 * Shows a price-explanation page whose air-ticket and train-ticket sections are each shown or
 * hidden from a boolean extra, and which closes when its cancel image is tapped. The status bar is
 * made translucent through setTranslucentForView, and the remaining lifecycle overrides only
 * report events to the tracing hooks.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.tour.R;

/**
 * Description : 票价说明页面
 */
@NBSInstrumented
public class TicketPriceIntroActivity extends BaseActivity {

    public NBSTraceUnit nbsTraceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_ticket_price_inro_activity);
        // A missing airTicket extra counts as false and hides the air section. The section's label
        // and text always change visibility together.
        if(getIntent().getBooleanExtra("airTicket",false)){
            setVisibility(R.id.airticket_label, View.VISIBLE);
            setVisibility(R.id.airticket_info_text, View.VISIBLE);
        }else{
            setVisibility(R.id.airticket_label, View.GONE);
            setVisibility(R.id.airticket_info_text, View.GONE);
        }

        // The train section follows the same rule with the trainTicket extra, independently of the
        // air section, so both, one or neither may show.
        if(getIntent().getBooleanExtra("trainTicket",false)){
            setVisibility(R.id.trainticket_label, View.VISIBLE);
            setVisibility(R.id.trainticket_info_text, View.VISIBLE);
        }else{
            setVisibility(R.id.trainticket_label, View.GONE);
            setVisibility(R.id.trainticket_info_text, View.GONE);
        }

        // The cancel image id comes from the ticket module's R class, not this module's; tapping
        // it only finishes the activity.
        findViewById(com.alratec.module.ticket.R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void setStatusBar() {
        // Replaces the base status-bar setup with setTranslucentForView(true).
        setTranslucentForView(true);

    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // This and each following override add no page logic; they report the lifecycle event to
        // the tracing hooks around the superclass call.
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
