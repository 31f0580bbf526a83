/*
 * Signs a user in from an account and password form, then stores the session, sets up instant
 * messaging and push, and reports the result to whoever opened the screen. onCreate builds the
 * views and can show an update prompt built from values kept in preferences. The launching intent
 * must ask for that prompt, and a stored flag must allow it. Text watchers keep the login button
 * enabled only while both fields are non-empty. A click sends the trimmed values through LoginApi,
 * and on success handleLogin persists the account, password and user data before closing through
 * finishWithSuccess. The back key goes through cancelLogin, which reports "0" where success
 * reports "1", both to a router callback and through setResult.
 */
package com.alratec.module.login.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.lorlefen.PrettyLogger;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.User;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.DeviceInfo;
import com.alratec.module.framework.util.ProcessUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.LoginApi;
import com.alratec.module.login.R;
import com.alratec.module.update.ApkDownloader;
import com.alratec.module.update.UpdateDialog;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@NBSInstrumented
public class BzyLoginActivity extends BaseActivity implements  View.OnClickListener, WindowResizeHelper.KeyboardStateListener, EasyPermissions.PermissionCallbacks {
    public NBSTraceUnit traceUnit;
    private EditText accountEdit;
    private EditText pwdEdit;
    private TextView loginButton;
    private ImageView accountClearImage,pwdClearImage;
    /**
     * Shared preferences for this screen; the "account" key written after a successful login is
     * read back by initViews to prefill the account field next time.
     */
    private SPUtils preferences;
    /**
     * Set by checkAppUpdate and read later by onConfirm and downloadUpdate, so those only see a
     * URL after checkAppUpdate has run.
     */
    private String downloadUrl;
    private TextView serviceTel;
    private ImageView accountLine,pwdLine;

    private LoginApi loginPresenter = new LoginApi();

