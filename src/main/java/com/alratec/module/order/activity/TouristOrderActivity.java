/*
 * Shows a paged list of tourist group orders on top of the shared order-list base, choosing the
 * list endpoint from the launching intent and trimming each loaded item's action menu. Row actions
 * reach this class through public methods: cancelOrder and confirmPayment ask for confirmation
 * first, while a price change from the modify dialog goes through onPriceConfirm into refundOrder.
 * Each of these requests shows a progress dialog, dismisses it in onFinish whatever the outcome,
 * and on success resets the pager and reloads page 1.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.TouristOrderAdapter;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.TouristOrderItem;
import com.alratec.module.order.dialog.TouristPriceModifyDialog;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游客订单
 */
@NBSInstrumented
public class TouristOrderActivity extends OrderListActivity<TouristOrderItem, TouristOrderAdapter, DataResult<RecordsData<TouristOrderItem>>>
        implements TouristPriceModifyDialog.OnPriceModifyListener {
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The order-type switch is made visible on this screen, and the product type starts at
        // "1".
        setVisibility(R.id.yk_order_type_layout, View.VISIBLE);
        productType = "1";
        ykOrderTypeBtn.setText("出发地订单");
        // Must follow the plain setText above, because the span is built from the button's current
        // text with the down-arrow drawable added through the marker helper.
        ykOrderTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(), ykOrderTypeBtn.getText().toString(), R.drawable.order_icon_arrow_down));
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_tourist_order_list_item;
    }

    @Override
    protected String getListUrl() {
        // Any non-empty "isSaler" extra switches to the sales-side endpoint; an absent or empty
        // extra uses the general group-order list.
        if (!TextUtils.isEmpty(getStringExtra("isSaler"))) {
            return "WapOrder/SearchWapGroupOrderListBySale";
        }
        return "WapOrder/SearchWapGroupOrderList";
    }

    @Override
    protected void initAdapter() {
        // The adapter is given pager.items as its backing list, so the rows it draws come from the
        // pager's item list.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), TouristOrderAdapter.class, pager.items);
    }

    @Override
    protected void onListLoaded(List<TouristOrderItem> content) {
        // Changes the loaded items in place. Null items are skipped. An item whose menu is empty
        // gets its menu replaced by a single "View" entry, so the row can only open the order
        // details. When the "hiddenOpration" extra equals "1", every non-null item gets this
        // treatment. For example, an item with cancel and pay actions loaded with hiddenOpration
        // "1" ends up with just the View action.
        for (int i = 0; i < content.size(); i++) {
            if (EmptyUtils.isNotEmpty(content.get(i)) && (EmptyUtils.isEmpty(content.get(i).operationMenus)
                    || TextUtils.equals(getStringExtra("hiddenOpration"), "1"))) { // 隐藏操作
                content.get(i).operationMenus = new ArrayList<>();
                HandleBean bean = new HandleBean();
                bean.code = "View";
                bean.name = "订单详情";
                content.get(i).operationMenus.add(bean);
            }
        }
    }

    @Override
    public void onPriceConfirm(final String guid, String price, String remark) {
        // Finds the first item with the given guid and a non-empty default sales amount, and sends
        // the difference between that amount and the entered price, not the price itself. For
        // example, defaultAmountSales "500" and price "450" give 50.0, which is sent as the string
        // "50.0". If no item matches, nothing is sent. A non-numeric amount or price throws
        // NumberFormatException, which is caught and only printed.
        try {
            for (TouristOrderItem item : pager.items) {
                if (TextUtils.equals(guid, item.guid) && !TextUtils.isEmpty(item.defaultAmountSales)) {
                    refundOrder(guid, Double.parseDouble(item.defaultAmountSales) - Double.parseDouble(price) + "", remark);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelOrder(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        // A null listener on the negative button just closes the dialog without sending a request.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                dataLoader.cancelWapOrder(TAG, orderId, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The callback hands back an Object, which is cast to Boolean and passed
                        // to the overload below; that overload does not read the value.
                        onSuccess((Boolean) result);
                    }

                    public void onSuccess(Boolean result) {
                        showToast("操作成功");
                        // Resets the pager before requesting page 1 again, with the loading view
                        // shown while the reload runs.
                        pager.reset();
                        showLoadingView(R.id.loading_layout, R.layout.common_loading);
                        loadOrders(1);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Falls back to a generic failure message when the server error carries no
                        // text.
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure alike, so the progress dialog opened by
                        // showDialog is closed either way.
                        dismissDialog();
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * Sends the amount already worked out by onPriceConfirm, together with the remark, for the
     * order. On success it reloads the list from page 1, like the other actions.
     */
    public void refundOrder(String orderId, String price, String remark) {
        showDialog();
        dataLoader.updateWapPrice(TAG, orderId, price, remark, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onSuccess((Boolean) result);
            }

            public void onSuccess(Boolean result) {
                showToast("操作成功");
                pager.reset();
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadOrders(1);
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
     * Follows the same confirm-then-request flow as cancelOrder, but posts a payment confirmation
     * for the order.
     */
    public void confirmPayment(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您是否确认支付?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                dataLoader.confirmWapApply(TAG, orderId, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onSuccess((Boolean) result);
                    }

                    public void onSuccess(Boolean result) {
                        showToast("操作成功");
                        pager.reset();
                        showLoadingView(R.id.loading_layout, R.layout.common_loading);
                        loadOrders(1);
                    }

                    @Override
                    public void onFailure(RequestError error) {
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
    protected String getSearchHint() {
        return "团次编号/产品名称/线路编号/游客姓名";
    }

    @Override
    @NonNull
    protected String getToolbarTitle() {
        return "游客订单";
    }

    @Override
    protected String getStatusConditionUrl() {
        return "WapOrder/GetWapOrderStatus";
    }

    /**
     * The lifecycle overrides from here down only report each event to the tracing agent around
     * the superclass call, and change no screen state.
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

}
