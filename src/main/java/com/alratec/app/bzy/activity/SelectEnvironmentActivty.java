/*
 * A developer screen that picks which server set the app talks to, then launches SplashActivity.
 * Choosing a radio button runs onEnvironmentSelected, which writes the base URLs into the static
 * AppConstants fields and stores the choice in SharedPreferences under the class's simple name. On
 * the next launch, setupViews reads that choice back and re-checks the same button. The "custom"
 * option ("zdy") takes its URLs from two text fields that also push every keystroke into
 * AppConstants. Two booking flags are reset on every creation and written again from the
 * checkboxes when the go button is pressed.
 */
package com.alratec.app.bzy.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.utils.SPUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.app.buyer.R;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.CommonToolbar;

import io.rong.fast.extension.MyExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

@NBSInstrumented
public class SelectEnvironmentActivty extends AppCompatActivity {
    /**
     * Holds the preference key prefix, assigned the class's simple name in onCreate before
     * setupViews runs. The stored mode lives under this key, and the custom addresses under this
     * key plus "api" and "image".
     */
    private String className = "";
    //环境选择
    private SPUtils spUtils;
    //当前选中的环境
    private int selectedId;
    //自定义地址
    private EditText apiEditText;
    private EditText imageEditText;
    //自定义布局
    private LinearLayout customLayout;
    //预定H5
    private CheckBox bookingH5Cb;
    //预定APP
    private CheckBox bookingAppCb;