    /**
     * Static callback handed to both enable and disable of the push agent; its methods are empty,
     * so the outcome of either call is not acted on.
     */
    public static IUmengCallback umengCallback = new IUmengCallback() {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(String s, String s1) {

        }
    };
    /**
     * Used only to delay showing the update dialog; posted Runnables run, while messages are not
     * handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.bzy_login_activity_new);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        // Registers this activity as the keyboard state listener for the scroll view; the callback
        // is onStateChanged.
        WindowResizeHelper.attach(this, findViewById(R.id.scrollview), this);
        // Must be created before initViews, which reads the saved account from it.
        preferences = new SPUtils(getContext());
        initViews();
        // The update prompt needs both the intent extra "update_dialog" equal to "1" and a stored
        // "update_show" of true; checkAppUpdate clears "update_show" when it schedules a dialog,
        // so one stored flag yields at most one prompt.
        if (TextUtils.equals("1", getStringExtra("update_dialog"))) {
            if (preferences.getBoolean("update_show", false)){
                checkAppUpdate();
            }
        }
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        accountEdit = (EditText)findViewByIdEfficient(R.id.account_edt);
        pwdEdit = (EditText)findViewByIdEfficient(R.id.pwd_edt);
        loginButton = (TextView) findViewById(R.id.login_btn);
        accountClearImage = (ImageView)findViewById(R.id.account_clear_image);
        pwdClearImage = (ImageView)findViewById(R.id.pwd_clear_image);
        serviceTel = (TextView)findViewById(R.id.service_tel);
        ImageView accountImage = (ImageView)findViewById(R.id.account_image);
        ImageView pwdImage = (ImageView)findViewById(R.id.pwd_image);
        accountLine = (ImageView) findViewByIdEfficient(R.id.account_line);
        pwdLine = (ImageView)findViewByIdEfficient(R.id.pwd_line);
        // Replaces the label's paint flags with underline plus anti-aliasing, so the service
        // number reads as a tappable link.
        serviceTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        accountClearImage.setOnClickListener(this);
        pwdClearImage.setOnClickListener(this);
        //文本框输入变化监听
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when this field and the password field are both
                // non-empty; for example account "a" with an empty password leaves it disabled
                // with the grey background, and clearing the account always disables it and hides
                // the clear icon.
                if (s.length() > 0) {
                    accountImage.setImageResource(R.drawable.bzy_login_username_select);
                    if (s.length()>0 && pwdEdit.length()>0){
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.login_main_shape_bg);
                    }else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(R.drawable.login_lightgray_shape_normal);
                    }
                    accountClearImage.setVisibility(View.VISIBLE);
                } else {
                    accountImage.setImageResource(R.drawable.bzy_login_username_gray);
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.login_lightgray_shape_normal);
                    accountClearImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //文本框输入变化监听
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the account watcher: a non-empty password enables the button only if
                // the account is also non-empty, and an empty password disables it and hides its
                // clear icon.
                if (s.length() > 0) {
                    pwdImage.setImageResource(R.drawable.bzy_login_pwd_select);
                    if (s.length()>0 && accountEdit.length()>0){
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.login_main_shape_bg);
                    }else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(R.drawable.login_lightgray_shape_normal);
                    }
                    pwdClearImage.setVisibility(View.VISIBLE);
                } else {
                    pwdImage.setImageResource(R.drawable.bzy_login_pwd_gray);
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.login_lightgray_shape_normal);
                    pwdClearImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focus colours the underline under the field with the main colour and returns it to the
        // divider grey when focus leaves.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    accountLine.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.Main));
                } else {
                    accountLine.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.DividerLineGray));
                }
            }
        });

        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    pwdLine.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.Main));
                } else {
                    pwdLine.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.DividerLineGray));
                }
            }
        });

        //默认显示保存的用户名和密码
        String lastAccount = preferences.getString("account", "");
        // The watchers are attached before this prefill so that, when the fields receive saved
        // text, the login button and clear icons follow it as they would for typed text.
        this.setText(R.id.account_edt, lastAccount);
        // The password comes from the session, where handleLogin stores it after a successful
        // sign-in.
        this.setText(R.id.pwd_edt, UserSession.INSTANCE.getPassword());

        loginButton.setOnClickListener(this);
        this.findViewById(R.id.forgot_pwd_text).setOnClickListener(this);
        this.findViewById(R.id.register_text).setOnClickListener(this);
        serviceTel.setOnClickListener(this);
    }


    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
    }

    @Override
    public void onClick(View view) {
        // The monitoring agent's enter and exit calls bracket the whole click handler.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.login_btn) {
            // The button is disabled while a request is running so repeated taps cannot start
            // another sign-in; onFinish turns it back on.
            view.setEnabled(false);
            showDialog();
            // Both values are trimmed before sending, so " bob " is sent as "bob"; the same
            // trimmed values are stored on success.
            loginPresenter.signIn(TAG, accountEdit.getText().toString().trim(), pwdEdit.getText().toString().trim(), new RequestCallback<User>() {
                @Override
                public void onSuccess(User data) {
                    handleLogin(data);
                }

                private void handleLogin(User data) {
                    // Saving the trimmed account and password here is what lets initViews prefill
                    // both fields next time.
                    preferences.putString("account", accountEdit.getText().toString().trim());
                    UserSession.INSTANCE.setPassword(pwdEdit.getText().toString().trim());
                    //若返回数据有为null的字段，赋值为空串
                    Set<Map.Entry<String, Object>> entrys = data.entrySet();
                    // Null values are replaced through the entries themselves, so the JSON saved
                    // below carries "" instead of null for those keys.
                    for (Map.Entry entry : entrys) {
                        if (entry.getValue() == null) {
                            entry.setValue("");
                        }
                    }
                    UserSession.INSTANCE.saveUserInfo(JsonUtils.toJson(data));

                    // The account type is read back from the user info just saved; the distributor
                    // type turns the fanli switch off and every other type turns it on.
                    String accountType = UserSession.INSTANCE.getAccountType();
                    if (TextUtils.equals(accountType, UserSession.DISTRIBUTOR_TYPE)){
                        UserSession.INSTANCE.setSwitchFanli(false);
                    } else {
                        UserSession.INSTANCE.setSwitchFanli(true);
                    }

                    String rongToken = ""+data.get("rYToken");
                    // The IM connection is opened only for a non-empty token and an account type
                    // other than ACCOUNT_TYPE_2.
                    if (!TextUtils.isEmpty(rongToken)) {
                        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)){
                            connectRongIm(rongToken);
                        }
                    }

                    //开启或关闭消息推送
                    if (UserSession.INSTANCE.getSwitchPush()) {
                        // Push is enabled or disabled to match the stored push switch, using the
                        // shared static callback.
                        PushAgent.getInstance(getContext()).enable(umengCallback);
                    } else {
                        PushAgent.getInstance(getContext()).disable(umengCallback);
                    }
                    // The device upload is not awaited; the screen finishes right after it is
                    // started.
                    uploadDeviceInfo();
                    // Records the login through a router URL carrying loginType=1.
                    NativeRouter.open("native://statistics/?act=AddLoginLog&loginType=1", getContext());
                    // Runs last because it closes the screen after all session state above is
                    // stored.
                    finishWithSuccess();
                }

                @Override
                public void onFailure(RequestError error) {
                    // TextUtils.isEmpty also covers a null message, so a missing error text falls
                    // back to the fixed failure toast.
                    if (TextUtils.isEmpty(error.getMessage())) {
                        showToast("登录失败");
                    } else {
                        showToast(error.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    // Hides the progress dialog and re-enables the button that was disabled when
                    // the request began.
                    dismissDialog();
                    view.setEnabled(true);
                }
            });
        }else if (view.getId() == R.id.forgot_pwd_text) {
            startActivity(new Intent(getContext(), ForgotPswAccountVerifyActivity.class));
        } else if (view.getId() == R.id.register_text) {
            startActivity(new Intent(getContext(), BzyRegisterActivity.class));
        } else if (view.getId() == R.id.account_clear_image) {
            // Emptying the field runs its watcher, which hides the clear icon and disables the
            // button; focus then returns to the field for retyping.
            accountEdit.setText("");
            accountEdit.requestFocus();
        } else if (view.getId() == R.id.pwd_clear_image) {
            pwdEdit.setText("");
            pwdEdit.requestFocus();
        } else if (view.getId() == R.id.service_tel) {
            // Dials only when a number is shown; any exception from dialing is printed and
            // otherwise ignored.
            if (!TextUtils.isEmpty(serviceTel.getText())){
                try {
                    PhoneUtils.dial(getContext(),serviceTel.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 上传设备信息
     */
    private void uploadDeviceInfo(){
        // A local instance shadows the field; only a stored push token ("umengToken") makes the
        // upload happen, and without one nothing is sent.
        SPUtils preferences = new SPUtils(this);
        String umtoken = preferences.getString("umengToken");
        if (!TextUtils.isEmpty(umtoken)) {
            // Sends a fixed app label, brand, model, an empty string, OS version, the push token,
            // and the version name and code, the code passed as a string; success is only logged
            // and failure is ignored.
            loginPresenter.updateUmToken(
                    "MyApp",
                    DeviceInfo.getInstance().getDeviceBrand(),
                    DeviceInfo.getInstance().getDeviceModel(),
                    "",
                    DeviceInfo.getInstance().getOsVersion(),
                    umtoken, AppInfo.INSTANCE.getVersionName(), AppInfo.INSTANCE.getVersionCode()+"",  new RequestCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            PrettyLogger.debug("success");
                        }

                        @Override
                        public void onFailure(RequestError error) {

                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through cancelLogin, so the default back handling
        // never runs for it; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancelLogin();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelLogin() {
        // A callback registered under the intent's "callBackId" receives response "0"; whether or
        // not one exists, result code 18001 with response "0" is set before leaving.
        String callBackId = this.getIntent().getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callBackId)) {
            NativeRouter.RouteCallback callback = NativeRouter.getCallback(callBackId);
            if (callback != null) {
                HashMap<String, Object> params = new HashMap();
                params.put("response", "0");

                callback.onBack(params, this);
            }
        }

        Intent result = new Intent();
        result.putExtra("response", "0");
        this.setResult(18001, result);
        this.viewBack();
    }

