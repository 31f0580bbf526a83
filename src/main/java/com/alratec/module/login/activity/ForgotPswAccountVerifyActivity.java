/*
 * First forgot-password step. It takes a login name, asks the server to look up the account, and
 * on success opens ForgotPasswordActivity with that login name and the phone number the server
 * returned. A progress dialog covers the request and is closed in onFinish. Errors are shown as
 * toasts and leave the user on this screen to try again.
 */
package com.alratec.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.login.LoginApi;
import com.alratec.module.login.R;
import com.alratec.module.login.bean.VerifyUserBean;

@NBSInstrumented
public class ForgotPswAccountVerifyActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;
	
	private EditText loginNameEdit;
	private Button nextButton;

	private LoginApi loginRequester = new LoginApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forgot_psw_account_verify_activity);
		setSecondToolbar("忘记密码");

		initViews();
		NBSTraceEngine.exitMethod();
	}

	private void initViews() {
		loginNameEdit = findViewByIdEfficient(R.id.login_name_value);
		nextButton = findViewByIdEfficient(R.id.next_btn);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The input is trimmed, and a blank name stops here with a toast; the exit hook
				// runs before the early return so the click trace stays paired.
				String loginName = ForgotPswAccountVerifyActivity.this.loginNameEdit.getText().toString().trim();

				if (TextUtils.isEmpty(loginName)) {
					showToast("请输入登录账号！");
					NBSActionInstrumentation.onClickEventExit();
					return;
				}

				verifyAccount(loginName);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * loginName is final so the callback can pass on the exact string that was checked, whatever
	 * the field holds when the reply arrives.
	 */
	private void verifyAccount(final String loginName) {
		showDialog();
		loginRequester.verifyPhone(TAG, loginName, new RequestCallback<VerifyUserBean>() {
			@Override
			public void onSuccess(VerifyUserBean verifyUserBean) {
				viewBack();
				Intent intent = new Intent(getContext(), ForgotPasswordActivity.class);
				intent.putExtra("loginName", loginName);
				// The server's phone number is only displayed on the next screen; the login name
				// is what its later requests send.
				intent.putExtra("phone", verifyUserBean.phone);
				startActivity(intent);
			}
			@Override
			public void onFailure(RequestError error) {
				showToast(error.getMessage());
			}

			@Override
			public void onFinish() {
				dismissDialog();
			}
		});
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
