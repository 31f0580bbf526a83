/*
 * Resets a forgotten password with two requests: it asks for an SMS code using the login name and
 * a picture captcha, then sends the new password together with that SMS code. A random session id
 * ties the captcha image to the SMS request, because refreshVerifyCode creates a new id and loads
 * the image for it, and sendSmsCode sends that same id with the typed characters. The login name
 * and phone arrive as intent extras; the phone is only displayed, while the login name is what
 * both requests send. On a successful reset this screen closes and the success screen opens.
 */
package com.alratec.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.login.LoginApi;
import com.alratec.module.login.R;
import com.alratec.module.login.countdown.CodeCountDownTimer;

import java.util.UUID;

@NBSInstrumented
public class ForgotPasswordActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;
	
	private String loginName;
	private String phone;
	private TextView accountText;
	private EditText verifyCodeEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button verifyButton;
	private ImageView imgCode;
	private EditText checkCodeEdit;   //图形验证码

	private LoginApi loginRequester = new LoginApi();

	/**
	 * Has to match the captcha on screen. It is replaced on every refresh, including the one that
	 * follows a failed SMS request.
	 */
	private String sessionId = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forgot_password_activity);
		setSecondToolbar("忘记密码");

		// Both extras fall back to empty strings when missing.
		loginName = getStringExtra("loginName", "");
		phone = getStringExtra("phone", "");
		initViews();
		// Has to run after initViews, because it loads into imgCode, which initViews assigns.
		refreshVerifyCode();
		NBSTraceEngine.exitMethod();
	}

	private void initViews() {
		accountText = findViewByIdEfficient(R.id.account_edt);
		accountText.setText(phone);
		verifyCodeEdit = findViewByIdEfficient(R.id.verif_edt);
		newPwdEdit = findViewByIdEfficient(R.id.new_pwd_edt);
		confirmPwdEdit = findViewByIdEfficient(R.id.new_pwd_edt2);
		verifyButton = findViewByIdEfficient(R.id.verifBtn);
		verifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				//发送验证码
				verifyButton.setEnabled(false);
				// The button is disabled and greyed before the request goes out, so repeat taps
				// cannot send again. onFailure re-enables it, and onSuccess hands it to the
				// countdown timer.
				verifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.AssistantGray));
				sendSmsCode(ForgotPasswordActivity.this.loginName);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		imgCode = findViewByIdEfficient(R.id.img_code);
		checkCodeEdit = findViewByIdEfficient(R.id.check_code_edt);

		imgCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				//刷新验证码
				refreshVerifyCode();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Both passwords are trimmed, so leading or trailing spaces never become part of
				// the password.
				String newPassword = ForgotPasswordActivity.this.newPwdEdit.getText().toString().trim();
				String confirmPassword = ForgotPasswordActivity.this.confirmPwdEdit.getText().toString().trim();
				String verifyCode = verifyCodeEdit.getText().toString().trim();
				if(validateInputs(newPassword, confirmPassword, verifyCode)){
					resetPassword(ForgotPasswordActivity.this.loginName, newPassword, verifyCode);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void refreshVerifyCode() {
		sessionId = UUID.randomUUID().toString();
		// The session id and clientType=1 go in the image URL. The placeholder shows while the
		// image loads, and the refresh icon shows if loading fails.
		ImageLoader.getInstance().displayUrlWithPlaceholderAndError(getContext(), imgCode, AppConstants.apiBaseUrl + "verficationcode/generate?sessionId=" + sessionId + "&clientType=1",
				R.drawable.default_list_rect, R.drawable.login_icon_refresh_verify_code
		);
	}

	/**
	 * Sends the login name, password and SMS code but no captcha session id. The dialog shown here
	 * is closed in onFinish, and viewBack runs before the success screen starts.
	 */
	private void resetPassword(String loginName, String password, String smscode) {
		showDialog();
		loginRequester.resetPassword(TAG, loginName, password, smscode, new RequestCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				viewBack();
				startActivity(new Intent(getContext(), ResetSuccessActivity.class));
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

	private void sendSmsCode(String loginName) {
		// The captcha text is read at the moment of sending and paired with the current sessionId.
		loginRequester.sendResetPasswordCode(TAG, loginName, sessionId, checkCodeEdit.getText().toString().trim(), new RequestCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				// From here a countdown of 60000 ms with 100 ms ticks drives verifyButton, using
				// the two labels passed in.
				new CodeCountDownTimer(getContext(), 60000,100, verifyButton, "重新获取", "重试", null, false).start();
			}

			@Override
			public void onFailure(RequestError error) {
				if (verifyButton != null) {
					verifyButton.setEnabled(true);
					verifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
				}
				// A failed send replaces the captcha, so the user must type the new image's code
				// before retrying.
				refreshVerifyCode();
				showToast(error.getMessage());
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a single toast: SMS code, new
	 * password, confirmation, equality, then format through CommonUtils.isValidPassword. The
	 * inputs arrive already trimmed, so entries made only of spaces count as empty.
	 */
	private boolean validateInputs(String newPassword, String confirmPassword, String verifyCode){
		if(verifyCode.length() == 0){
			showToast("请输入短信验证码！");
			return false;
		}else if(TextUtils.isEmpty(newPassword)){
			showToast("请输入新密码！");
			return false;
		}else if(TextUtils.isEmpty(confirmPassword)){
			showToast("请输入确认密码！");
			return false;
		}else if(!TextUtils.equals(newPassword, confirmPassword)){
			showToast("确认密码不一致！");
			return false;
		}else if(!CommonUtils.isValidPassword(newPassword)){
			showToast("密码格式不正确！");
			return false;
		}else if(!CommonUtils.isValidPassword(confirmPassword)){
			showToast("密码格式不正确！");
			return false;
		}
		return true;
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