    private void finishWithSuccess(){
        // With a callBackId, a registered callback receives "1"; with none, the main index route
        // is opened instead; if the id is present but has no callback, neither happens. Result
        // code 18001 with response "1" is set in every case.
        String callBackId = this.getIntent().getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callBackId)){
            NativeRouter.RouteCallback callback = NativeRouter.getCallback(callBackId);
            if (callback != null) {
                HashMap<String, Object> params = new HashMap();
                params.put("response", "1");
                callback.onBack(params,this);
            }
        } else {
            NativeRouter.open("native://main/?act=index",getContext());
        }
        Intent result = new Intent();
        result.putExtra("response", "1");
        this.setResult(18001, result);
        this.viewBack();
    }

    /**
     * 连接融云
     */
    private void connectRongIm(String token){
        // Connects only in the app's main process, detected by the current process name matching
        // the package name; other processes skip it. The connect callbacks are empty.
        if (getApplicationInfo().packageName.equals(ProcessUtils.getProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onTokenIncorrect() {

                }
            });
        }
    }

    private void checkAppUpdate() {
        // The stored forced-update boolean is mapped to 1 or 0 because UpdateDialog takes it as an
        // int.
        final SPUtils preferences = new SPUtils(getContext());
        final int forcedUpdate = preferences.getBoolean("app_isForcedUpdate",false) ? 1 : 0;
        downloadUrl = preferences.getString("app_downloadUrl");
        String content = preferences.getString("app_intro");
        String versionName = preferences.getString("app_versionName");

        int versionCode = preferences.getInt("app_versionCode", 0);
        int current_versionCode = AppInfo.INSTANCE.getVersionCode();
        // The dialog is built only when the stored version code exceeds the installed one; stored
        // 12 with installed 11 shows it, while a missing key reads as 0 and shows nothing for a
        // positive installed code.
        if (versionCode > current_versionCode) {
            final UpdateDialog dialog = new UpdateDialog(getContext(), content, forcedUpdate, versionName);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmListener(new UpdateDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // An empty URL does nothing; a URL ending in ".apk" in any letter case goes to
                    // the in-app downloader, and any other URL is opened with ACTION_VIEW, where a
                    // failure such as no app to handle it is printed and ignored.
                    if (!TextUtils.isEmpty(downloadUrl)){
                        if (downloadUrl.toLowerCase().endsWith(".apk")){
                            downloadUpdate();
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // Shown after 500 ms, and only if the activity is not finishing by then, so the dialog
            // is not attached to a closing screen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()){
                        dialog.show();
                    }
                }
            }, 500);
            //显示过后设置为false
            preferences.putBoolean("update_show", false);
        }
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    /**
     * EasyPermissions calls this method again once the permission requested under the same code is
     * granted; 16061 must match the code used in requestPermissions, onRequestPermissionsResult
     * and the settings dialog.
     */
    @AfterPermissionGranted(16061)
    private void downloadUpdate() {
        if (EasyPermissions.hasPermissions(this.getContext(), PermissionConstants.STORAGE)) {
            // The downloader gets an empty second argument and the URL saved by checkAppUpdate.
            ApkDownloader downloader = new ApkDownloader(getContext(), "", downloadUrl);
            downloader.show();
        } else {
            EasyPermissions.requestPermissions(this, "需要获取权限", 16061, PermissionConstants.STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the update download's request code are forwarded to EasyPermissions,
        // which then calls onPermissionsGranted or onPermissionsDenied.
        if (requestCode == 16061){
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * Left empty because the annotation on downloadUpdate already re-runs the download after a
     * grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial, a dialog sends the user to the system settings page, using the same request
        // code; the rationale names the app twice.
        new AppSettingsDialog.Builder(this)
                .setTitle("权限申请")
                .setRationale("去设置-应用-"+AppInfo.INSTANCE.getAppName()+"-权限中开启读写手机存储权限，以正常使用" + AppInfo.INSTANCE.getAppName() + "功能")
                .setPositiveButton("去设置")
                .setNegativeButton("取消", null)
                .setRequestCode(16061)
                .build().show();
    }

    /**
     * Keyboard show and hide events are received but not acted on.
     */
    @Override
    public void onStateChanged(int state) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This and the following lifecycle overrides report each stage to the monitoring agent
        // around the superclass call.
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
        // Restart reporting is split into begin and end calls around the superclass call.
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
