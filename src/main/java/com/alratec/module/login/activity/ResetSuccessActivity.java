/*
 * Confirms a finished password reset. The single button calls viewBack, and every destroy of this
 * screen clears the stored user data through UserSession, so nothing from the earlier login is
 * kept after a reset.
 */
package com.alratec.module.login.activity;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.R;

@NBSInstrumented
public class ResetSuccessActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_reset_success_activity);
		setSecondToolbar("重置成功");

		initViews();
		NBSTraceEngine.exitMethod();
	}

	private void initViews() {
		findViewByIdEfficient(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				viewBack();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Clearing runs after super.onDestroy on every destroy, not only when the button is used.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserSession.INSTANCE.clearUserData();
	}


	/**
	 * Each lifecycle override reports its event to the tracing agent and then calls super;
	 * onRestart wraps super between a begin call and an end call.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