    @SuppressWarnings("unused")
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every exit from onCreate calls NBSTraceEngine.exitMethod, including the early return, so
        // each trace started here is closed.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When an existing instance is only brought to the front, this new one closes without
        // inflating its layout.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            NBSTraceEngine.exitMethod();
            return;
        }
        setContentView(R.layout.select_environment_activty);
        className = SelectEnvironmentActivty.class.getSimpleName();
        //初始化
        spUtils = new SPUtils(this);
        // Both booking flags start as false on every creation; only the go button sets them again
        // from the checkboxes.
        spUtils.putBoolean("SelectEnvironment_booking_h5", false);
        spUtils.putBoolean("SelectEnvironment_booking_app", false);
        setupViews();
        NBSTraceEngine.exitMethod();
    }

    //初始化界面信息
    private void setupViews() {
        // These defaults are the same API, web and share URLs as the "a" preset. They apply until
        // the radio restore below or the user overrides them; zyBaseUrl is left unchanged.
        AppConstants.apiBaseUrl="http://192.168.0.57:20026/";
        AppConstants.webBaseUrl="http://192.168.0.61:8305/";
        AppConstants.shareBaseUrl="http://192.168.0.61:8305/";

        //toolbar标题 初始化
        CommonToolbar commonToolbar = (CommonToolbar) findViewById(R.id.select_toolbar);
        commonToolbar.setDarkTheme("选择环境", "");
        commonToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Back navigation only closes this screen; nothing is saved and the booking flags
                // stay false.
                SelectEnvironmentActivty.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //自定义地址
        apiEditText = (EditText) findViewById(R.id.api_edt);
        imageEditText = (EditText) findViewById(R.id.image_edt);
        customLayout = (LinearLayout) findViewById(R.id.zdy_layout);
        //api地址
        String api = spUtils.getString(className + "api");
        String image = spUtils.getString(className + "image");

        // The saved custom addresses go into the fields before the text watchers are attached, so
        // these setText calls do not overwrite AppConstants. They must also come before the radio
        // restore, because the "zdy" branch reads the fields.
        if (!TextUtils.isEmpty(api)) {
            apiEditText.setText(api);
            apiEditText.setSelection(apiEditText.getText().toString().length());
        }
        if (!TextUtils.isEmpty(image)) {
            imageEditText.setText(image);
            imageEditText.setSelection(imageEditText.getText().toString().length());
        }
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.select_group);
        bookingH5Cb = (CheckBox) findViewById(R.id.booking_h5_cb);
        bookingAppCb = (CheckBox) findViewById(R.id.booking_app_cb);

        // Holds the stored mode string; an empty or unknown value falls through to the "a" button
        // below.
        String mode = spUtils.getString(className);

        // The listener is attached before any setChecked call, so restoring the saved choice goes
        // through onEnvironmentSelected. That sets selectedId, the URLs and the stored mode just
        // as a user tap would.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onEnvironmentSelected(checkedId);
            }
        });
        RadioButton aRb = (RadioButton) radioGroup.findViewById(R.id.a_rb);
        RadioButton dRb = (RadioButton) radioGroup.findViewById(R.id.d_rb);
        RadioButton onlineTestRb = (RadioButton) radioGroup.findViewById(R.id.online_test_rb);
        RadioButton betaRb = (RadioButton) radioGroup.findViewById(R.id.beta_rb);
        RadioButton onlineRb = (RadioButton) radioGroup.findViewById(R.id.online_rb);
        RadioButton zdyRb = (RadioButton) radioGroup.findViewById(R.id.zdy_rb);
        if (TextUtils.equals(mode, "a")) {
            aRb.setChecked(true);
        } else if (TextUtils.equals(mode, "d")) {
            dRb.setChecked(true);
        } else if (TextUtils.equals(mode, "online_test")) {
            onlineTestRb.setChecked(true);
        } else if (TextUtils.equals(mode, "beta")) {
            betaRb.setChecked(true);
        } else if (TextUtils.equals(mode, "online")) {
            onlineRb.setChecked(true);
        } else if (TextUtils.equals(mode, "zdy")) {
            zdyRb.setChecked(true);
        } else {
            aRb.setChecked(true);
        }
        findViewById(R.id.go_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Only the custom option saves the typed addresses, trimmed; preset choices keep
                // any previously saved custom values untouched.
                switch (selectedId) {
                    case R.id.zdy_rb:// 自定义地址
                        spUtils.putString(className + "api", apiEditText.getText().toString().trim());
                        spUtils.putString(className + "image", imageEditText.getText().toString().trim());
                        break;
                    default:
                        break;
                }
                //预定H5
                if (bookingH5Cb.isChecked()) {
                    spUtils.putBoolean("SelectEnvironment_booking_h5", true);
                } else {
                    spUtils.putBoolean("SelectEnvironment_booking_h5", false);
                }
                //预定App
                if (bookingAppCb.isChecked()) {
                    spUtils.putBoolean("SelectEnvironment_booking_app", true);
                } else {
                    spUtils.putBoolean("SelectEnvironment_booking_app", false);
                }
                // The chosen environment reaches the next screen only through the static
                // AppConstants fields and preferences. This activity is not finished, so it stays
                // on the back stack.
                Intent intent = new Intent(SelectEnvironmentActivty.this, SplashActivity.class);
                intent.putExtra("stationName", "苏州");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The click is wrapped in the instrumentation enter and exit calls but performs no action
        // in between.
        findViewById(R.id.test_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //绑定事件
        apiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, untrimmed, becomes the API base URL immediately, whichever radio
                // button is selected; trimming happens only in onEnvironmentSelected and the go
                // button.
                AppConstants.apiBaseUrl = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One field feeds both the share and the web base URL, so the two always match
                // after typing here.
                AppConstants.shareBaseUrl = s.toString();
                AppConstants.webBaseUrl = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //环境选择
    private void onEnvironmentSelected(int checkedId) {
        // Records the choice and hides the keyboard. It then sets the URLs for the matching button
        // and persists a short mode string that setupViews maps back to the same button. For
        // example, checking beta_rb stores "beta", and the next launch re-checks beta_rb.
        selectedId = checkedId;
        CommonUtils.hideActivityKeyboard(SelectEnvironmentActivty.this);
        // Each preset branch hides the custom address fields and sets all four base URLs. That
        // includes zyBaseUrl, which the preset buttons set in two variants.
        if (checkedId == R.id.a_rb) {
            customLayout.setVisibility(View.GONE);
            AppConstants.apiBaseUrl = "http://192.168.0.57:20026/";
            AppConstants.webBaseUrl = "http://192.168.0.61:8305/";
            AppConstants.shareBaseUrl = "http://192.168.0.61:8305/";
            AppConstants.zyBaseUrl = "https://test.guide.example/";
            spUtils.putString(className, "a");
        } else if (checkedId == R.id.d_rb) {
            customLayout.setVisibility(View.GONE);
            AppConstants.apiBaseUrl = "http://192.168.0.57:20026/";
            AppConstants.webBaseUrl = "http://192.168.0.64:8305/";
            AppConstants.shareBaseUrl = "http://192.168.0.64:8305/";
            AppConstants.zyBaseUrl = "https://guide.example/";
            spUtils.putString(className, "d");
        } else if (checkedId == R.id.online_test_rb) {
            customLayout.setVisibility(View.GONE);
            AppConstants.apiBaseUrl = "https://api-test.app.example/";
            AppConstants.webBaseUrl = "http://test.app.example/";
            AppConstants.shareBaseUrl = "http://test.app.example/";
            AppConstants.zyBaseUrl = "https://guide.example/";
            spUtils.putString(className, "online_test");
        } else if (checkedId == R.id.beta_rb) {
            customLayout.setVisibility(View.GONE);
            AppConstants.apiBaseUrl = "https://api-beta.app.example/";
            AppConstants.webBaseUrl = "http://beta.app.example/";
            AppConstants.shareBaseUrl = "http://beta.app.example/";
            AppConstants.zyBaseUrl = "https://test.guide.example/";
            spUtils.putString(className, "beta");
        } else if (checkedId == R.id.online_rb) {
            customLayout.setVisibility(View.GONE);
            AppConstants.apiBaseUrl = "https://api.app.example/";
            AppConstants.webBaseUrl = "http://app.example/";
            AppConstants.shareBaseUrl = "http://app.example/";
            AppConstants.zyBaseUrl = "https://guide.example/";
            spUtils.putString(className, "online");
        } else if (checkedId == R.id.zdy_rb) {
            // The custom branch shows the fields and takes the trimmed field text as API, web and
            // share URLs. It does not touch zyBaseUrl, which keeps whatever value was last set. If
            // an id matches no branch, nothing but selectedId and the keyboard changes.
            customLayout.setVisibility(View.VISIBLE);
            AppConstants.apiBaseUrl = apiEditText.getText().toString().trim();
            AppConstants.webBaseUrl = imageEditText.getText().toString().trim();
            AppConstants.shareBaseUrl = imageEditText.getText().toString().trim();
            spUtils.putString(className, "zdy");
        }
    }

    /**
     * Sets up RongIM with the given token and registers the extension module and a
     * received-message listener.
     */
    private void initRongIm(String token) {
        RongIM.init(this, token);
        RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
        RongIM.setOnReceiveMessageListener(new ReceiveMessageListener());
        // On each connection status change, the status value is broadcast twice, under the actions
        // "ConversationActivity_UNREAD_COUNT" and "MessageCenterActivity_UNREAD_COUNT", so
        // receivers for either action get it.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                //融云
                Intent intent = new Intent("ConversationActivity_UNREAD_COUNT");
                intent.putExtra("status", connectionStatus.getValue());
                sendBroadcast(intent);

                Intent intent1 = new Intent("MessageCenterActivity_UNREAD_COUNT");
                intent1.putExtra("status", connectionStatus.getValue());
                sendBroadcast(intent1);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The lifecycle overrides below report each callback to the NBS instrumentation before
        // calling super; onRestart also reports when the restart has finished.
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
