/*
 * Fetches a visa order confirmation for the intent's "id" extra and fills supplier and buyer text
 * fields, a column of label and value rows, and two images. initViews hides the confirmation
 * layout, and bindConfirmation shows it again only after every field is set. A failure shows an
 * EmptyView whose refresh click calls loadConfirmation again, which shows loading and repeats the
 * request.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.VisaOrderConfirmBean;

/**
 * 签证订单确认单
 */
@NBSInstrumented
public class VisaOrderConfirmationActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    /**
     * This is the container for the label and value rows that addAttrRow appends and each bind
     * clears.
     */
    private LinearLayout attrLayout;
    private ImageView organizerImage;
    private ImageView sealImage;
    private EmptyView promptView;

    // http
    private OrderApi confirmRequest = new OrderApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_visa_order_confirmation_activity);
        setSecondToolbar("确认单");

        initViews();
        loadConfirmation();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadConfirmation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        attrLayout = (LinearLayout) findViewById(R.id.attr_layout);
        organizerImage = (ImageView) findViewByIdEfficient(R.id.organizer_image);
        sealImage = (ImageView) findViewByIdEfficient(R.id.seal_image);

        // The form stays hidden until a successful response has been bound.
        findViewByIdEfficient(R.id.visa_confirm_layout).setVisibility(View.GONE);
    }

    /**
     * Loading is shown on every call, including retries from the EmptyView, and the id is read
     * from the intent each time.
     */
    private void loadConfirmation() {
        showLoadingView();
        String id = getStringExtra("id");
        confirmRequest.getVisaOrderConfirm(TAG, id, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast expects the confirmation request to deliver a VisaOrderConfirmBean.
                bindConfirmation((VisaOrderConfirmBean) data);
            }

            public void bindConfirmation(VisaOrderConfirmBean bean) {

                setText(R.id.zt_name_text, bean.supplierName);
                setText(R.id.zt_contact_text, bean.supplierContact);
                setText(R.id.zt_phone_text, bean.supplierPhone);
                setText(R.id.zt_fax_text, bean.supplierFax);
                setText(R.id.sk_platform_text, bean.organizerName);
                setText(R.id.fxs_store_text, bean.buyerStoreName);
                setText(R.id.sk_contact_text, bean.linkMan);
                setText(R.id.sk_phone_text, bean.buyerStorePhone);
                setText(R.id.sk_fax_text, bean.buyerStoreFax);

                // Rows are cleared before a rebind so they are not duplicated, and they appear in
                // the order of the calls below.
                attrLayout.removeAllViews();
                addAttrRow("订单编号：", bean.code);
                addAttrRow("报名时间：", bean.createDate);
                addAttrRow("签证标题：", bean.visaProductName);
                addAttrRow("签证类型：", bean.visaTypeName);
                addAttrRow("签证领区：", bean.claimAreaName);
                addAttrRow("签证国家：", bean.regionName);
                addAttrRow("入境次数：", bean.enterCountryAmount);
                addAttrRow("面试类型：", bean.interviewTypeName);
                addAttrRow("有效期限：", bean.validity);
                addAttrRow("最长停留时间：", bean.stayTime);
                addAttrRow("办理时长：", bean.dealTime);
                addAttrRow("游客姓名：", bean.visitorName);
                addAttrRow("游客电话：", bean.visitorMobilePhone);
                addAttrRow("预订人数：", bean.personAmount);
                // Money rows always start with "¥": "1200" shows as "¥1200", and an empty or null
                // amount shows as just "¥".
                addAttrRow("结算金额：", "¥" + (!TextUtils.isEmpty(bean.amountSettlement) ? bean.amountSettlement : ""));
                addAttrRow("补差金额：", "¥" + (!TextUtils.isEmpty(bean.adjustmentAmount) ? bean.adjustmentAmount : ""));
                addAttrRow("合计金额：", "¥" + (!TextUtils.isEmpty(bean.totalMoney) ? bean.totalMoney : ""));
                addAttrRow("分销商备注：", bean.remark);
                addAttrRow("产品备注：", bean.productRemark);

                // The organizer and seal images are loaded from the bean's URLs through the shared
                // ImageLoader instance.
                ImageLoader.getInstance()
                        .displayUrlWithPlaceholder(getContext(), organizerImage, bean.organizerImgUrl, 0);
                ImageLoader.getInstance()
                        .displayUrlWithPlaceholder(getContext(), sealImage, bean.octopusSealUrl, 0);

                // The form is revealed only after every field is set, and then both the loading
                // and the empty views are dismissed, which also clears an EmptyView left from an
                // earlier failed attempt.
                findViewByIdEfficient(R.id.visa_confirm_layout).setVisibility(View.VISIBLE);
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The RequestError message is shown, and the refresh click calls loadConfirmation
                // again.
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
            }
        });
    }

    /**
     * Inflates one row per call and appends it to attrLayout. The value is passed unchanged, so a
     * null field shows an empty value, because TextView treats null text as empty.
     */
    private void addAttrRow(String name, String value) {
        View attrRow = LayoutInflater
                .from(getContext()).inflate(R.layout.order_detail_attr_item, null);
        TextView nameText = (TextView) attrRow.findViewById(R.id.attr_name);
        TextView valueText = (TextView) attrRow.findViewById(R.id.attr_value);
        nameText.setText(name);
        valueText.setText(value);
        attrLayout.addView(attrRow);
    }

    /**
     * This and the following lifecycle overrides only forward events to the NBS instrumentation
     * around the super call.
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
