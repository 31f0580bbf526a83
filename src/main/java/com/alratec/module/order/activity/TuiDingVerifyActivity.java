/*
 * Shows an order's cancellation details for review and submits the review with a penalty amount
 * and a remark. `onCreate` reads `guid`, `productType` and an optional detail bean from the
 * intent. With no bean it shows a loading view and fetches the detail through `OrderApi`;
 * otherwise it binds the bean directly. `bindOrderData` fills the labels, the contact and the
 * tourist list. A watcher on the penalty field recomputes the fee split and the tourist loss and
 * refund totals. The confirm button validates the input and calls `submitRefund`, which posts
 * through `confirmWithdraw` and closes with `RESULT_OK` on success.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.TouristBean;

/**
 * 作用：退订审核界面
 */
@NBSInstrumented
public class TuiDingVerifyActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit traceUnit;
    /**
     * Serves both the detail fetch in `loadOrderDetail` and the withdraw confirmation in
     * `submitRefund`.
     */
    private OrderApi presenter = new OrderApi();
    private String guid;
    private String productType;
    /**
     * Stays null until the intent supplies it or a fetch succeeds. The price watcher and the
     * confirm handler check it for emptiness before reading it.
     */
    private SkOrderDetailBean orderDetail;
    private EmptyView promptView;
    private EditText priceEdit;
    private EditText remarkEdit;
    private LinearLayout touristListLayout;
    /**
     * Starts false, so the tourist list begins collapsed. Each tap on the arrow in `onClick` flips
     * it.
     */
    private boolean arrowExpanded = false;
    /**
     * Set by `bindOrderData` from the contact fields chosen by `productType`. When empty, the call
     * button does nothing.
     */
    private String contactPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_tuiding_verify_activty);
        setSecondToolbar("退订审核");
        // Missing extras default to empty strings. Only the `productType` values "1" and "2"
        // select contact fields, and only "2" selects the buyer total in `bindOrderData`.
        guid = getStringExtra("guid", "");
        productType = getStringExtra("productType", "");
        orderDetail = (SkOrderDetailBean) getIntent().getSerializableExtra("detailBean");

        // Must run before `bindOrderData`, because binding writes into `remarkEdit` and
        // `touristListLayout`, which are assigned here.
        initViews();
        if (EmptyUtils.isEmpty(orderDetail)) {
            showLoadingView(R.id.loading_layout, R.layout.common_loading);
            // The scroll view and confirm button are shown only once this fetch succeeds.
            loadOrderDetail();
        } else {
            bindOrderData();
        }
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Tapping refresh on the failure view repeats the loading view and the fetch.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadOrderDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        priceEdit = (EditText) findViewByIdEfficient(R.id.input_price_edt);
        remarkEdit = (EditText) findViewByIdEfficient(R.id.tuiding_remark_edt);
        touristListLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_list_layout);
        // Syncs the tourist list's visibility and the arrow icon with `arrowExpanded`, using the
        // same mapping as the arrow click handler.
        if (arrowExpanded) {
            touristListLayout.setVisibility(View.VISIBLE);
            setImageViewResource(R.id.icon_arrow, R.drawable.icon_arrow_up_black);
        } else {
            touristListLayout.setVisibility(View.GONE);
            setImageViewResource(R.id.icon_arrow, R.drawable.icon_arrow_down_black);
        }
        findViewByIdEfficient(R.id.icon_arrow).setOnClickListener(this);
        findViewByIdEfficient(R.id.call_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.confirm_btn).setOnClickListener(this);

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes nothing until the detail and its settlement info exist. Input above
                // the rake-off limit fails `checkRakeOff`, which toasts, and the labels then keep
                // their previous values.
                if (EmptyUtils.isEmpty(orderDetail) || EmptyUtils.isEmpty(orderDetail.settlementInfo) || !checkRakeOff()) {
                    return;
                }
                double number = 0;
                // Empty or exactly "0" input hides the fee line. Otherwise the fee is capped at
                // the input. With a procedures fee of 10, input 50 shows a fee of 10 and 40
                // received, while input 5 shows a fee of 5 and 0 received. Unparseable input such
                // as "." leaves `number` at 0 but still shows the line.
                if (!TextUtils.isEmpty(priceEdit.getText().toString()) && !TextUtils.equals("0", priceEdit.getText().toString())) {
                    try {
                        number = Double.parseDouble(priceEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    double proceduresFee = number < orderDetail.settlementInfo.getProceduresFee() ? number
                            : orderDetail.settlementInfo.getProceduresFee();
                    double shiShou = number - proceduresFee;
                    setText(R.id.shouxufei_fee, "含手续费" + CommonUtils.formatTwoDecimals(proceduresFee + "") +
                            "元，实收" + CommonUtils.formatTwoDecimals(shiShou + "") + "元");
                    setVisibility(R.id.shouxufei_fee, View.VISIBLE);
                    setVisibility(R.id.shouxufei_line, View.VISIBLE);
                } else {
                    setVisibility(R.id.shouxufei_fee, View.GONE);
                    setVisibility(R.id.shouxufei_line, View.GONE);
                }

                // The tourist loss is the input plus the order's loss fee, and the refund is the
                // sale amount minus that loss. For example, sale 1000, loss fee 30 and input 50
                // give a loss of 80 and a refund of 920. Both are written as raw double strings,
                // unlike the two-decimal fee line.
                double touristLossFee = number + orderDetail.getLossFee();
                setText(R.id.tourist_loss_fee, touristLossFee + "");
                double touristBackFee = orderDetail.settlementInfo.getTouristSaleAmount() - touristLossFee;
                setText(R.id.tourist_back_fee, touristBackFee + "");
            }
        });
    }

    private void bindOrderData() {
        // Guards the external entry from the fetch callback as well as from `onCreate`.
        if (EmptyUtils.isEmpty(orderDetail)) return;
        setText(R.id.order_code_text, "订单编号：" + (!TextUtils.isEmpty(orderDetail.orderCode) ? orderDetail.orderCode : ""));
        setText(R.id.time_text, (!TextUtils.isEmpty(orderDetail.createDate) ? orderDetail.createDate : ""));
        setText(R.id.line_name_text, (!TextUtils.isEmpty(orderDetail.name) ? orderDetail.name : ""));
        if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo) && EmptyUtils.isNotEmpty(orderDetail.settlementInfo.touristsPrice)) {
            // Counts are summed per price type across all price rows. A row with an empty count is
            // skipped. A non-numeric count makes `Integer.parseInt` throw, and nothing here
            // catches it.
            int adultCount = 0, childCount = 0, elderCount = 0;  //1是成人  2是儿童  3是老人
            for (OrderTouristPriceBean orderTouristPriceBean : orderDetail.settlementInfo.touristsPrice) {
                if (!TextUtils.isEmpty(orderTouristPriceBean.count) && TextUtils.equals("1", orderTouristPriceBean.priceType)) {
                    adultCount = adultCount + Integer.parseInt(orderTouristPriceBean.count);
                }
                if (!TextUtils.isEmpty(orderTouristPriceBean.count) && TextUtils.equals("2", orderTouristPriceBean.priceType)) {
                    childCount = childCount + Integer.parseInt(orderTouristPriceBean.count);
                }
                if (!TextUtils.isEmpty(orderTouristPriceBean.count) && TextUtils.equals("3", orderTouristPriceBean.priceType)) {
                    elderCount = elderCount + Integer.parseInt(orderTouristPriceBean.count);
                }
            }
            String allTourist = "";
            if (adultCount > 0) {
                allTourist = allTourist + "成人 " + adultCount + " 人、";
            }
            if (childCount > 0) {
                allTourist = allTourist + "儿童 " + childCount + " 人、";
            }
            // Elders move onto a new line only when adults and children are both present. For
            // example, 2 adults, 1 child and 1 elder give two lines, while 2 adults and 1 elder
            // stay on one.
            if (elderCount > 0 && adultCount > 0 && childCount > 0) {
                allTourist = allTourist + "\n" + "老人 " + elderCount + " 人、";
            }
            if (elderCount > 0 && (adultCount <= 0 || childCount <= 0)) {
                allTourist = allTourist + "老人 " + elderCount + " 人、";
            }
            // Drops the separator left after the last group. If every count is zero the string is
            // empty and only the label prefix is shown.
            if (allTourist.length() > 0) {
                allTourist = allTourist.substring(0, allTourist.length() - 1);
            }
            setText(R.id.man_count_text, "人数：" + allTourist);
        } else {
            setText(R.id.man_count_text, "人数：" + 0 + "人");
        }
        setText(R.id.finish_date_text, "出发日期：" + (!TextUtils.isEmpty(orderDetail.departureDate) ? orderDetail.departureDate : ""));
        // The order's origin is shown only to master users of account type 4. All others get an
        // empty label.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) &&
                TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER) &&
                !TextUtils.isEmpty(orderDetail.origin)) {
            setText(R.id.origin_text, "来源：" + orderDetail.origin);
        } else {
            setText(R.id.origin_text, "");
        }
        // Account type 2 always shows the supplier amount, whatever the product type. Otherwise
        // product type "2" shows the buyer total and any other type shows the settlement amount,
        // with "0" when the field is empty.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.order_amount_text, (!TextUtils.isEmpty(orderDetail.amountSupplier) ? CommonUtils.formatTwoDecimals(orderDetail.amountSupplier) : "0"));
        } else if (TextUtils.equals("2", productType)) {
            setText(R.id.order_amount_text, (!TextUtils.isEmpty(orderDetail.tolAmountBuyer) ? CommonUtils.formatTwoDecimals(orderDetail.tolAmountBuyer) : "0"));
        } else {
            setText(R.id.order_amount_text, (!TextUtils.isEmpty(orderDetail.amountSettlement) ? CommonUtils.formatTwoDecimals(orderDetail.amountSettlement) : "0"));
        }

        setText(R.id.platform_weiyue_amount_text, (!TextUtils.isEmpty(orderDetail.lossFee) ? CommonUtils.formatTwoDecimals(orderDetail.lossFee) : "0"));
        setText(R.id.wyj_explanation_text, (!TextUtils.isEmpty(orderDetail.withdrawRemark) ? orderDetail.withdrawRemark : ""));

        // Starts from a zero penalty, which matches what the watcher computes for empty input. The
        // refund is skipped when there is no settlement info.
        double touristLossFee = 0 + orderDetail.getLossFee();
        setText(R.id.tourist_loss_fee, touristLossFee + "");
        if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo)) {
            double touristBackFee = orderDetail.settlementInfo.getTouristSaleAmount() - touristLossFee;
            setText(R.id.tourist_back_fee, touristBackFee + "");
        }
        // Prefills the remark field with the existing withdraw remark. Writing to `remarkEdit`
        // does not fire the price field's watcher.
        remarkEdit.setText((!TextUtils.isEmpty(orderDetail.withdrawRemark) ? orderDetail.withdrawRemark : ""));

        String name = "", phone = "";
        // Any other product type leaves the name and phone empty, which also leaves the call
        // button inert.
        if (TextUtils.equals("1", productType)) {
            name = (!TextUtils.isEmpty(orderDetail.linkMan) ? orderDetail.linkMan : "");
            phone = (!TextUtils.isEmpty(orderDetail.linkPhone) ? orderDetail.linkPhone : "");
        } else if (TextUtils.equals("2", productType)) {
            name = (!TextUtils.isEmpty(orderDetail.touristLinkMan) ? orderDetail.touristLinkMan : "");
            phone = (!TextUtils.isEmpty(orderDetail.touristLinkPhone) ? orderDetail.touristLinkPhone : "");
        }
        setText(R.id.contact_man_tv, name);
        setText(R.id.contact_phone_tv, phone);
        contactPhone = phone;

        if (!orderDetail.IsCommodity() && EmptyUtils.isNotEmpty(orderDetail.tourists)) {
            // Clears the old rows first, so binding again after a retried fetch does not duplicate
            // tourists.
            touristListLayout.removeAllViews();
            for (TouristBean bean : orderDetail.tourists) {
                touristListLayout.addView(createTouristView(bean.name, bean.phone));
            }
            setVisibility(R.id.tourist_outer_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.tourist_outer_layout, View.GONE);
        }
    }

    private void loadOrderDetail() {
        presenter.getSkOrderDetail(TAG, productType, guid, false, new RequestCallback<SkOrderDetailBean>() {
            @Override
            public void onSuccess(SkOrderDetailBean data) {
                // The result replaces any earlier detail before binding, so later watcher runs use
                // the fetched values.
                orderDetail = data;
                bindOrderData();
                setVisibility(R.id.scrollview, View.VISIBLE);
                setVisibility(R.id.confirm_btn, View.VISIBLE);
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the content and confirm button are hidden and the error message is
                // shown in the refresh-capable empty view.
                setVisibility(R.id.scrollview, View.GONE);
                setVisibility(R.id.confirm_btn, View.GONE);
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
            }
        });
    }

    private void submitRefund() {
        // The progress dialog opened here is closed in `onFinish`, not in the success or failure
        // branches.
        showDialog();
        // 空输入按 0 提交，末尾的小数点去掉
        String withdrawAmount = "" + priceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(withdrawAmount)) {
            withdrawAmount = "0";
        } else {
            if (withdrawAmount.endsWith(".")) {
                withdrawAmount = withdrawAmount.substring(0, withdrawAmount.length() - 1);
            }
        }
        // The amount is sent as the cleaned string. For example, "12." becomes "12", and an input
        // of only spaces becomes "0".
        presenter.confirmWithdraw(TAG, guid, withdrawAmount, "",
                "" + remarkEdit.getText().toString().trim(), new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Reports success to the launching activity before closing through
                        // `viewBack`. Failure only shows a toast and keeps the screen open.
                        setResult(RESULT_OK);
                        viewBack();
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

    /**
     * Inflates with no parent, so the item's root layout attributes are not applied and `addView`
     * gives it default layout params.
     */
    private View createTouristView(final String name, final String phone) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_tuiding_tourist_item_layout,
                null);
        TextView nameText = (TextView) view.findViewById(R.id.contact_man_text);
        nameText.setText(TextUtils.isEmpty(name) ? "" : name);
        TextView phoneText = (TextView) view.findViewById(R.id.contact_phone_text);
        phoneText.setText(TextUtils.isEmpty(phone) ? "" : phone);
        return view;
    }

    /**
     * Returns false and toasts when the typed amount exceeds the order's rake-off. For example,
     * rake-off 100 with input 120 fails, while input 100 passes. Unparseable or empty text counts
     * as 0 and passes. Because the watcher calls this on every edit, the toast repeats on each
     * keystroke while the amount is over the limit.
     */
    private boolean checkRakeOff() {
        double rakeOff = orderDetail.getRakeOff();
        String money = "" + priceEdit.getText();
        double moneyTotal = 0;
        try {
            moneyTotal = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (moneyTotal > rakeOff) {
            showToast("应收违约金不能大于最大利润¥" + CommonUtils.formatTwoDecimals("" + rakeOff));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeated taps are dropped. Each return path calls `onClickEventExit` to pair with the
        // enter call above.
        if (CommonUtils.isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v.getId() == R.id.icon_arrow) {
            // Flips the flag and applies the same visibility and icon mapping as `initViews`.
            arrowExpanded = !arrowExpanded;
            if (arrowExpanded) {
                touristListLayout.setVisibility(View.VISIBLE);
                setImageViewResource(R.id.icon_arrow, R.drawable.icon_arrow_up_black);
            } else {
                touristListLayout.setVisibility(View.GONE);
                setImageViewResource(R.id.icon_arrow, R.drawable.icon_arrow_down_black);
            }
        } else if (v.getId() == R.id.call_btn) {
            if (!TextUtils.isEmpty(contactPhone)) {
                // Any exception from dialing is caught and printed, so a failed dial does not
                // close the screen.
                try {
                    PhoneUtils.dial(getContext(), contactPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.confirm_btn) {
            String price = "" + priceEdit.getText();
            // An empty price is rejected here, so the "0" fallback in submitRefund applies only to
            // input that is whitespace only. The rake-off limit is rechecked before
            // submitting.
            if (TextUtils.isEmpty(price)) {
                showToast("请输入违约金！");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // With no loaded detail the rake-off check is skipped and submission goes ahead using
            // only `guid`.
            if (EmptyUtils.isNotEmpty(orderDetail) && !checkRakeOff()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            submitRefund();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override below reports the class name to the monitoring agent around the
        // matching superclass call.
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
        // The restart begin and end calls bracket `super.onRestart`, so the agent can time that
        // step.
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
        // Start and stop events go to the agent's application state monitor before the superclass
        // runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
