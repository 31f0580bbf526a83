/*
 * Shows one air insurance item taken from the launching intent's "data" extra: the insured amount,
 * the refund rule and the validity period in days. A close image finishes the screen. Each
 * lifecycle override reports its event to the NBS instrumentation agent around the base call.
 * onCreate runs inside a trace that startTracing opens and exitMethod closes.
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
import com.alratec.module.ticket.bean.AirInsuranceBean;

@NBSInstrumented
public class AirInsuranceDetailActivity extends BaseActivity {
	public NBSTraceUnit traceUnit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate so the base activity's setup is timed too. onCreate
		// has no early return, so exitMethod at its end closes the trace.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_air_insurance_detail_activity);
		
		// A missing extra gives null, which skips all three text fields and leaves them as the
		// layout defines them. The close button below is wired either way.
		AirInsuranceBean item = (AirInsuranceBean) getIntent().getSerializableExtra("data");
		if (item != null) {
			setText(R.id.insurancelimit_text, item.insurancelimit);   		//保额
			setText(R.id.refundrole_text, item.refundrole);
			
			// Starting from "" keeps a null validdate from printing as "null". For example, "30"
			// yields "30天（出行当天生效）", while an empty value yields only the suffix.
			String validdate = "";
			if (!TextUtils.isEmpty(item.validdate)) {
				validdate = item.validdate;
			}
			setText(R.id.validdate_text, validdate + "天（出行当天生效）");   //保险有效期
		}
		findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The enter and exit calls bracket finish() so the agent records the click around
				// it.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		NBSTraceEngine.exitMethod();
	}
	
    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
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
