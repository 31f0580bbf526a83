/*
 * Confirmation screen for quitting a group, fed entirely by intent extras: the group id, the loss
 * fee, the operation time and the remark. The fee is formatted to two decimals, and all three
 * values are shown in the views. Tapping the submit button sends them through auditWithdrawObp. On
 * success it returns RESULT_OK to the caller and closes; on failure it shows the server message.
 * The button stays disabled while a request is pending.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;

import java.text.DecimalFormat;

@NBSInstrumented
public class SubmitGroupQuitActivity extends BaseActivity implements View.OnClickListener {

    private TextView liquidatedText;
    private TextView quitTimeText;
    private TextView reasonText;
    private Button submitBtn;

    private String groupId;
    private String operateTime;
    private String lossFeeText;
    private String remark;
    private OrderApi orderApi = new OrderApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_submit_group_quit_activity);
        setSecondToolbar("退团确认");

        groupId = getStringExtra("id");
        // A missing "withdrawLossFee" extra reads as 0, and the "0.00" pattern turns it into
        // "0.00". A value of 12.5 becomes "12.50", so lossFeeText always holds digits after this
        // step.
        double lossFeeDouble = getIntent().getDoubleExtra("withdrawLossFee", 0);
        DecimalFormat df = new DecimalFormat("0.00");
        lossFeeText = df.format(lossFeeDouble);
        operateTime = getStringExtra("withdrawOperateTime");
        remark = getStringExtra("withdrawRemark");

        initViews();
    }

    private void initViews(){
        liquidatedText = (TextView) findViewByIdEfficient(R.id.liquidated_text);
        quitTimeText = (TextView) findViewByIdEfficient(R.id.quit_time_text);
        reasonText = (TextView) findViewByIdEfficient(R.id.reason_text);
        submitBtn = (Button) findViewByIdEfficient(R.id.submit_btn);

        // The "0" fallback matches the one used when submitting, so the amount shown and the
        // amount sent agree.
        liquidatedText.setText((TextUtils.isEmpty(lossFeeText) ? "0" : lossFeeText) + "元");
        quitTimeText.setText(operateTime);
        reasonText.setText(remark);

        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn){
            // Disabling the button before the request blocks a second submission while one is
            // pending; onFinish turns it back on.
            submitBtn.setEnabled(false);
            submitQuit();
        }
    }

    /**
     * 提交 退团
     */
    private void submitQuit(){
        showDialog();
        // A null or empty remark is sent as "" and an empty fee as "0", so the request never
        // carries a null for these fields.
        orderApi.auditWithdrawObp(TAG, groupId, TextUtils.isEmpty(remark) ? "" : remark, TextUtils.isEmpty(lossFeeText) ? "0" : lossFeeText, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                setResult(RESULT_OK);
                showToast("操作成功");
                finish();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                // The button is re-enabled here rather than in onFailure, so a failed attempt can
                // be retried and the dialog is closed on every outcome.
                submitBtn.setEnabled(true);
                dismissDialog();
            }
        });
    }

}
