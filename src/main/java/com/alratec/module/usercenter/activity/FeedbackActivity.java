/*
 * Shows the feedback screen: a text field, a submit button and a counter of how many characters
 * have been typed out of 500. onCreate sets the layout and toolbar, then initViews looks up the
 * three views once and attaches the watcher that keeps the counter current.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;

@NBSInstrumented
public class FeedbackActivity extends BaseActivity {

    /**
     * The three views are looked up in initViews, which onCreate calls right after setContentView;
     * before that they are null.
     */
    private EditText contentEdit;
    private Button submitButton;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_feedback_activity);
        setSecondToolbar("意见反馈");
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews(){
        contentEdit = (EditText) findViewByIdEfficient(R.id.content_edt);
        submitButton = (Button) findViewByIdEfficient(R.id.submit_btn);
        countText = (TextView) findViewByIdEfficient(R.id.count_text);

        // Only onTextChanged acts; the other two callbacks are required by TextWatcher and left
        // empty.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged receives the whole current text, so its length is the full count.
                // Beyond 500 the counter stays at "500/500": 620 characters still show "500/500",
                // while 42 show "42/500". This caps only the display; the text itself is not cut
                // here.
                if (charSequence.length() > 500) {
                    countText.setText("500/500");
                } else {
                    countText.setText(charSequence.length() + "/500");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * The lifecycle overrides below report to the monitoring agent before calling the superclass,
     * except onRestart, which wraps the call.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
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

    public NBSTraceUnit _nbs_trace;
}
