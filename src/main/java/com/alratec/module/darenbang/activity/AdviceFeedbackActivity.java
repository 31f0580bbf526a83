/*
 * Collects a name, phone number and feedback text and sends them through DarenApi once all of them
 * pass validation. The toolbar's right-hand item drives submission. At tap time it reads the
 * trimmed fields, validates them, then shows a dialog while the request runs. A text watcher on
 * the content field keeps a live character counter. The remaining overrides only wrap the
 * lifecycle callbacks with tracing calls.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.CommonToolbar;

@NBSInstrumented
public class AdviceFeedbackActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    private EditText nameInput;
    private EditText telInput;
    private EditText contentInput;
    private TextView wordCountView;
    private DarenApi feedbackApi = new DarenApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_advice_feedback_activity);
        // The listener ignores position and treats any title-item tap as a submit. Registering it
        // before initViews binds the EditTexts is harmless, because the fields are only read when
        // a tap arrives, after onCreate has finished.
        setSecondToolbar("意见反馈", "提交").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int position) {
                // Trimming means a field holding only spaces counts as empty and fails validation.
                String name = nameInput.getText().toString().trim();
                String tel = telInput.getText().toString().trim();
                String content = contentInput.getText().toString().trim();
                if (validateInput(name, tel, content)) {
                    submitFeedback(name, tel, content);
                }
            }
        });

        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        nameInput = findViewByIdEfficient(R.id.name);
        telInput = findViewByIdEfficient(R.id.tel);
        contentInput = findViewByIdEfficient(R.id.content);
        wordCountView = findViewByIdEfficient(R.id.word_count);

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw, untrimmed length against 500. For example, typing
                // "hello " shows "6/500". The number is display only.
                wordCountView.setText(contentInput.getText().length() + "/500");
            }
        });
    }

    /**
     * Returns at the first failing rule, so each tap shows at most one toast. For example, an
     * empty name together with a bad phone shows only the name prompt.
     */
    private boolean validateInput(String name, String tel, String content) {
        if (TextUtils.isEmpty(name)) {
            showToast("请输入您的姓名!");
            return false;
        }
        // Presence is checked before format so that an empty phone gets its own message rather
        // than the format message.
        if (TextUtils.isEmpty(tel)) {
            showToast("请输入您的电话号码!");
            return false;
        }
        if (!RegexUtils.isMobileSimple(tel)) {
            showToast("请输入正确的电话号码!");
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容!");
            return false;
        }
        return true;
    }

    private void submitFeedback(String name, String tel, String content) {
        // The dialog opened here is closed only by the callback's onFinish.
        showDialog();
        feedbackApi.submitAdvice(TAG, name, tel, content, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                showToast("提交成功");
                // The 1000 ms delay lets the success toast appear before viewBack leaves the
                // screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewBack();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(RequestError error) {
                // The failure toast shows the request error's message text as is.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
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
        // Restart is bracketed: begin runs before super.onRestart and end runs after it, so the
        // traced span covers the framework restart work.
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
