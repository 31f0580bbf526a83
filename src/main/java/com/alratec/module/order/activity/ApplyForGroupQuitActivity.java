/*
 * Lets the user ask to withdraw from a group order. The order id, loss fee, its display text and
 * the withdrawal rules arrive as intent extras, and the user types a reason that submitQuit sends
 * through OrderApi.applyWithdraw. The submit button is disabled while the request is in flight and
 * turned back on in onFinish. On success the screen returns RESULT_OK and closes.
 */
package com.alratec.module.order.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;

public class ApplyForGroupQuitActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView liquidatedText;
    private TextView ruleText;
    private EditText reasonEdit;
    private Button submitButton;

    private String orderId;
    private String withdrawLossFee;
    private String withdrawLossFeeShow;
    private String withdrawRules;
    private OrderApi groupQuitRequest = new OrderApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_applyfor_group_quit_activity);
        setSecondToolbar("申请退团");
        orderId = getStringExtra("id");
        // withdrawLossFee is the value sent with the request, while withdrawLossFeeShow is only
        // the text shown in the title.
        withdrawLossFee = getStringExtra("withdrawLossFee");
        withdrawLossFeeShow = getStringExtra("withdrawLossFeeShow");
        withdrawRules = getStringExtra("withdrawRules");
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewByIdEfficient(R.id.title_text);
        titleText.setText(withdrawLossFeeShow);
        liquidatedText = (TextView) findViewByIdEfficient(R.id.liquidated_text);
        ruleText = (TextView) findViewByIdEfficient(R.id.rule_text);
        ruleText.setText(withdrawRules);
        reasonEdit = (EditText) findViewByIdEfficient(R.id.reason_edt);
        submitButton = (Button) findViewByIdEfficient(R.id.submit_btn);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            String reason = reasonEdit.getText().toString().trim();
            // A reason made only of whitespace trims to empty, so it is rejected with a toast and
            // no request is made.
            if (TextUtils.isEmpty(reason.trim())) {
                showToast("请输入退团原因");
                return;
            }
            // Disabling the button before the call stops a second tap from sending a duplicate
            // request; onFinish turns it back on.
            submitButton.setEnabled(false);
            submitQuit(reason);
        }
    }

    private void submitQuit(String reason) {
        showDialog();
        groupQuitRequest.applyWithdraw(TAG, orderId, reason, withdrawLossFee, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                onQuitSucceeded(response);
            }

            // Sets RESULT_OK for the launching activity before finishing this screen.
            public void onQuitSucceeded(Boolean response) {
                ApplyForGroupQuitActivity.this.setResult(Activity.RESULT_OK);
                ApplyForGroupQuitActivity.this.showToast("操作成功");
                ApplyForGroupQuitActivity.this.finish();
            }

            @Override
            public void onFailure(RequestError error) {
                // Shows the server's error message when there is one, otherwise a fixed failure
                // text; the screen stays open, so the user can submit again once the button is
                // re-enabled.
                ApplyForGroupQuitActivity.this.showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
            }

            @Override
            public void onFinish() {
                // Undoes the two steps taken before the request: the disabled button and the
                // dialog shown at the start of submitQuit.
                submitButton.setEnabled(true);
                ApplyForGroupQuitActivity.this.dismissDialog();
            }

        });
    }
}
