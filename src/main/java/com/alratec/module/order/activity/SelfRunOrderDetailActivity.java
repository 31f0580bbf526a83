/*
 * Shows one self-run order and the actions that can be taken on it. The header is first drawn from
 * a SelfRunOrderBean passed as the "data" extra, or from an empty bean when only a "guid" arrives.
 * It is then redrawn from the detail loaded by that guid, which also supplies the operation menus
 * behind the toolbar's "操作" item. Confirming or cancelling asks for confirmation, calls the
 * server, marks the result RESULT_OK and reloads the detail. orderBean, contactTel, orderCode and
 * operationMenus are the state these steps share.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.SelfRunOrderBean;
import com.alratec.module.order.bean.SelfRunSettlePriceBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自营订单详情界面
 * guid
 */
@NBSInstrumented
public class SelfRunOrderDetailActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    private OrderApi presenter = new OrderApi();

    /**
     * Kept so that an open board can be dismissed before a new one is shown or the detail is
     * reloaded.
     */
    private OrderHandleBoardDialog operationDialog;
    private EmptyView emptyView;

    private String orderCode;
    private String guid;
    /**
     * Holds the header model. The detail load overwrites its fields, and the operation board
     * receives it through setData.
     */
    private SelfRunOrderBean orderBean;

    private LinearLayout settlePriceItemsLayout;
    private List<SelfRunSettlePriceBean> settlePriceList = new ArrayList<>();

    private String contactTel;
    /**
     * Replaced on each successful load with the response's list after View and OrderDetail entries
     * are filtered out.
     */
    public List<HandleBean> operationMenus;
    private EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_selfrun_order_detail_activity);
        // The right item starts with no text. The click handler reads operationMenus when tapped,
        // so it always uses the most recently loaded list.
        setSecondToolbar("自营订单详情", "")
                .setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View view, int position) {
                        if (EmptyUtils.isNotEmpty(operationMenus)) {
                            showOperationDialog(guid, orderCode, operationMenus);
                        }
                    }
                });
        guid = getStringExtra("guid", "");
        // Null when the extra is absent.
        orderBean = (SelfRunOrderBean) getIntent().getSerializableExtra("data");
        // A link brings only the guid: the detail is loaded by it and fills the header.
        boolean fromLink = orderBean == null;
        // An empty bean lets initViews read every field without a null check on the bean, and each
        // field shows as blank.
        if (fromLink) {
            orderBean = new SelfRunOrderBean();
        }
        // Drawing before loading puts any passed data on screen while the request is in flight.
        initViews();
        loadOrderDetail();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // The retry button on the error view simply runs the load again.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loadOrderDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Every field falls back to "" so no "null" text appears, while fixed labels such as
        // "订单编号：" still show.
        setText(R.id.order_code_text, "订单编号：" + (TextUtils.isEmpty(orderBean.selfRun_code) ? "" : orderBean.selfRun_code));
        setText(R.id.time_text, TextUtils.isEmpty(orderBean.selfRun_createdate) ? "" : orderBean.selfRun_createdate);
        setText(R.id.line_name_text, TextUtils.isEmpty(orderBean.selfRun_ordername) ? "" : orderBean.selfRun_ordername);
        // The "人" suffix is added only when a count exists: "3" shows as "3人", while an empty
        // value shows nothing.
        setText(R.id.man_count_text, TextUtils.isEmpty(orderBean.selfRun_mancount) ? "" : orderBean.selfRun_mancount + "人");
        setText(R.id.finish_date_text, "完成日期：" + (TextUtils.isEmpty(orderBean.selfRun_finishdate) ? "" : orderBean.selfRun_finishdate));
        setText(R.id.status_text, TextUtils.isEmpty(orderBean.selfRun_orderStatusName) ? "" : orderBean.selfRun_orderStatusName);
        // Contact name and phone are joined with no separator.
        setText(R.id.origin_text, "来源：" + (TextUtils.isEmpty(orderBean.selfRun_contactMan) ? "" : orderBean.selfRun_contactMan) + (TextUtils.isEmpty(orderBean.selfRun_contactTel) ? "" : orderBean.selfRun_contactTel));
        setText(R.id.order_amount_text, TextUtils.isEmpty(orderBean.selfRun_totalMoney) ? "" : orderBean.selfRun_totalMoney);
        setText(R.id.contact_man_text, TextUtils.isEmpty(orderBean.selfRun_contactMan) ? "" : orderBean.selfRun_contactMan);
        setText(R.id.contact_phone_text, TextUtils.isEmpty(orderBean.selfRun_contactTel) ? "" : orderBean.selfRun_contactTel);
        // Cached for the call button and the operation board, and refreshed on every call to
        // initViews.
        contactTel = orderBean.selfRun_contactTel;
        orderCode = orderBean.selfRun_code;

        findViewByIdEfficient(R.id.call_btn).setOnClickListener(this::onCallClick);
        settlePriceItemsLayout = findViewByIdEfficient(R.id.settle_price_items_layout);

        // initViews runs again after every successful load, so the old rows are cleared first to
        // avoid duplicates.
        settlePriceItemsLayout.removeAllViews();
        for (SelfRunSettlePriceBean bean : settlePriceList) {
            settlePriceItemsLayout.addView(createSettlePriceItem(bean));
        }
    }

    private void onCallClick(View view) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        // Does nothing when no phone number is known. Errors from dialing are only logged.
        if (!TextUtils.isEmpty(contactTel)) {
            try {
                PhoneUtils.dial(getContext(), contactTel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadOrderDetail() {
        // Closes an open board so it cannot act on menus from before the reload, such as after a
        // confirm or cancel.
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        // Only the success path calls dismissLoadingView. A failure swaps in the error view
        // instead.
        showLoadingView(); presenter.getSkOrderDetail(TAG, "2", guid, false, new RequestCallback<SkOrderDetailBean>() {
            @Override
            public void onSuccess(SkOrderDetailBean bean) {
                handleOrderDetail(bean);
            }

            // Copies the response into orderBean and redraws the header. The finish date is not
            // among the copied fields, so it keeps whatever the intent's bean held.
            public void handleOrderDetail(SkOrderDetailBean bean) {
                dismissLoadingView();
                // The loaded detail fills the header, replacing what a list row's order filled.
                orderBean.selfRun_code = bean.orderCode;
                orderBean.selfRun_ordername = bean.name;
                orderBean.selfRun_createdate = bean.createDate;
                orderBean.selfRun_mancount = bean.manCount;
                orderBean.selfRun_orderStatusName = bean.orderStateName;
                orderBean.selfRun_contactMan = bean.linkMan;
                orderBean.selfRun_contactTel = bean.linkPhone;
                orderBean.selfRun_totalMoney = bean.amountSettlement;
                initViews();
                // The response's own list is kept and filtered in place below.
                operationMenus = bean.operationMenus;
                // Menus are filtered and offered only when some came back and the "hiddenOpration"
                // extra is not "1". Otherwise the toolbar's right text is cleared.
                if ((EmptyUtils.isNotEmpty(operationMenus) && !TextUtils.equals(getStringExtra("hiddenOpration"), "1"))) {
                    // After a removal, i-- rechecks the entry that moved into slot i. For example,
                    // [View, Confirm, OrderDetail] keeps only Confirm: View is removed at index 0,
                    // Confirm is checked again at 0, then OrderDetail is removed at 1.
                    for (int i = 0; i < operationMenus.size(); i++) {
                        if (TextUtils.equals("View", operationMenus.get(i).getCode()) || TextUtils.equals("OrderDetail", operationMenus.get(i).getCode())) {
                            operationMenus.remove(i);
                            i--;
                        }
                    }
                    // The "操作" item appears only when at least one menu survives the filter.
                    if (operationMenus.size() > 0) {
                        setSecondToolbar("自营订单详情", "操作");
                    } else {
                        setSecondToolbar("自营订单详情", "");
                    }
                } else {
                    setSecondToolbar("自营订单详情", "");
                }

            }

            @Override
            public void onFailure(RequestError error) {
                // Shows the server's message in the error view, whose retry reloads the detail.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });

    }

    /**
     * 构造结算项
     */
    private View createSettlePriceItem(SelfRunSettlePriceBean bean) {
        // Each row is built fresh for one settlement entry, and the caller adds it to
        // settlePriceItemsLayout.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_selfrun_settlement_item_layout, null);
        TextView priceNameText = (TextView) itemView.findViewById(R.id.price_name_text);
        priceNameText.setText(TextUtils.isEmpty(bean.Selfsettle_pricename) ? "" : bean.Selfsettle_pricename);

        TextView countText = (TextView) itemView.findViewById(R.id.count_text);
        // Shows unit price times count, for example "¥50×2". Either side is left blank when its
        // value is missing.
        countText.setText("¥" + (TextUtils.isEmpty(bean.Selfsettle_priceAmount) ? "" : bean.Selfsettle_priceAmount)
                + "×" + (TextUtils.isEmpty(bean.Selfsettle_count) ? "" : bean.Selfsettle_count));

        TextView priceAmountText = (TextView) itemView.findViewById(R.id.price_amount_text);
        // The total is shown as given by the bean, for example "¥100", and is not computed from
        // price and count.
        priceAmountText.setText("¥" + (TextUtils.isEmpty(bean.Selfsettle_totalAmount) ? "" : bean.Selfsettle_totalAmount));
        return itemView;
    }

    /**
     * 显示操作板
     */
    public void showOperationDialog(String orderGuid, String code, List<HandleBean> operations) {
        // Dismissing the previous board first ensures only one is attached at a time.
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        // Receives the filtered menus and the "ziying" argument, then the order's guid, bean and
        // code, before it is shown.
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), operations, "ziying");
        operationDialog.setOrderGuid(orderGuid);
        operationDialog.setData(orderBean);
        operationDialog.setOrderCode(code); operationDialog.showForActivity(getActivity());
    }

    /**
     * 确认订单
     */
    public void confirmOrder(final String orderGuid, String orderCode) {
        // Asks for confirmation first and names the order code in the prompt. The negative button
        // has no listener, so it only closes the alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定要确认此编号为" + (TextUtils.isEmpty(orderCode) ? "" : orderCode) + "的订单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog opened here is closed in onFinish.
                showDialog();
                presenter.confirmSignUpObp(TAG, orderGuid, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bean) {
                        handleSuccess(bean);
                    }

                    public void handleSuccess(Boolean bean) {
                        showToast("操作成功");
                        // RESULT_OK tells the calling screen the order changed. The reload
                        // refreshes the header and the available menus.
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Falls back to "操作失败" when the error carries no message.
                        showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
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

    /**
     * 取消订单
     */
    public void cancelOrder(final String orderGuid) {
        // Follows the same confirm, request, toast and reload steps as confirmOrder, calling
        // cancelRouteOrder with an empty third argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定要取消订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                presenter.cancelRouteOrder(TAG, orderGuid, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bean) {
                        handleSuccess(bean);
                    }

                    public void handleSuccess(Boolean bean) {
                        showToast("操作成功");
                        // The result is marked and the detail reloaded, just as after a
                        // confirmation.
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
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

    /**
     * The lifecycle overrides below report each event to the NBS agent, as in the finish-date
     * screen.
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
