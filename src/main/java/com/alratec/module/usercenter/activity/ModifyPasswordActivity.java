/*
 * Lets the signed-in user change their password. onCreate inflates the layout and initViews wires
 * the fields, after which either the submit button or the keyboard's Done action on the
 * confirmation field calls submit. submit trims the three inputs, and validateInputs stops at the
 * first broken rule with a one-button ConfirmDialog. Only a fully valid set reaches
 * changePassword, which sends the old and new password through UserCenterService. On success the
 * new password is stored in UserSession and the screen closes, while the lifecycle overrides only
 * report events to the NBS agent.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;

// 修改密码
@NBSInstrumented
public class ModifyPasswordActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;
    /**
     * Service for the password change request; each call passes this activity's TAG.
     */
    private UserCenterService api = new UserCenterService();
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private TextInputLayout oldPwdInput, newPwdInput, confirmPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by exitMethod at the end, so the
        // trace spans creation including view setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_modifypassword_activity);
        // Lets the root view pad itself for the system bars.
        getContentView().setFitsSystemWindows(true);

        setSecondToolbar("修改密码");
        initViews();
        NBSTraceEngine.exitMethod();
    }

    /**
     * All lookups read from the layout set in onCreate, so this must run after setContentView. The
     * account field is filled once from UserSession and is never read back by submit.
     */
    private void initViews() {
        ((TextView) findViewByIdEfficient(R.id.account_edt)).setText(UserSession.INSTANCE.getAccount());
        oldPwdEdit = (EditText) findViewByIdEfficient(R.id.old_pwd_edt);
        newPwdEdit = (EditText) findViewByIdEfficient(R.id.new_pwd_edt);
        confirmPwdEdit = (EditText) findViewByIdEfficient(R.id.new_pwd_edt2);
        oldPwdInput = (TextInputLayout) findViewByIdEfficient(R.id.old_pwd_input);
        newPwdInput = (TextInputLayout) findViewByIdEfficient(R.id.new_pwd_input);
        confirmPwdInput = (TextInputLayout) findViewByIdEfficient(R.id.new_pwd_input2);

        // Pressing Done on the last field submits without tapping the button. Returning true marks
        // the action as handled, while any other action returns false and keeps the keyboard's
        // default behaviour.
        confirmPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        // These watchers have empty callbacks, so typing changes no state; checks happen only on
        // submit.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The click path and the Done path share submit, so both pass the same double-click guard
        // and validation.
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket submit so the agent records the click around
                // its handling.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void submit() {
        // When CommonUtils.isDoubleClick reports true, the call is dropped before any input is
        // read.
        if (CommonUtils.isDoubleClick()) return;

        // Trimming keeps leading and trailing spaces away from the server, and input made only of
        // spaces counts as empty during validation.
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();

        // A failed check has already shown its dialog inside validateInputs, so this only stops.
        if (!validateInputs(oldPwd, newPwd, confirmPwd)) {
            return;
        }

        changePassword(oldPwd, newPwd);
    }

    private void changePassword(String oldPwd, String newPwd) {
        // The progress dialog opened here is closed only by onFinish below.
        showDialog();

        api.alterPassword(TAG, oldPwd, newPwd, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                showToast("密码修改成功！");
                // Re-reads and trims the field, which gives the value that was sent unless the
                // field was edited while the request was in flight.
                UserSession.INSTANCE.setPassword(newPwdEdit.getText().toString().trim());

                // The screen closes only after success; on failure it stays open with the inputs
                // intact.
                viewBack();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's message is shown as a toast, and the fields are left unchanged.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty old, empty new, empty
     * confirmation, mismatch, then format. For example, old "a", new "abc123" and confirmation
     * "abc124" stop at the mismatch with the "confirmation doesn't match" dialog, before any
     * format check. TextUtils.isEmpty treats both null and "" as empty.
     */
    private boolean validateInputs(String oldPwd, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            ConfirmDialog.newInstance("请输入旧密码！", "", "确定", "").show(this);

            return false;
        }

        if (TextUtils.isEmpty(newPwd)) {
            ConfirmDialog.newInstance("请输入新密码！", "", "确定", "").show(this);
            return false;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ConfirmDialog.newInstance("请输入确认密码！", "", "确定", "").show(this);

            return false;
        }

        // TextUtils.equals compares content case-sensitively, so "Abc" and "abc" fail here.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ConfirmDialog.newInstance("确认密码不一致！", "", "确定", "").show(this);

            return false;
        }

        // Format is judged by CommonUtils.isValidPassword only once both entries are known to
        // match.
        if (!CommonUtils.isValidPassword(newPwd)) {
            ConfirmDialog.newInstance("密码格式不正确！", "", "确定", "").show(this);

            return false;
        }

        if (!CommonUtils.isValidPassword(confirmPwd)) {
            ConfirmDialog.newInstance("密码格式不正确！", "", "确定", "").show(this);

            return false;
        }

        return true;
    }

    /**
     * Each lifecycle override reports the class name to the NBS agent before calling super;
     * onRestart also closes its measurement after super.
     */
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
