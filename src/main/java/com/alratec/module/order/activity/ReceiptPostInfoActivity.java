/*
 * Shows invoice mailing details from a ReceiptInfoBean passed in the intent extra data and lets
 * the user copy the displayed address to the system clipboard. onCreate reads the bean before
 * initViews, which fills the invoice type, title and address, plus the taxpayer number for
 * enterprise invoices only. The copy action reads back the address text view rather than the bean.
 * The remaining lifecycle overrides report events to the NBS agent around the superclass calls.
 */
package com.alratec.module.order.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.ReceiptInfoBean;

/**
 * 发票邮寄信息
 */
@NBSInstrumented
public class ReceiptPostInfoActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    private ReceiptInfoBean receiptInfo;
    /**
     * Kept so that copyAddress can read back the displayed address.
     */
    private TextView addressText;//收件地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**嵌桩代码start**/
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_receipt_post_info_activity);
        setSecondToolbar("发票邮寄信息");
        // Must run before initViews, which reads the bean's fields directly.
        receiptInfo = (ReceiptInfoBean) getIntent().getSerializableExtra("data");
        initViews();
        /**嵌桩代码end**/
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        addressText = (TextView) findViewById(R.id.address_text);
        // Invoice type 1 shows 个人发票 and type 2 shows 企业发票. Any other value leaves type_text as the
        // layout defines it.
        if (TextUtils.equals("1", receiptInfo.invoiceType)) {
            setText(R.id.type_text, "个人发票");
        } else if (TextUtils.equals("2", receiptInfo.invoiceType)) {
            setText(R.id.type_text, "企业发票");
        }

        // A missing or empty value is replaced with an empty string, so the view is cleared
        // instead of keeping its layout text.
        setText(R.id.title_text, (!TextUtils.isEmpty(receiptInfo.invoiceTitle) ? receiptInfo.invoiceTitle : ""));
        setText(R.id.address_text, (!TextUtils.isEmpty(receiptInfo.mailingAddress) ? receiptInfo.mailingAddress : ""));

        // The taxpayer number row is shown only for type 2 and is hidden with GONE for every other
        // value.
        if (TextUtils.equals("2", receiptInfo.invoiceType)) {
            setVisibility(R.id.tax_layout, View.VISIBLE);
            setText(R.id.tax_no_text, (!TextUtils.isEmpty(receiptInfo.taxpayerIdNumber) ? receiptInfo.taxpayerIdNumber : ""));
        } else {
            setVisibility(R.id.tax_layout, View.GONE);
        }

        findViewByIdEfficient(R.id.copy_text).setOnClickListener(v -> copyAddress(v));
    }

    private void copyAddress(View v) {
        // A tap that CommonUtils judges to be a double click is ignored, so one press copies once
        // and shows one toast.
        if (CommonUtils.isDoubleClick()) return;
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        //创建普通字符型ClipData
        String address = !TextUtils.isEmpty(addressText.getText().toString()) ? addressText.getText().toString() : "";
        // receipt_address is only the clip's label; paste targets receive the plain text.
        ClipData mClipData = ClipData.newPlainText("receipt_address", address);
        //将ClipData内容放到系统剪贴板里。
        cmb.setPrimaryClip(mClipData);
        showToast("已复制");
    }

    /**
     * The overrides from here down only report lifecycle events to the NBS agent around the
     * superclass calls.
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
