/*
 * Shows the self-run order list and keeps a payment countdown running for each order. After each
 * page loads, onListLoaded gives orders with no actions a default details entry. If any order has
 * a pay deadline, it starts a Timer whose task posts message 1 to the handler once a second. The
 * handler runs on the UI thread, rewrites each order's countdown text through formatCountdown and
 * refreshes the adapter, and stops the timer once no deadline is still ahead.
 * loadShippingConditions cancels the timer, and runs before each new timer starts and in
 * onDestroy; confirmOrder and cancelOrder ask for confirmation, call OrderApi and reload from page
 * one on success.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Button;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.SelfRunOrderHolder;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.SelfRunOrderBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自营订单列表
 */
@NBSInstrumented
public class SelfRunOrderListActivity extends OrderListActivity<SelfRunOrderBean, SelfRunOrderHolder, DataResult<RecordsData<SelfRunOrderBean>>> {

    /**
     * Timer and task exist only while a countdown is running. loadShippingConditions clears both,
     * so a new load never leaves two timers posting ticks.
     */
    private Timer timer;
    private TimerTask timerTask;
    private OrderApi orderService = new OrderApi();
    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * activity, which is the main thread. Ticks from the background Timer thread arrive here, so
     * adapter updates happen on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {  //倒计时
                    // Stays true unless some order's deadline is still in the future. An empty
                    // item list, or a list where every deadline has passed, also leaves it true,
                    // and that stops the timer.
                    boolean isOvertime = true;
                    if (EmptyUtils.isNotEmpty(pager.items)) {
                        for (SelfRunOrderBean bean : pager.items) {
                            if (!TextUtils.isEmpty(bean.selfRun_payDeadline)) {  //计算截至支付时间
                                Date date = DateUtils2.parseDate(bean.selfRun_payDeadline, "yyyy-MM-dd HH:mm:ss");
                                // Deadline in epoch seconds. A string that fails to parse gives 0,
                                // which counts as past and is shown as overtime.
                                long time = (date != null ? date.getTime() / 1000 : 0);
                                long diff = time - (System.currentTimeMillis() / 1000);
                                if (diff > 0) {
                                    isOvertime = false;
                                }
                                // formatCountdown gets only the deadline seconds and recomputes
                                // the difference from the clock itself.
                                bean._countDownTimeStr = formatCountdown(time);  //更新倒计时
                            }
                        }
                        // The adapter was built on pager.items, so changing fields on those same
                        // beans and then notifying is enough to redraw the rows.
                        adapter.notifyDataSetChanged();
                    }
                    if (isOvertime) {
                        // Every deadline has passed, so cancel the timer; ticks stay stopped until
                        // the next load starts a new one.
                        loadShippingConditions();
                    }
                }
                break;
            }
        }
    };

    @NonNull
    @Override
    protected String getToolbarTitle() {
        return "自营订单";
    }

    @Override
    protected String getSearchHint() {
        return "订单ID";
    }

    @Override
    protected String getListUrl() {
        return "route/SearchRouteOrder";
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_selfrun_order_item_layout;
    }

    @Override
    protected void initAdapter() {
        // Passes pager.items to the adapter; the handler later edits these same bean objects in
        // place and then notifies it.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), SelfRunOrderHolder.class, pager.items);
    }

    @Override
    protected void onListLoaded(List<SelfRunOrderBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            // An order gets only the details entry ("View") when it has no menus. It also gets
            // only that entry when the hiddenOpration extra is "1", which replaces any actions the
            // order already had. Null beans are skipped.
            if (EmptyUtils.isNotEmpty(beans.get(i)) && (EmptyUtils.isEmpty(beans.get(i).operationMenus) || TextUtils.equals(getStringExtra("hiddenOpration"), "1"))) {
                beans.get(i).operationMenus = new ArrayList<>();
                HandleBean bean = new HandleBean();
                bean.code = "View";
                bean.name = "订单详情";
                beans.get(i).operationMenus.add(bean);
            }
        }

        // True means at least one order has a pay deadline, so a countdown is needed.
        boolean hasReplied = false;  //是否需打开倒计时
        for (SelfRunOrderBean bean : beans) {
            if (!TextUtils.isEmpty(bean.selfRun_payDeadline)) {  //具备支付截至时间，开启倒计时
                hasReplied = true;
                break;
            }
        }
        // Cancel any timer from an earlier load first; without this, a reload would leave the old
        // timer ticking alongside the new one.
        loadShippingConditions();  //停止已有的倒计时
        if (hasReplied) {  //打开倒计时
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message); // 每隔1s刷新
                }
            };
            // The first tick runs right away and then every 1000 ms, so the countdown text appears
            // without a one-second wait.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Turns a deadline in epoch seconds into text relative to now. With 3725 seconds left: hours
     * 1, minutes 125/60=2, seconds 5, giving 01:02:05. With 90000 seconds: hours 25, so only whole
     * days show, as 1天. Zero or negative gives 已超时.
     */
    private String formatCountdown(long endTime) {
        String timeStr = "";
        long diff = endTime - System.currentTimeMillis() / 1000; //时间差的秒数
        if (diff <= 0) {  //时间差为负数，则超时
            timeStr = "已超时";
        } else {  //否则格式化当前时间与目标时间的时间差
            long hours = diff / 3600;  //小时
            if (hours >= 24) {  //大于24小时，直接以天显示
                long day = hours / 24;
                timeStr = day + "天";
            } else {  //小于24小时以时:分:秒显示
                long minutes = diff % 3600 / 60; //分钟数
                // diff % 60 alone already gives the seconds; the second % 60 leaves the value
                // unchanged.
                long second = diff % 60 % 60; //秒数
                if (hours < 10) {
                    timeStr = "0" + hours + ":";
                } else {
                    timeStr = hours + ":";
                }
                if (minutes < 10) {
                    timeStr += ("0" + minutes + ":");
                } else {
                    timeStr += (minutes + ":");
                }
                if (second < 10) {
                    timeStr += ("0" + second);
                } else {
                    timeStr += second;
                }
            }
        }
        return timeStr;
    }

    /**
     * Asks the user to confirm the order with the given code, then sends the confirmation for
     * guid. The progress dialog shows before the request, and onFinish dismisses it after success
     * or failure. A failure toasts the server message, or 操作失败 when that message is empty.
     */
    public void confirmOrder(final String guid, String code) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getContext());
        dialog.setMessage("您确定要确认此编号为" + (TextUtils.isEmpty(code) ? "" : code) + "的订单吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.confirmSignUpObp(TAG, guid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The result is cast to Boolean, but handleSuccess ignores its value: any
                        // success resets paging and reloads page one under a loading view.
                        handleSuccess((Boolean) data);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }

                    public void handleSuccess(Boolean aBoolean) {
                        showToast("操作成功");
                        pager.reset();
                        showLoadingView(R.id.loading_layout, R.layout.common_loading);
                        loadOrders(1);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Same flow as confirmOrder, but sends a cancel request for guid with an empty string as the
     * third argument.
     */
    public void cancelOrder(final String guid) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getContext());
        dialog.setMessage("您确定要取消订单吗");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderService.cancelRouteOrder(TAG, guid, "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((Boolean) data);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }

                    public void handleSuccess(Boolean aBoolean) {
                        showToast("操作成功");
                        pager.reset();
                        showLoadingView(R.id.loading_layout, R.layout.common_loading);
                        loadOrders(1);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Stops the countdown by cancelling and clearing both the timer and its task. Each part is
     * skipped when already null, so repeated calls do nothing extra.
     */
    private void loadShippingConditions() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps ticks from reaching the handler after the activity is
        // destroyed.
        super.onDestroy();
        loadShippingConditions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button timeButton = (Button) findViewById(R.id.time_type_btn);
        timeButton.setText("下单日期");
        // The label set just above is read back and replaced by the result of spanImageMarkers
        // with the down-arrow drawable.
        timeButton.setText(HtmlUtils.spanImageMarkers(getContext(), timeButton.getText().toString(), R.drawable.order_icon_arrow_down));

        Button statusButton = (Button) findViewById(R.id.status_type_btn);
        statusButton.setText("状态");
        statusButton.setText(HtmlUtils.spanImageMarkers(getContext(), statusButton.getText().toString(), R.drawable.order_icon_arrow_down));
    }

    /**
     * Overwrites every given bean with the same fixed field values and a five-entry action menu:
     * View, Cancel, Confirm, InputFinishDate and BackVerify.
     */
    private void fillSampleData(List<SelfRunOrderBean> beans) {
        for (SelfRunOrderBean bean : beans) {
            bean.selfRun_mancount = "2";
            bean.selfRun_backMoney = "100";
            bean.selfRun_code = "2018042615553454";
            bean.selfRun_contactMan = "张三";
            bean.selfRun_contactTel = "13800000001";
            bean.selfRun_createdate = "2018-04-29 14:33";
            bean.selfRun_finishdate = "2018-05-22";
            bean.selfRun_orderGuid = "11111111";
            bean.selfRun_ordername = "泰国三日游";
            bean.selfRun_orderStatus = "2";
            bean.selfRun_orderStatusName = "未支付";
            bean.selfRun_payDeadline = "2019-05-30 20:00:00";
            bean.selfRun_totalMoney = "5800";
            ArrayList<HandleBean> beans1 = new ArrayList<>();
            HandleBean bean1 = new HandleBean();
            bean1.code = "View";
            bean1.name = "订单详情";
            beans1.add(bean1);
            HandleBean bean2 = new HandleBean();
            bean2.code = "Cancel";
            bean2.name = "取消订单";
            beans1.add(bean2);
            HandleBean bean3 = new HandleBean();
            bean3.code = "Confirm";
            bean3.name = "确认订单";
            beans1.add(bean3);
            HandleBean bean4 = new HandleBean();
            bean4.code = "InputFinishDate";
            bean4.name = "录入完成日期";
            beans1.add(bean4);
            HandleBean bean5 = new HandleBean();
            bean5.code = "BackVerify";
            bean5.name = "退订审核";
            beans1.add(bean5);
            bean.operationMenus = beans1;
        }
    }
}
