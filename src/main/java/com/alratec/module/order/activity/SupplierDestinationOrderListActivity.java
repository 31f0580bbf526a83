/*
 * Shows the supplier-side list of route orders and keeps a live countdown on each order that has a
 * deadline. When a page of orders loads, onListLoaded first gives orders without menus a single
 * detail entry. If any order has a deadline, it then starts a one-second Timer whose task posts
 * message 1 to uiHandler, which recomputes each order's countDownTimeShow on the main thread and
 * refreshes the adapter. The cancel, sign-up, pickup-confirm and withdraw actions each show a
 * progress dialog and call OrderApi, and on success reset the pager and reload page 1. The timer
 * fields are shared by onListLoaded, loadShippingConditions and onDestroy.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.adapter2.SupplierOrderHolder;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.dialog.SupplierZitiConfirmDialog;
import com.alratec.module.order.dialog.TuituanConfirmDialog;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 目的机构（供应商）的订单列表
 */
public class SupplierDestinationOrderListActivity extends OrderListActivity<SkOrderBean, SupplierOrderHolder, DataResult<RecordsData<SkOrderBean>>> implements SupplierZitiConfirmDialog.OnZitiConfirmListener, TuituanConfirmDialog.OnTuituanConfirmListener {

    /**
     * Created afresh in onListLoaded whenever a loaded page has a deadline, and cancelled in
     * loadShippingConditions and onDestroy together with countDownTask.
     */
    private Timer countDownTimer;
    private TimerTask countDownTask;
    public SkOrderBean currentOrder;
    private OrderApi orderService = new OrderApi();
    /**
     * The Handler is created on the thread that builds the activity, so messages posted from the
     * Timer's background thread are handled there, where views may be touched; only what == 1 is
     * acted on.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing happens while the list is empty. Each tick reads the deadline that matches
            // the order type: zyReserveTime for isFeiyuZhangyuStore orders, payDeadline for all
            // others.
            if (msg.what == 1 && EmptyUtils.isNotEmpty(pager.items)) {
                for (SkOrderBean order : pager.items) {
                    if (order.isFeiyuZhangyuStore()) {
                        if (!TextUtils.isEmpty(order.zyReserveTime)) {
                            long deadline = 0;
                            // The deadline is parsed as 'yyyy-MM-dd HH:mm:ss'; if parsing returns
                            // null, deadline stays 0, which formatCountDown reports as timed out.
                            Date deadlineDate = DateUtils2.parseDate(order.zyReserveTime, "yyyy-MM-dd HH:mm:ss");
                            if (deadlineDate != null) {
                                // Converted to whole seconds because formatCountDown compares it
                                // against the current time in seconds.
                                deadline = deadlineDate.getTime() / 1000;
                            }
                            order.countDownTimeShow = formatCountDown(deadline);
                        }
                    } else {
                        //有支付截止时间
                        if (!TextUtils.isEmpty(order.payDeadline)) {
                            long deadline = 0;
                            Date deadlineDate = DateUtils2.parseDate(order.payDeadline, "yyyy-MM-dd HH:mm:ss");
                            if (deadlineDate != null) {
                                deadline = deadlineDate.getTime() / 1000;
                            }
                            order.countDownTimeShow = formatCountDown(deadline);
                        }
                    }
                }
                // One full refresh per tick covers every order whose countdown text changed.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSkList = true;

        setVisibility(R.id.order_type_layout, View.VISIBLE);
        setVisibility(R.id.time_layout, View.GONE);

        Button statusBtn = (Button) findViewById(R.id.status_type_btn);
        statusBtn.setText("状态");
        statusBtn.setText(HtmlUtils.spanImageMarkers(getContext(), statusTypeBtn.getText().toString(), R.drawable.order_icon_arrow_down));
        setVisibility(R.id.order_source_layout, View.VISIBLE);

        Button shippingBtn = (Button) findViewById(R.id.shipping_btn);
        shippingBtn.setText(HtmlUtils.spanImageMarkers(getContext(), this.shippingBtn.getText().toString(), R.drawable.order_icon_arrow_down));
        setVisibility(R.id.shipping_layout, View.VISIBLE);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_supplier_destination_order_item;
    }

    @Override
    protected void initAdapter() {
        // The adapter is built over pager.items itself, so the handler's edits to those beans
        // appear on notifyDataSetChanged.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), SupplierOrderHolder.class, pager.items);
    }

    @Override
    protected void onListLoaded(List<SkOrderBean> orders) {
        //没有操作菜单或要求隐藏操作时，只给订单保留一个“订单详情”的按钮

        for (int i = 0; i < orders.size(); i++) {
            // Null entries are skipped. When the extra 'hiddenOpration' equals '1', existing menus
            // are replaced as well, so every order then offers only the 'View' entry.
            if (EmptyUtils.isNotEmpty(orders.get(i))
                    && (EmptyUtils.isEmpty(orders.get(i).operationMenus)
                    || TextUtils.equals(getStringExtra("hiddenOpration"), "1")
            )) {
                orders.get(i).operationMenus = new ArrayList<>();
                HandleBean handleBean = new HandleBean();
                handleBean.code = "View";
                handleBean.name = "订单详情";
                orders.get(i).operationMenus.add(handleBean);
            }
        }

        boolean shouldLoadShippingConditions = false;
        for (SkOrderBean order : orders) {
            // && binds tighter than ||, so this reads as (isFeiyuZhangyuStore and zyReserveTime
            // set) or payDeadline set; one matching order is enough to start the countdown.
            if (order.isFeiyuZhangyuStore() && !TextUtils.isEmpty(order.zyReserveTime) || !TextUtils.isEmpty(order.payDeadline)) {
                shouldLoadShippingConditions = true;
                break;
            }
        }

        if (shouldLoadShippingConditions) {
            // Cancels any timer left from an earlier load before a new one is made, so repeated
            // loads do not stack several timers posting to uiHandler.
            loadShippingConditions();
            countDownTimer = new Timer();
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    //因为在Timer中修改UI需要使用Handler
                    Message message = new Message();
                    message.what = 1;
                    uiHandler.sendMessage(message);
                }
            };
            // The first tick runs at once, then one every 1000 ms until the task is cancelled.
            countDownTimer.schedule(countDownTask, 0, 1000);
        }
    }

    /**
     * 将截止时间（秒）格式化为“00:00:00”形式的剩余时间，剩余1天以上直接显示天数
     */
    private String formatCountDown(long deadline) {
        // With 3725 seconds left, hour is 1, minute 2 and second 5, which gives '01:02:05' after
        // the zero-padding below. With 90000 seconds left, hour is 25, which gives '1天'. Zero or
        // negative gives '已超时'.
        long leaveSeconds = deadline - System.currentTimeMillis() / 1000;
        String timeText;
        if (leaveSeconds <= 0) {
            timeText = "已超时";
        } else {
            long hour = leaveSeconds / 3600;
            if (hour >= 24) {
                //大于24小时，直接显示天数
                long day = hour / 24;
                timeText = day + "天";
            } else {
                long minute = (leaveSeconds % 3600) / 60;
                long second = (leaveSeconds % 3600) % 60;

                if (hour < 10) {
                    timeText = "0" + hour + ":";
                } else {
                    timeText = hour + ":";
                }

                if (minute < 10) {
                    timeText += ("0" + minute + ":");
                } else {
                    timeText += (minute + ":");
                }

                if (second < 10) {
                    timeText += ("0" + second);
                } else {
                    timeText += second;
                }
            }
        }
        return timeText;
    }

