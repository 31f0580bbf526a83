/*
 * Shows one visa order's detail, fetched using the "id" intent extra, and lets the user open an
 * order-handling dialog from the toolbar. onCreate sets up the toolbar according to account type,
 * prepares the views with the detail layout hidden, and calls loadDetail. loadDetail is called
 * again by the empty view's refresh, by a successful cancel, and by any RESULT_OK coming back from
 * a started activity. On success, bindDetail filters the handle list, sets the toolbar action
 * text, fills the price, contact and attribute rows, and picks the retail or the ACCOUNT_TYPE_2
 * price block. Only after all of that does it reveal the detail layout.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.VisaOrderDetailBean;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;

import java.util.List;

public class VisaOrderDetailActivity extends BaseActivity {

    /**
     * Read again from the intent on every loadDetail, and passed to the handling dialog as the
     * order guid.
     */
    private String orderId;
    private EmptyView emptyView;
    private OrderApi orderApi = new OrderApi();
    private LinearLayout attrContainer;
    /**
     * Taken from the latest response, after View and OrderDetail codes are filtered out for
     * accounts other than ACCOUNT_TYPE_2. The toolbar click opens the dialog only when this list
     * has entries.
     */
    private List<HandleBean> handleList;
    /**
     * Kept so that an open dialog can be dismissed before a reload or before a new dialog is
     * shown.
     */
    private OrderHandleBoardDialog handleDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_visa_order_detail_activity);
        // ACCOUNT_TYPE_2 accounts get a toolbar with no action listener. Other accounts get an
        // action whose clicks are ignored until a response has filled handleList.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2)) {
            setSecondToolbar("签证订单详情");
        }else {
            setSecondToolbar("签证订单详情","")
                    .setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                @Override
                public void onTitleItemClick(View v, int pos) {
                    if (EmptyUtils.isNotEmpty(handleList)) {
                        showHandleDialog(orderId, handleList);
                    }
                }
            });
        }
        initViews();
        loadDetail();
    }

    private void initViews() {
        attrContainer = (LinearLayout) findViewById(R.id.attr_layout);
        // The detail content stays hidden until a fetch succeeds and bindDetail has filled it, so
        // a failed load shows only the empty view.
        findViewByIdEfficient(R.id.visa_detail_layout).setVisibility(View.GONE);
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
    }


    private void loadDetail() {
        // Any open handling dialog is closed first, because handleList is about to be replaced by
        // the new response.
        if (handleDialog != null && handleDialog.isAdded()) {
            handleDialog.dismiss();
        }
        showLoadingView();
        // The id is read again on each load, so reloads and retries all use the extra the activity
        // was started with.
        orderId = getStringExtra("id");
        orderApi.getVisaOrderDetail(TAG, orderId, new RequestCallback<VisaOrderDetailBean>() {
            @Override
            public void onSuccess(VisaOrderDetailBean body) {
                bindDetail(body);
            }

            public void bindDetail(final VisaOrderDetailBean detail) {
                handleList = detail.visaOrderHandle;
                // Filtering applies only to accounts other than ACCOUNT_TYPE_2. It edits the
                // response's own list in place and steps i back after each removal, so the element
                // that shifts into slot i is checked too. For example, codes [View, Cancel,
                // OrderDetail] leave [Cancel], and the toolbar shows the handling action. Codes
                // [View, OrderDetail] leave an empty list and a blank action.
                if (EmptyUtils.isNotEmpty(handleList) && !TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2)) {
                    for (int i =0 ;i < handleList.size(); i++) {
                        if (TextUtils.equals("View",handleList.get(i).getCode()) || TextUtils.equals("OrderDetail",handleList.get(i).getCode())) {
                            handleList.remove(i);
                            i--;
                        }
                    }
                    // 如果只有订单详情操作，说明有权限能看到订单详情，但是不能处理订单
                    if (handleList.size() > 0) {
                        setSecondToolbar("签证订单详情","订单处理");
                    }else {
                        setSecondToolbar("签证订单详情","");
                    }
                }else {
                    setSecondToolbar("签证订单详情","");
                }

                // Most missing text fields fall back to an empty string inside the fixed prefix
                // and suffix, and amounts fall back to "0". pre_time_text is the exception: it
                // shows monitorTime as is.
                setText(R.id.visa_name_text, "签证名称：" + (!TextUtils.isEmpty(detail.visaProductName) ? detail.visaProductName : ""));
                setText(R.id.market_price_text, "¥" + (!TextUtils.isEmpty(detail.price) ? detail.price : "") + "/人");
                setText(R.id.fanyong_price_text, "¥" + (!TextUtils.isEmpty(detail.rebatePrice) ? detail.rebatePrice : "") + "/人");
                setText(R.id.pre_time_text, detail.monitorTime);
                setText(R.id.pre_price_text, !TextUtils.isEmpty(detail.prepaiyAmount) ? detail.prepaiyAmount : "0");
                setText(R.id.settle_price_text, !TextUtils.isEmpty(detail.amountSettlement) ? detail.amountSettlement : "0");
                setText(R.id.priced_text, !TextUtils.isEmpty(detail.buyerPayAmount) ? detail.buyerPayAmount : "0");
                setText(R.id.bucha_price_text, !TextUtils.isEmpty(detail.adjustmentAmount) ? detail.adjustmentAmount : "0");

                // 供应商视角的价格明细
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    setText(R.id.s_market_price_text, "¥" + (!TextUtils.isEmpty(detail.price) ? detail.price : "") + "/人");
                    setText(R.id.s_fanli_text, "¥" + (!TextUtils.isEmpty(detail.rebatePrice) ? detail.rebatePrice : "") + "/人");
                    String bucha = !TextUtils.isEmpty(detail.adjustmentAmount) ? detail.adjustmentAmount : "0";
                    // The adjustment row is shown only when the formatted amount is not exactly
                    // "0.00". Otherwise the whole row is hidden instead of showing a zero.
                    bucha = CommonUtils.formatTwoDecimals(bucha);
                    //如果补差费用有，就显示，反之隐藏
                    if (!TextUtils.equals("0.00",bucha)) {
                        setText(R.id.s_bucha_text, bucha);
                        setVisibility(R.id.s_bucha_layout,View.VISIBLE);
                    }else {
                        setVisibility(R.id.s_bucha_layout,View.GONE);
                    }

                    // The service fee follows the same rule: its text goes to s_jsjf_text and its
                    // visibility is set on s_jsjs_layout.
                    String serviceFee = !TextUtils.isEmpty(detail.serviceFee) ? detail.serviceFee : "0";
                    serviceFee = CommonUtils.formatTwoDecimals(serviceFee);
                    if (!TextUtils.equals("0.00",serviceFee)) {
                        setText(R.id.s_jsjf_text, serviceFee);
                        setVisibility(R.id.s_jsjs_layout,View.VISIBLE);
                    }else {
                        setVisibility(R.id.s_jsjs_layout,View.GONE);
                    }

                    setText(R.id.s_settle_price_text, "¥" + CommonUtils.formatTwoDecimals(!TextUtils.isEmpty(detail.amountSupplier) ? detail.amountSupplier : "0"));
                    // 已收款
                    String paid = !TextUtils.isEmpty(detail.supplierIncome) ? detail.supplierIncome : "0";
                    setText(R.id.s_paid_text, CommonUtils.formatTwoDecimals(paid));
                    // 未收款
                    String unpaid = "" + detail.getSupplierUnReceivedPrice();
                    setText(R.id.s_unpaid_text, CommonUtils.formatTwoDecimals(unpaid));
                    // 预收款
                    setText(R.id.s_pre_price_amount, "¥" + CommonUtils.formatTwoDecimals(!TextUtils.isEmpty(detail.prepaiyAmount) ? detail.prepaiyAmount : "0"));
                    // 预收款时间
                    setText(R.id.s_pre_time_amount, !TextUtils.isEmpty(detail.monitorTime) ? detail.monitorTime : "");
                    // After binding, exactly one of the two price blocks is visible, chosen by
                    // account type.
                    setVisibility(R.id.retail_price_detail_layout, View.GONE);
                    setVisibility(R.id.supplier_price_detail_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.retail_price_detail_layout, View.VISIBLE);
                    setVisibility(R.id.supplier_price_detail_layout, View.GONE);
                }

                setText(R.id.booking_person_text, detail.linkMan);
                setText(R.id.booking_person_mobile_text, detail.mobilePhone);
                setText(R.id.booking_contact_text, detail.visitorName);
                setText(R.id.booking_contact_mobile_text, detail.visitorMobilePhone);

                // Cleared before adding rows, so a reload does not duplicate the twelve attribute
                // rows added below.
                attrContainer.removeAllViews();
                addAttrItem("签证类型：", detail.visaTypeName);
                addAttrItem("签证国家：", detail.regionName);
                addAttrItem("办理时长：", detail.dealTime);
                addAttrItem("入境次数：", detail.enterCountryAmount);
                addAttrItem("有效期限：", detail.validity);
                addAttrItem("最长停留时间：", detail.stayTime);
                addAttrItem("订单编号：", detail.code);
                addAttrItem("下单时间：", detail.createDate);
                addAttrItem("订单状态：", detail.visaOrderStatusName);
                addAttrItem("预订人数：", detail.personAmount);
                addAttrItem("送签信息：", detail.deliveryInfo);
                addAttrItem("备注：", detail.remark);
                // The supplement entry appears only when the response lists artificial fill
                // orders. Its click listener captures this response's detail, and each rebind sets
                // a new listener in place of the old one.
                if (EmptyUtils.isNotEmpty(detail.artificialFillOrders)) {
                    setVisibility(R.id.artificial_supplement_item, View.VISIBLE);
                    findViewByIdEfficient(R.id.artificial_supplement_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Repeated quick taps are dropped, so only one list activity starts.
                            if (CommonUtils.isDoubleClick()) {
                                return;
                            }
                            Intent intent = new Intent(getContext(), ArtificialSupplementListActivity.class);
                            intent.putExtra("data", detail.artificialFillOrders);
                            startActivity(intent);
                        }
                    });
                } else {
                    setVisibility(R.id.artificial_supplement_item, View.GONE);
                }

                // Revealed only after every field is bound, at the same time as the loading view
                // is dismissed.
                findViewByIdEfficient(R.id.visa_detail_layout).setVisibility(View.VISIBLE);
                dismissLoadingView();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the screen is replaced by the empty view showing the server message,
                // and its refresh runs loadDetail again.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }


    /**
     * Inflates one name/value row with no parent and appends it to attrContainer, so rows appear
     * in the order of the calls. A null value just leaves the value text empty.
     */
    private void addAttrItem(String name, String value) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_attr_item, null);
        TextView attrName = (TextView) v.findViewById(R.id.attr_name);
        TextView attrValue = (TextView) v.findViewById(R.id.attr_value);
        attrName.setText(name);
        attrValue.setText(value);
        attrContainer.addView(v);
    }


    /**
     * 显示订单处理的弹窗
     */
    public void showHandleDialog(String orderGuid, List<HandleBean> list) {
        // Only one handling dialog exists at a time: an open one is dismissed before a new
        // instance is built for this order and list.
        if (handleDialog != null && handleDialog.isAdded()) {
            handleDialog.dismiss();
        }
        handleDialog = OrderHandleBoardDialog.newInstance(getContext(), list, "visa");
        handleDialog.setOrderGuid(orderGuid);
        handleDialog.showForActivity(getActivity());
    }

    /**
     * 显示取消订单的弹窗
     */
    public void showCancelDialog(final String orderGuid) {
        // Confirming runs the cancel request behind a progress dialog. On success, RESULT_OK is
        // set for this activity's caller and the detail reloads; onFinish closes the progress
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.cancelVisaOrder(TAG, orderGuid, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean body) {
                        showToast("操作成功");
                        setResult(RESULT_OK);
                        loadDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Falls back to a generic message when the error carries none.
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, is passed on to this activity's caller and
        // triggers a reload of the detail.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadDetail();
        }
    }
}
