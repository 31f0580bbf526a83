/*
 * Shows a paged list of route orders, keeps a live countdown text on orders and flight items that
 * carry a deadline, and runs order actions through OrderApi: cancel, confirm, withdraw, pay, book
 * tickets, update, comment and bind tourists. Loading and paging come from the inherited
 * OrderListActivity. This subclass supplies the list endpoint, item layout, adapter and
 * status-condition endpoint, and post-processes each loaded page in onListLoaded. A Timer posts a
 * message every second to countdownHandler, which rewrites each item's countDownTimeShow through
 * formatCountdown and refreshes the adapter. Most server actions show the shared dialog, call
 * OrderApi, then on success toast and reload from page one, so pager.items is rebuilt rather than
 * patched. Screens opened with startActivityForResult report back to onActivityResult, which
 * depends on selectedOrder and roundtripType being set before launch.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.adapter2.SkOrderViewHolder;
import com.alratec.module.order.dialog.BackConfirmDialog;
import com.alratec.module.order.dialog.BookingTypeDialog;
import com.alratec.module.order.dialog.DesSupplierSignUpConfirmDialog;
import com.alratec.module.order.dialog.SignUpConfirmDialog;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.ticket.activity.BuyBigTrafficActivity;
import com.alratec.module.ticket.activity.BuyOneWayTrafficActivity;
import com.alratec.module.ticket.bean.TicketData;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:肥鱼订单列表
 */
@NBSInstrumented
public class DestinationOrderListActivity extends OrderListActivity<SkOrderBean, SkOrderViewHolder, DataResult<RecordsData<SkOrderBean>>> implements BackConfirmDialog.OnBackConfirmListener, SignUpConfirmDialog.OnSignUpConfirmListener, DesSupplierSignUpConfirmDialog.OnDesSignUpConfirmListener {

    /**
     * Single OrderApi instance shared by every action method below; each call passes TAG as its
     * first argument.
     */
    private OrderApi orderApi = new OrderApi();

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it is bound to the main thread's looper. The Timer thread only sends messages here, which
     * keeps all changes to item fields and the adapter on the UI thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgVal = msg.what;
            // Only what == 1 is handled, which is the value countdownTask sends. A null or empty
            // item list skips the whole pass, including the adapter refresh.
            if (msgVal == 1 && EmptyUtils.isNotEmpty(pager.items)) {
                for (SkOrderBean item : pager.items) {

                    // A store order with zyReserveTime counts down to that time and its
                    // payDeadline is ignored. Other orders fall back to payDeadline. An order with
                    // neither keeps whatever countDownTimeShow it already had.
                    if (item.isFeiyuZhangyuStore() && !TextUtils.isEmpty(item.zyReserveTime)) {
                        Date date = DateUtils2.parseDate(item.zyReserveTime, "yyyy-MM-dd HH:mm:ss");
                        // Converted to epoch seconds to match the second-based clock in
                        // formatCountdown. An unparsable time becomes 0, which lies in the past,
                        // so the item shows the timed-out label instead of failing.
                        long endTime = date != null ? date.getTime() / 1000 : 0;
                        item.countDownTimeShow = formatCountdown(endTime);
                    } else if (!TextUtils.isEmpty(item.payDeadline)) {

                        Date date = DateUtils2.parseDate(item.payDeadline, "yyyy-MM-dd HH:mm:ss");
                        long endTime = date != null ? date.getTime() / 1000 : 0;
                        item.countDownTimeShow = formatCountdown(endTime);
                    }

                    // Flight items are handled apart from the order-level branch above, so one
                    // order can show its own countdown and a separate one for each flight that has
                    // a payDeadline.
                    if (EmptyUtils.isNotEmpty(item.airTicketFlight_Items)) {
                        for (TrafficOrderInfoBean orderInfoBean : item.airTicketFlight_Items) {
                            if (!TextUtils.isEmpty(orderInfoBean.payDeadline)) {
                                Date date = DateUtils2.parseDate(orderInfoBean.payDeadline, "yyyy-MM-dd HH:mm:ss");
                                long endTime = date != null ? date.getTime() / 1000 : 0;

                                orderInfoBean.countDownTimeShow = formatCountdown(endTime);
                            }
                        }
                    }
                }
                // One full refresh per tick rather than per-item notifications, since any visible
                // item's text may have changed.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * countdownTimer and countdownTask are replaced together in onListLoaded and cleared together
     * in cancelCountdown; null means no countdown is running.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * The order that the current row action targets. showBookingTypeDialog, openUpdateOrder and
     * onActivityResult read its fields directly, so it must be set before those run.
     * openOrderComment and openBindingTourist do nothing while it is null.
     */
    public SkOrderBean selectedOrder;
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the inherited setup is included in the trace;
        // exitMethod at the end closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // isSkList is an inherited flag set after super.onCreate returns, so any work done inside
        // super.onCreate saw its earlier value.
        isSkList = true;

        // Shows the order-type, list-specific time and order-source filters and hides the generic
        // time filter.
        setVisibility(R.id.order_type_layout, View.VISIBLE);
        setVisibility(R.id.time_layout, View.GONE);
        Button statusButton = (Button) findViewById(R.id.status_type_btn);
        statusButton.setText("状态");

        // The label is rebuilt from the inherited statusTypeBtn's current text, combined with the
        // down-arrow drawable by HtmlUtils.spanImageMarkers; the plain text set on the line above
        // is replaced.
        statusButton.setText(HtmlUtils.spanImageMarkers(getContext(), statusTypeBtn.getText().toString(), R.drawable.order_icon_arrow_down));

        setVisibility(R.id.skorder_time_layout, View.VISIBLE);
        setVisibility(R.id.order_source_layout, View.VISIBLE);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_des_sk_order_list_item;
    }