    private void loadShippingConditions() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
    }

    /**
     * 取消订单
     */
    public void showCancelDialog(final String orderId) {
        // Nothing is sent unless the user taps the confirm button; the negative button only closes
        // the dialog.
        android.support.v7.app.AlertDialog.Builder cBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
        cBuilder.setMessage("您确定取消此订单吗");
        cBuilder.setNegativeButton("取消", null);
        cBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消订单
                showDialog();
                // An empty string is passed as the third argument. On success the Boolean result
                // is cast but its value is not read: any success resets paging and reloads from
                // page 1, so the order's new status and menus show.
                orderService.cancelRouteOrder(TAG, orderId, "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onOperationSuccess((Boolean) o);
                    }

                    public void onOperationSuccess(Boolean aBoolean) {
                        showToast("操作成功");
                        pager.reset();
                        showLoadingView(R.id.loading_layout, R.layout.common_loading);
                        loadOrders(1);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Falls back to a generic failure text when the error has no message.
                        showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Closes the progress dialog opened by showDialog before the request.
                        dismissDialog();
                    }
                });
            }
        });
        cBuilder.show();
    }

    /**
     * Passes type through unchanged to confirmRouteSignUp and follows the same reload-on-success
     * steps as the other order actions.
     */
    public void operateOrder(String orderId, String type) {

        showDialog();
        orderService.confirmRouteSignUp(TAG, orderId, type, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onOperationSuccess((Boolean) o);
            }

            public void onOperationSuccess(Boolean aBoolean) {
                showToast("操作成功");
                pager.reset();
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadOrders(1);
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

    /**
     * Reached through onZitiConfirm from SupplierZitiConfirmDialog; calls confirmRouteMention.
     */
    private void confirmOrder(String orderId) {
        showDialog();
        orderService.confirmRouteMention(TAG, orderId, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onOperationSuccess((Boolean) o);
            }

            public void onOperationSuccess(Boolean result) {
                showToast("操作成功");
                pager.reset();
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadOrders(1);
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

    /**
     * Reached through onRefund from TuituanConfirmDialog; calls withdrawRouteOrder.
     */
    private void finishOrder(String orderId) {
        showDialog();
        orderService.withdrawRouteOrder(TAG, orderId, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onOperationSuccess((Boolean) o);
            }

            public void onOperationSuccess(Boolean result) {
                showToast("操作成功");
                pager.reset();
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadOrders(1);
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

    @Override
    public void onZitiConfirm(String orderId) {
        confirmOrder(orderId);
    }

    @Override
    public void onRefund(String orderId) {
        finishOrder(orderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both are cancelled so the background timer stops posting to uiHandler once the screen is
        // gone.
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK together with one of these three request codes triggers a reload from
        // page 1; any other result leaves the list as it is.
        if (resultCode == RESULT_OK
                && (requestCode == 100
                || requestCode == 200
                || requestCode == 300)) {
            pager.reset();
            showLoadingView(R.id.loading_layout, R.layout.common_loading);
            loadOrders(1);
        }
    }

    @Override
    protected String getSearchHint() {
        return "订单编号/线路编号";
    }

    @NonNull
    @Override
    protected String getToolbarTitle() {
        return "肥鱼订单";
    }

    /**
     * Relative endpoint path returned to the base list activity for loading the orders.
     */
    @Override
    protected String getListUrl() {
        //订单列表
        return "route/SearchRouteOrder";
    }

    @Override
    protected String getStatusConditionUrl() {
        //订单状态筛选条件
        return "route/GetSearchRouteLineOrderStatusConditions";
    }

}