    @Override
    protected String getListUrl() {
        // A non-empty isSaler extra switches to the sale-side search endpoint; a missing or empty
        // extra uses the plain route-order search.
        return TextUtils.isEmpty(getStringExtra("isSaler"))?"route/SearchRouteOrder":"route/SearchRouteOrderBySale";
    }

    @Override
    protected void initAdapter() {
        // The adapter is bound directly to pager.items, so whatever the pager adds or clears in
        // that list is what appears after the next notify, including the countdown text written by
        // countdownHandler.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), SkOrderViewHolder.class, pager.items);
    }

    @Override
    protected void onListLoaded(List<SkOrderBean> dataList) {

        // Gives every non-empty order at least one operation menu. A null or empty menu list is
        // replaced by a single entry with code "View". When the hiddenOpration extra is "1", every
        // order's existing list is replaced the same way.
        for (int i = 0; i < dataList.size(); i++) {
            if (EmptyUtils.isNotEmpty(dataList.get(i))) {
                if (EmptyUtils.isEmpty(dataList.get(i).operationMenus) || TextUtils.equals(getStringExtra("hiddenOpration"), "1")) {
                    dataList.get(i).operationMenus = new ArrayList<>();
                    HandleBean handleBean = new HandleBean();
                    handleBean.code = "View";
                    handleBean.name = "订单详情";
                    dataList.get(i).operationMenus.add(handleBean);
                }
            }
        }
        // Finds whether any item needs a countdown and stops at the first one found; the inner
        // break only leaves the flight loop, so the check after it is what ends the outer loop.
        boolean hasCountdown = false;
        for (SkOrderBean item : dataList) {
            // Parsed as (store order with zyReserveTime) or (non-empty payDeadline), the same
            // conditions countdownHandler uses to choose a deadline.
            if (item.isFeiyuZhangyuStore() && !TextUtils.isEmpty(item.zyReserveTime) || !TextUtils.isEmpty(item.payDeadline)) {
                hasCountdown = true;
                break;
            } else if (EmptyUtils.isNotEmpty(item.airTicketFlight_Items)) {
                for (TrafficOrderInfoBean orderInfoBean : item.airTicketFlight_Items) {
                    if (!TextUtils.isEmpty(orderInfoBean.payDeadline)) {
                        hasCountdown = true;
                        break;
                    }
                }
            }
            if (hasCountdown) {
                break;
            }
        }
        // When no loaded item needs a countdown, nothing changes here, so a timer started by an
        // earlier load keeps running.
        if (hasCountdown) {
            // Stops the previous timer before making a new one, so repeated loads never stack
            // several one-second ticks on the handler.
            cancelCountdown();
            countdownTimer = new Timer();
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    android.os.Message message = new android.os.Message();
                    message.what = 1;
                    countdownHandler.sendMessage(message);
                }
            };
            // Zero delay gives an immediate first tick, then one every 1000 ms. TimerTask.run
            // executes on the Timer's own thread, which is why it only posts a Message instead of
            // touching views.
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }

    /**
     * Formats the time left until endTime, in epoch seconds. Zero or less gives the timed-out
     * label, 24 hours or more gives whole days only, anything else gives zero-padded HH:MM:SS.
     * Example: 3725 s left gives Hours 1, Minutes 125 / 60 = 2, Seconds 125 % 60 = 5, so
     * "01:02:05". 90000 s left gives Hours 25, shown as 25 / 24 = 1 day, with the remaining hour
     * dropped.
     */
    private String formatCountdown(long endTime) {
        String sksy = "";
        long nowTime = System.currentTimeMillis() / 1000;
        long betweenTime = endTime - nowTime;
        // Exactly zero seconds left already counts as timed out.
        if (betweenTime <= 0) {
            sksy = "已超时";
        } else {
            long Hours = betweenTime / 3600;
            if (Hours >= 24) {
                sksy = (Hours / 24) + "天";
            } else {
                long Minutes = (betweenTime % 3600) / 60;
                // Seconds within the current minute, 0 to 59.
                long Seconds = (betweenTime % 3600) % 60 % 60;
                if (Hours < 10) {
                    sksy = "0" + Hours + ":";
                } else {
                    sksy = Hours + ":";
                }
                if (Minutes < 10) {
                    sksy += "0" + Minutes + ":";
                } else {
                    sksy += Minutes + ":";
                }
                if (Seconds < 10) {
                    sksy += "0" + Seconds;
                } else {
                    sksy += Seconds;
                }
            }
        }

        return sksy;
    }

    /**
     * Cancels and nulls both objects so the next onListLoaded starts from no timer; does nothing
     * when neither exists.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * 取消订单
     *
     * @param guid
     */
    public void cancelOrder(final String guid) {
        // Plain confirm prompt; the negative button has no listener, so declining only closes the
        // dialog and sends no request.
        AlertDialog.Builder mUploadPhotoDialog = new AlertDialog.Builder(getContext());
        mUploadPhotoDialog.setMessage("您确定取消此订单吗");
        mUploadPhotoDialog.setNegativeButton("取消", null);
        mUploadPhotoDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                // Cancels with an empty remark, unlike onRefuse2, which forwards the remark the
                // user entered.
                orderApi.cancelRouteOrder(TAG, guid, "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The Boolean result is cast but its value is not inspected; any success
                        // toasts and reloads.
                        onResult((Boolean) result);
                    }

                    public void onResult(Boolean status) {
                        showToast("操作成功");
                        // Reload sequence used after each successful action: clear the pager, show
                        // the loading layout, request page 1. refreshOrders runs the same three
                        // steps.
                        pager.clearItems();
                        showLoadingView(R.id.loading_layout, R.layout.common_loading);
                        loadOrders(1);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Falls back to a generic failure text when the server error carries no
                        // message.
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            }
        });
        mUploadPhotoDialog.show();
    }

    /**
     * 检查后取消订单
     *
     * @param orderGuid
     */
    public void checkAndCancelOrder(String orderGuid) {
        // Two-stage cancel. It first asks the server whether a face-pay payment is still unpaid.
        // True offers to cancel that payment and then the order; false shows the plain cancel
        // prompt. Either way nothing is cancelled until the user confirms.
        showDialog();
        orderApi.checkFacePayUnpaid(TAG, orderGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                if (status) {
                    AlertDialog.Builder mUploadPhotoDialog = new AlertDialog.Builder(getContext());
                    mUploadPhotoDialog.setMessage("当前订单正在支付中，是否取消支付？");
                    mUploadPhotoDialog.setNegativeButton("否", null);
                    mUploadPhotoDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Shows the dialog again, because the outer check's onFinish has
                            // dismissed it by the time the user answers.
                            showDialog();
                            // Chained calls: cancelFacePayTrade must succeed before
                            // cancelRouteOrder runs. This callback defines no onFinish, so the
                            // dialog is closed either by onFailure here or by the inner
                            // cancelRouteOrder's onFinish.
                            orderApi.cancelFacePayTrade(TAG, orderGuid, new RequestCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    onResult((Boolean) result);
                                }

                                public void onResult(Boolean status) {
                                    // Runs whatever Boolean cancelFacePayTrade returned, still
                                    // with an empty remark.
                                    orderApi.cancelRouteOrder(TAG, orderGuid, "", new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            onResult((Boolean) result);
                                        }

                                        public void onResult(Boolean status) {
                                            showToast("操作成功");
                                            pager.clearItems();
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

                                @Override
                                public void onFailure(RequestError error) {
                                    showToast(error.getMessage());
                                    dismissDialog();
                                }
                            });
                        }
                    });
                    // Shown from inside the network callback, so the prompt appears only after the
                    // unpaid check has answered.
                    mUploadPhotoDialog.show();
                } else {
                    AlertDialog.Builder mUploadPhotoDialog = new AlertDialog.Builder(getContext());
                    mUploadPhotoDialog.setMessage("您确定取消此订单吗");
                    mUploadPhotoDialog.setNegativeButton("取消", null);
                    mUploadPhotoDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            orderApi.cancelRouteOrder(TAG, orderGuid, "", new RequestCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    onResult((Boolean) result);
                                }

                                public void onResult(Boolean status) {
                                    showToast("操作成功");
                                    pager.clearItems();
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
                    mUploadPhotoDialog.show();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened for the unpaid check; each confirm branch opens its own
                // again only when the user confirms.
                dismissDialog();
            }
        });
    }

    /**
     * 确认订单
     *
     * @param guid
     */
    public void confirmOrderDialog(final String guid, String orderCode) {
        AlertDialog.Builder mUploadPhotoDialog = new AlertDialog.Builder(getContext());
        // A null or empty orderCode leaves a gap in the prompt instead of printing "null".
        mUploadPhotoDialog.setMessage("您确定要确认此编号为" + (TextUtils.isEmpty(orderCode) ? "" : orderCode) + "的订单吗？");
        mUploadPhotoDialog.setNegativeButton("取消", null);
        mUploadPhotoDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                showDialog();
                // Confirms through confirmSignUpObp, and only after the user accepts the prompt.
                orderApi.confirmSignUpObp(TAG, guid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onResult((Boolean) result);
                    }

                    public void onResult(Boolean status) {
                        showToast("操作成功");
                        pager.clearItems();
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
        mUploadPhotoDialog.show();
    }

    /**
     * Cancels the withdraw request directly, with no confirmation prompt.
     */
    public void cancelObpWithdraw(String guid) {
        showDialog();
        orderApi.cancelApplyWithdrawObp(TAG, guid, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                showToast("操作成功");
                pager.clearItems();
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

    /**
     * 有位报名确认
     *
     * @param guid
     * @param type
     */
    public void confirmSignUp(String guid, String type) {
        showDialog();
        // The type argument is forwarded unchanged; onSubmit supplies it from the dialog's res
        // value.
        orderApi.confirmSignUpOsp(TAG, guid, type, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                showToast("操作成功");
                pager.clearItems();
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

    /**
     * 退位确认
     */
    public void confirmBack(String guid, String type) {
        showDialog();
        // Same flow as confirmSignUp but against confirmBackOsp; reached from onSubmit when from
        // is "BackConfirm".
        orderApi.confirmBackOsp(TAG, guid, type, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                showToast("操作成功");
                pager.clearItems();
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

    /**
     * Asks for confirmation first, then calls confirmPlanOsp with guid and type unchanged.
     */
    public void confirmPlan(final String guid, final String type) {
        AlertDialog.Builder mUploadPhotoDialog = new AlertDialog.Builder(getContext());
        mUploadPhotoDialog.setMessage("是否计调确认？");
        mUploadPhotoDialog.setNegativeButton("取消", null);
        mUploadPhotoDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                showDialog();
                orderApi.confirmPlanOsp(TAG, guid, type, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onResult((Boolean) result);
                    }

                    public void onResult(Boolean status) {
                        showToast("操作成功");
                        pager.clearItems();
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
        mUploadPhotoDialog.show();
    }

    /**
     * 肥鱼-发往供应商，供应商撤回
     *
     * @param guid
     */
    public void cancelOspWithdraw(String guid) {
        showDialog();
        // Sends the withdraw cancellation right away, without a prompt.
        orderApi.cancelApplyWithdrawOsp(TAG, guid, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                showToast("操作成功");
                pager.clearItems();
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

    /**
     * 肥鱼-供应商确认
     *
     * @param guid
     */
    public void confirmBill(String guid) {
        showDialog();
        // Supplier confirmation sent directly, without a prompt; success reloads page 1.
        orderApi.confirmBill(TAG, guid, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                showToast("操作成功");
                pager.clearItems();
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

    /**
     * 供应商撤回
     *
     * @param orderGuid
     * @param remark
     */
    public void withdrawOsp(String orderGuid, String remark) {
        showDialog();
        // The remark is forwarded to the server as given, with no empty check here.
        orderApi.withdrawOsp(TAG, orderGuid, remark, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                showToast("操作成功");
                pager.clearItems();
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

    /**
     * 订单支付
     *
     * @param guid
     * @param orderCode
     */
    public void payRoute(final String guid, String orderCode) {
        // Pays after a prompt. checkRouteOnlinePay decides the path: success submits the payment
        // in-app, failure opens the web payment page instead of showing an error.
        AlertDialog.Builder mUploadPhotoDialog = new AlertDialog.Builder(getContext());
        mUploadPhotoDialog.setMessage("您确定要确认此编号为" + (TextUtils.isEmpty(orderCode) ? "" : orderCode) + "的订单吗？");
        mUploadPhotoDialog.setNegativeButton("取消", null);
        mUploadPhotoDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                showDialog();
                orderApi.checkRouteOnlinePay(TAG, guid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onResult((Boolean) result);
                    }

                    public void onResult(Boolean status) {
                        // Runs regardless of the Boolean returned by the check. The outer callback
                        // defines no onFinish, so the dialog stays up until this inner call's
                        // onFinish.
                        orderApi.submitRoutePayment(TAG, guid, new RequestCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                onResult((Boolean) result);
                            }

                            public void onResult(Boolean status) {
                                showToast("操作成功");
                                pager.clearItems();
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

                    @Override
                    public void onFailure(RequestError error) {
                        // fall back to the web payment page
                        HashMap params = new HashMap<>();
                        // Query parameters Guid and type are turned into a query string by
                        // CommonUtils.buildQueryString and appended to the shareBaseUrl path.
                        params.put("Guid", guid);
                        params.put("type", "10");
                        NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(params), getActivity());
                        // Closes the dialog here because the outer callback has no onFinish to do
                        // it.
                        dismissDialog();
                    }
                });
            }
        });
        mUploadPhotoDialog.show();
    }

    /**
     * Set by showBookingTypeDialog just before launching a ticket search ("1" one-way, "2" round
     * trip, "3" connecting) and read back in onActivityResult. An empty value makes
     * onActivityResult ignore the result.
     */
    private String roundtripType = "";

    /**
     * 主动预约 dialog
     */
    public void showBookingTypeDialog() {
        // The listener is attached after show(); selections arrive through onBookingTypeSelected.
        BookingTypeDialog dialog = BookingTypeDialog.newInstance();
        dialog.show(getSupportFragmentManager(), TAG);
        dialog.setListener(new BookingTypeDialog.OnBookingTypeListener() {
            @Override
            public void onBookingTypeSelected(int position) {
                // Maps the chosen position to screen, trafficType, roundtripType and request code:
                // 0 gives the one-way screen, 4, "1", 1000; 1 gives the same screen, 5, "2", 1000;
                // 2 gives BuyBigTrafficActivity, 0, "3", 2000. Any other position does nothing.
                if (position == 0) {

                    //单程
                    Intent intent = new Intent(getContext(), BuyOneWayTrafficActivity.class);
                    intent.putExtra("groupGuid", selectedOrder.scheduleGuid);
                    intent.putExtra("trafficType", 4);
                    intent.putExtra("routeOrderGuid", selectedOrder.guid);
                    roundtripType = "1";
                    startActivityForResult(intent, 1000);
                } else if (position == 1) {

                    //往返
                    Intent intent = new Intent(getContext(), BuyOneWayTrafficActivity.class);
                    intent.putExtra("groupGuid", selectedOrder.scheduleGuid);
                    intent.putExtra("trafficType", 5);
                    intent.putExtra("routeOrderGuid", selectedOrder.guid);
                    roundtripType = "2";
                    startActivityForResult(intent, 1000);
                } else if (position == 2) {

                    //联程
                    Intent intent = new Intent(getContext(), BuyBigTrafficActivity.class);
                    intent.putExtra("groupGuid", selectedOrder.scheduleGuid);
                    intent.putExtra("trafficType", 0);
                    intent.putExtra("routeOrderGuid", selectedOrder.guid);
                    roundtripType = "3";
                    startActivityForResult(intent, 2000);
                }
            }
        });
    }

    /**
     * 更新当前订单
     * 先判断当前单是否有在支付中的机票，有则取消支付
     */
    public void openUpdateOrder() {
        showDialog();
        // Before the update screen opens, any face-pay payment still pending on the selected order
        // must be cancelled. If the user declines, the update screen is not opened.
        orderApi.checkFacePayUnpaid(TAG, selectedOrder.guid, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                if (status) {
                    AlertDialog.Builder mUploadPhotoDialog = new AlertDialog.Builder(getContext());
                    mUploadPhotoDialog.setMessage("当前订单正在支付中，是否取消支付？");
                    mUploadPhotoDialog.setNegativeButton("否", null);
                    mUploadPhotoDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Shows the dialog again, because the outer check's onFinish has
                            // already dismissed it.
                            showDialog();
                            orderApi.cancelFacePayTrade(TAG, selectedOrder.guid, new RequestCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    onResult((Boolean) result);
                                }

                                // Opens UpdateOrderActivity whatever Boolean the cancel returned;
                                // request code 100 makes onActivityResult reload the list when it
                                // returns RESULT_OK.
                                public void onResult(Boolean status) {
                                    Intent intent = new Intent(getContext(), UpdateOrderActivity.class);
                                    intent.putExtra("guid", selectedOrder.guid);
                                    startActivityForResult(intent, 100);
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
                    });
                    mUploadPhotoDialog.show();
                } else {
                    // No payment pending, so the update screen opens at once with the same request
                    // code 100.
                    Intent intent = new Intent(getContext(), UpdateOrderActivity.class);
                    intent.putExtra("guid", selectedOrder.guid);
                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Falls back to a generic failure text when the error message is empty.
                showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }


    /**
     * 打开订单评论页面
     */
    public void openOrderComment() {
        // Passes the order's identifiers and its evaluated state to the comment screen; request
        // code 200 triggers a reload on RESULT_OK.
        if (selectedOrder != null) {
            Intent intent = new Intent(getContext(), OrderCommentActivity.class);
            intent.putExtra("orderName", selectedOrder.name);
            intent.putExtra("orderCode", selectedOrder.orderCode);
            intent.putExtra("orderGuid", selectedOrder.guid);
            intent.putExtra("routeCode", selectedOrder.routeCode);
            intent.putExtra("routeGuid", selectedOrder.routeGuid);
            intent.putExtra("scheduleCode", selectedOrder.scheduleCode);
            intent.putExtra("scheduleGuid", selectedOrder.scheduleGuid);
            intent.putExtra("isEvaluate", selectedOrder.isOrderEvaluate());
            startActivityForResult(intent, 200);
        }
    }

    /**
     * 绑定游客
     */
    public void openBindingTourist() {
        // Only flight items with ticketProp "1" that are waiting for a seat are passed on. The
        // list may be empty and the screen still opens. roundtripType is fixed to "3" here.
        if (selectedOrder != null && EmptyUtils.isNotEmpty(selectedOrder.airTicketFlight_Items)) {
            ArrayList<TrafficOrderInfoBean> selectedData = new ArrayList<>();
            for (TrafficOrderInfoBean trafficOrderInfo : selectedOrder.airTicketFlight_Items) {
                if (TextUtils.equals("1", trafficOrderInfo.ticketProp) && trafficOrderInfo.isWaitingSeat()) {
                    selectedData.add(trafficOrderInfo);
                }
            }
            // Request code 300 makes onActivityResult reload the list on RESULT_OK.
            Intent intent = new Intent(getContext(), BindingTouristActivity.class);
            intent.putExtra("roundtripType", "3");
            intent.putExtra("routeOrderGuid", selectedOrder.guid);
            intent.putExtra("list", selectedData);
            startActivityForResult(intent, 300);
        }
    }

    /**
     * 有位报名确认
     *
     * @param guid
     * @param type
     */
    public void confirmRouteSignUp(String guid, String type) {
        showDialog();
        // Reached from onAgree with the dialog's res value as type; success reloads page 1.
        orderApi.confirmRouteSignUp(TAG, guid, type, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onResult((Boolean) result);
            }

            public void onResult(Boolean status) {
                showToast("操作成功");
                pager.clearItems();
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

    @Override
    public void onSubmit(String guid, String res, String from) {
        if (TextUtils.equals(from, "SignUpConfirm")) {

            //有位报名-确认
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                confirmSignUp(guid, res);
            }
        } else if (TextUtils.equals(from, "BackConfirm")) {

            //退位确认
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                confirmBack(guid, res);
            }
        }
    }

    /**
     * Refusal cancels the order with the user's remark. Both account-type branches make the same
     * cancelRouteOrder call with the same callback steps.
     */
    @Override
    public void onRefuse2(final String guid, String remark, String type) {
        //肥鱼-供应商拒绝
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {

            showDialog();
            orderApi.cancelRouteOrder(TAG, guid, remark, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    onResult((Boolean) result);
                }

                public void onResult(Boolean status) {
                    showToast("操作成功");
                    pager.clearItems();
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
        } else {
            showDialog();
            orderApi.cancelRouteOrder(TAG, guid, remark, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    onResult((Boolean) result);
                }

                public void onResult(Boolean status) {
                    showToast("操作成功");
                    pager.clearItems();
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
    }

    /**
     * Only "SignUpConfirm" is handled, sending res on as the type to confirmRouteSignUp; other
     * values are ignored.
     */
    @Override
    public void onAgree(String guid, String res, String from) {
        if (TextUtils.equals(from, "SignUpConfirm")) {

            //有位报名-确认
            confirmRouteSignUp(guid, res);
        }
    }

    /**
     * A "SignUpConfirm" refusal goes through checkAndCancelOrder, so a pending face-pay payment is
     * offered for cancellation before the order is cancelled.
     */
    @Override
    public void onRefuse(String guid, String remark, String type) {
        if (TextUtils.equals(type, "SignUpConfirm")) {
            //有位报名-取消
            checkAndCancelOrder(guid);
        }
    }

    /**
     * Public entry point for the reload sequence, the same three steps every successful action
     * runs.
     */
    public void refreshOrders() {
        pager.clearItems();
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        loadOrders(1);
    }

    /**
     * Cancels the task and timer so no more ticks are posted to countdownHandler once the activity
     * is gone; the fields keep their references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Dispatches by request code. 1000 and 2000 carry ticket searches started from the booking
     * dialog, and 100, 200 and 300 come back from the update, comment and binding screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // The extra must be present, non-empty and a TicketData, otherwise the result is
            // ignored.
            if (data != null && EmptyUtils.isNotEmpty(data.getSerializableExtra("data")) && data.getSerializableExtra("data") instanceof TicketData) {

                //机票搜索
                TicketData ticketData = (TicketData) data.getSerializableExtra("data");
                // Returns without opening anything when no booking type was recorded, the selected
                // order has no guid, or the ticket data is empty.
                if (TextUtils.isEmpty(roundtripType) || TextUtils.isEmpty(selectedOrder.guid) || EmptyUtils.isEmpty(ticketData)) {
                    return;
                }

                // For round trip "2", the flight picked on the one-way search screen is moved from
                // the go slots to the back slots, with goData and goSeatData nulled, so the
                // fill-order screen receives it as the return leg.
                if (TextUtils.equals("2", roundtripType)) {
                    ticketData.backData = ticketData.goData;
                    ticketData.backSeatData = ticketData.goSeatData;
                    ticketData.goData = null;
                    ticketData.goSeatData = null;
                }

                // Opened with startActivity, not for a result, so finishing the fill-order screen
                // does not reload this list.
                Intent intent = new Intent(getContext(), BuyTrafficFillOrderActivity.class);
                intent.putExtra("data", ticketData);
                intent.putExtra("routeOrderGuid", selectedOrder.guid);
                intent.putExtra("roundtripType", roundtripType);
                intent.putExtra("groupGuid", selectedOrder.scheduleGuid);
                startActivity(intent);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2000) {
            if (data != null && EmptyUtils.isNotEmpty(data.getSerializableExtra("data")) && data.getSerializableExtra("data") instanceof TicketData) {

                TicketData ticketData = (TicketData) data.getSerializableExtra("data");
                // selectedTicketData is optional; a missing extra casts to null and is forwarded
                // as null.
                TicketData selectedTicketData = (TicketData) data.getSerializableExtra("selectedTicketData");
                if (TextUtils.isEmpty(roundtripType) || TextUtils.isEmpty(selectedOrder.guid) || EmptyUtils.isEmpty(ticketData)) {
                    return;
                }

                Intent intent = new Intent(getContext(), BuyTrafficFillOrderActivity.class);
                intent.putExtra("data", ticketData);
                intent.putExtra("routeOrderGuid", selectedOrder.guid);
                intent.putExtra("roundtripType", roundtripType);
                intent.putExtra("selectedTicketData", selectedTicketData);
                intent.putExtra("groupGuid", selectedOrder.scheduleGuid);
                startActivity(intent);
            }
        } else if (resultCode == RESULT_OK && (requestCode == 100 || requestCode == 200 || requestCode == 300)) {
            pager.clearItems();
            showLoadingView(R.id.loading_layout, R.layout.common_loading);
            loadOrders(1);
        }
    }


    @Override
    protected String getSearchHint() {
        // Hint text for the inherited search box, listing the fields the search matches.
        return "订单号/产品名称/线路编号/游客姓名";
    }

    @NonNull
    @Override
    protected String getToolbarTitle() {
        return "肥鱼订单";
    }

    @Override
    protected String getStatusConditionUrl() {
        // Endpoint the inherited code uses to fetch the status filter options behind the status
        // button.
        return "route/GetSearchRouteLineOrderStatusConditions";
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Reports the lifecycle event to NBSAppInstrumentation before delegating to super.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        // Reports the post-resume event before delegating to super.
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // Brackets super.onRestart between begin and end instrumentation calls so the restart
        // itself is measured.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Marks the start of resume for instrumentation before super.onResume runs.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Tells NBSApplicationStateMonitor the activity started, ahead of super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Tells NBSApplicationStateMonitor the activity stopped, ahead of super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
