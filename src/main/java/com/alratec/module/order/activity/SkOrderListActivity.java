/*
 * Shows a searchable, paged list of orders whose endpoint is chosen from the intent extras, and
 * runs the row actions: cancel, confirm, return, schedule confirmation, review and edit. Each
 * action follows the same path. It may show an AlertDialog, then shows the progress dialog and
 * calls one OrderApi method. On success it resets the pager and reloads page 1, and it dismisses
 * the progress dialog in onFinish. After each load, if any order has a reserve time, a Timer posts
 * a message every second to countDownHandler, which rewrites each row's countdown text on the main
 * thread. The timer and handler are the shared state that initViews and onDestroy tear down.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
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
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.dialog.BackConfirmDialog;
import com.alratec.module.order.dialog.SignUpConfirmDialog;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.adapter2.SkOrderHolder2;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Binds the generic list base to SkOrderBean rows, SkOrderHolder2 view holders and a
 * DataResult<RecordsData<SkOrderBean>> response. The two dialog listener interfaces deliver
 * results through onSubmit and onRefuse2.
 */
@NBSInstrumented
public class SkOrderListActivity extends OrderListActivity<SkOrderBean, SkOrderHolder2, DataResult<RecordsData<SkOrderBean>>> implements BackConfirmDialog.OnBackConfirmListener, SignUpConfirmDialog.OnSignUpConfirmListener {
    /**
     * One OrderApi instance serves every action. Each request passes TAG along with the order
     * guid.
     */
    private OrderApi orderApi = new OrderApi();
    /**
     * Only loadShippingConditions reads this field, and it dereferences currentOrder.guid
     * directly, so it must be set before that method is called.
     */
    public SkOrderBean currentOrder;
    public NBSTraceUnit traceUnit;
    /**
     * Non-null only while a countdown is running. onListLoaded creates it and initViews cancels
     * and clears it.
     */
    private Timer timer;
    /**
     * Kept alongside timer so initViews can cancel the task as well as the timer.
     */
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate and ends with exitMethod as the last statement, so
        // the whole creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Set after super.onCreate returns, so any code run inside super.onCreate still sees the
        // inherited value.
        isSkList = true;
        // Shows the order-type filter and hides the generic time filter. The time filter specific
        // to this list is shown further down instead.
        setVisibility(R.id.order_type_layout, View.VISIBLE);
        setVisibility(R.id.time_layout, View.GONE);

        Button statusTypeBtn = (Button) findViewById(R.id.status_type_btn);
        // This plain text is overwritten on the next line, which reads the text of the field
        // statusTypeBtn (the same button) and appends the down-arrow image.
        statusTypeBtn.setText("状态");
        statusTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(),this.statusTypeBtn.getText().toString(), R.drawable.order_icon_arrow_down));

        // Adds the list's own time filter and an order-source filter, shown only on this screen.
        setVisibility(R.id.skorder_time_layout, View.VISIBLE);
        setVisibility(R.id.order_source_layout, View.VISIBLE);
        NBSTraceEngine.exitMethod();
    }

    @Override
    @NonNull
    protected String getToolbarTitle() {
        // Toolbar title for the individual-traveller order list.
        return "散客订单";
    }

    @Override
    protected String getListUrl() {
        // productType "2" is checked first, so it wins even when isSaler is set. For example,
        // productType "2" with isSaler "1" yields route/SearchRouteOrder.
        if (TextUtils.equals("2", getStringExtra("productType"))) {
            return "route/SearchRouteOrder";
        } else if (!TextUtils.isEmpty(getStringExtra("isSaler"))) {
            return "order/SearchLineOrderBySale";
        } else {
            return "order/SearchLineOrder";
        }
    }

    @Override
    protected String getStatusConditionUrl() {
        // Uses the same productType "2" test as getListUrl, so the status filters come from the
        // same family of endpoints as the list.
        if (TextUtils.equals("2", getStringExtra("productType"))) {
            return "route/GetSearchRouteLineOrderStatusConditions";
        } else {
            return "order/GetSearchLineOrderStatusConditions";
        }
    }

    @Override
    protected String getSearchHint() {
        // The hint names the fields the search box matches: order number, product name, line code
        // and traveller name.
        return "订单号/产品名称/线路编号/游客姓名";
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_sk_order_list_item;
    }

    @Override
    protected void initAdapter() {
        // The adapter is built over pager.items itself, not a copy. Edits to those beans, such as
        // countDownTimeShow, appear after notifyDataSetChanged.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), SkOrderHolder2.class,
                pager.items);
    }

    /**
     * Normalises each row's action menu, then starts the one-second countdown if any row has a
     * reserve time.
     */
    @Override
    protected void onListLoaded(List<SkOrderBean> listDatas) {
        //没有操作菜单或要求隐藏操作时，只保留“订单详情”
        for (int i = 0; i < listDatas.size(); i++) {
            // Null entries are skipped here, so only present orders get a default menu.
            if(EmptyUtils.isNotEmpty(listDatas.get(i))) {
                // The menu is replaced by a single "View" (order details) entry when the order has
                // no menus, or when the extra equals "1", even if menus exist. For example, an
                // order with two menus plus that extra set to "1" ends up with only the details
                // entry.
                if (EmptyUtils.isEmpty(listDatas.get(i).operationMenus) || TextUtils.equals(getStringExtra("hiddenOpration"), "1")) {
                    listDatas.get(i).operationMenus = new ArrayList<>();
                    HandleBean bean = new HandleBean();
                    bean.code = "View";
                    bean.name = "订单详情";
                    listDatas.get(i).operationMenus.add(bean);
                }
            }
        }
        // Set to true by the first order that has a non-empty zyReserveTime. One such order is
        // enough to start the timer.
        boolean hasCd = false;
        for (SkOrderBean bean : listDatas) {
            if (!TextUtils.isEmpty(bean.zyReserveTime)) {
                hasCd = true;
                break;
            }
        }
        // The existing timer is cancelled before a new one is made. Without this, each reload
        // would leave another timer posting ticks.
        if (hasCd) {
            initViews();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so it only posts a
                    // message. The adapter is touched later, in countDownHandler on the thread
                    // that created the handler.
                    Message message = new Message();
                    message.what = 1;
                    countDownHandler.sendMessage(message);
                }
            };
            // A zero delay gives the first tick immediately, then one every 1000 ms until
            // initViews cancels it.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Turns an epoch time in seconds into the remaining-time text. The result is "已超时" (timed out)
     * when the time is now or past, whole days when 24 hours or more remain, and zero-padded
     * HH:mm:ss otherwise.
     */
    private String formatCountDown(long releaseTime) {
        String result = "";
        // Both sides are in seconds: releaseTime comes in as millis/1000, and the current time is
        // divided the same way.
        long diff = releaseTime - System.currentTimeMillis() / 1000;
        // Zero counts as timed out. A releaseTime of 0 from an unparseable date also lands here,
        // because its diff is negative.
        if (diff <= 0) {
            result = "已超时";
        } else {
            long hour = diff / 3600;
            // The day count is truncated and returned at once with no time part. For example, diff
            // 90000 gives hour 25, and 25/24 yields "1天".
            if (hour >= 24) {
                return hour / 24 + "天";
            }
            // Worked example: diff 3725 gives hour 1, minutes (3725 % 3600) / 60 = 2 and second
            // 125 % 60 = 5, formatted as "01:02:05".
            long minutes = (diff % 3600) / 60;
            long second = (diff % 3600) % 60 % 60;

            // Each part below 10 gets a leading zero, so every part is two digits. Hours are at
            // most 23 here, because larger values returned above.
            if (hour < 10) {
                result += "0" + hour + ":";
            } else {
                result += hour + ":";
            }

            if (minutes < 10) {
                result += "0" + minutes + ":";
            } else {
                result += minutes + ":";
            }
            if (second < 10) {
                result += "0" + second;
            } else {
                result += second;
            }
        }

        return result;
    }

    //每秒刷新列表中的倒计时显示
    private Handler countDownHandler = new Handler() {
        // Each tick recomputes the countdown for every order with a reserve time. The text is
        // derived fresh from zyReserveTime, not decremented, so it stays correct even if ticks are
        // delayed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes and an empty list are ignored, so a tick that arrives after the
            // list is cleared does nothing.
            if (msg.what == 1 && EmptyUtils.isNotEmpty(pager.items)) {
                for (SkOrderBean bean : pager.items) {
                    if (!TextUtils.isEmpty(bean.zyReserveTime)) {
                        // Stays 0 when parsing fails, which makes formatCountDown report the order
                        // as timed out.
                        long releaseTime = 0;
                        // Parsed with the pattern yyyy-MM-dd HH:mm:ss. A string in another format
                        // yields null and falls back to 0.
                        Date releaseTimeDate = DateUtils2.parseDate(bean.zyReserveTime, "yyyy-MM-dd HH:mm:ss");
                        if (releaseTimeDate != null) {
                            releaseTime = releaseTimeDate.getTime() / 1000;
                        }
                        bean.countDownTimeShow = formatCountDown(releaseTime);
                    }
                }
                // Refreshes the whole list, since any number of rows may have changed on this
                // tick.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Stops the countdown by cancelling and clearing both timer and task. The null checks let it
     * run when nothing is active, as happens on the first load or in onDestroy.
     */
    private void initViews() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Before opening the order edit page, asks the server whether a face-to-face payment is
     * pending. If one is, the user must agree to cancel it first. Otherwise the page opens
     * directly.
     */
    public void loadShippingConditions() {
        showDialog();
        orderApi.checkFacePayUnpaid(TAG, currentOrder.guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("当前订单正在支付中，是否取消支付？");
                    builder.setNegativeButton("否", null);
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog is shown again here. The outer callback's
                            // onFinish already dismissed it before the user tapped "是" (yes).
                            showDialog();
                            orderApi.cancelFacePayTrade(TAG, currentOrder.guid, new RequestCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {

                                    // The edit page opens only after the payment cancel succeeds.
                                    // If it fails, only a toast is shown and the page stays
                                    // closed.
                                    MyParams params = new MyParams();
                                    params.put("hidden_WebHeader", "1");
                                    params.put("operate", "1");
                                    params.put("orderGuid", currentOrder.guid);
                                    // The URL is shareBaseUrl plus the edit page path plus the
                                    // encoded query holding the order guid, the operate flag and
                                    // the header-hiding flag.
                                    NativeRouter.open(AppConstants.shareBaseUrl + "Order/FIT/LineOrderEdit.aspx?" + CommonUtils.buildQueryString(params), getContext());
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
                    builder.show();
                } else {
                    // No pending payment, so the same edit URL as the cancel branch opens with no
                    // prompt.
                    MyParams params = new MyParams();
                    params.put("hidden_WebHeader", "1");
                    params.put("operate", "1");
                    params.put("orderGuid", currentOrder.guid);
                    NativeRouter.open(AppConstants.shareBaseUrl + "Order/FIT/LineOrderEdit.aspx?" + CommonUtils.buildQueryString(params), getContext());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Falls back to "操作失败" (operation failed) when the server error carries no
                // message.
                showToast(TextUtils.isEmpty(error.getMessage())?"操作失败":error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Asks for confirmation, then cancels through the Osp endpoint with empty remarks. onRefuse2
     * uses the same endpoint but passes the user's remarks.
     */
    public void cancelOrder(final String guid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.cancelOrderOsp(TAG, guid, "", new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // After success the list restarts from page 1 behind the loading view, so
                        // the cancelled order's new state is fetched, not patched locally.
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
        });
        builder.show();
    }

    /**
     * Cancels through the Obp endpoint. It first checks for a pending face-to-face payment, and if
     * there is one, cancels the payment and then the order in sequence.
     */
    public void cancelOrderChecked(final String guid) {
        showDialog();
        orderApi.checkFacePayUnpaid(TAG, guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("当前订单正在支付中，是否取消支付？");
                    builder.setNegativeButton("否", null);
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Shown again because the outer onFinish dismissed the first progress
                            // dialog before this click.
                            showDialog();
                            orderApi.cancelFacePayTrade(TAG, guid, new RequestCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    // The order cancel starts only after the payment cancel
                                    // succeeds. This progress dialog stays up until the order
                                    // cancel's onFinish.
                                    orderApi.cancelOrderObp(TAG, guid, "", new RequestCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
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

                                // This callback has no onFinish override, so the failure path
                                // dismisses the dialog itself. On success the inner cancelOrderObp
                                // callback does it.
                                @Override
                                public void onFailure(RequestError error) {
                                    showToast(error.getMessage());
                                    dismissDialog();
                                }
                            });
                        }
                    });
                    builder.show();
                } else {
                    // No pending payment, so only the plain confirmation is shown before the same
                    // Obp cancel.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("您确定取消此订单吗");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog();
                            orderApi.cancelOrderObp(TAG, guid, "", new RequestCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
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
                    });
                    builder.show();
                }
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
     * Asks for confirmation naming the order number, then confirms the sign-up through the Obp
     * endpoint.
     */
    public void confirmOrder(final String guid, final String orderNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // A null or empty orderNo is replaced by "", so the prompt still reads as a sentence, just
        // without a number.
        builder.setMessage("您确定要确认此编号为" + (TextUtils.isEmpty(orderNo) ? "" : orderNo) + "的订单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.confirmSignUpObp(TAG, guid, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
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
        });
        builder.show();
    }

    /**
     * Runs with no confirmation prompt. It calls the Obp cancel-withdraw endpoint with the guid
     * and reloads page 1 on success.
     */
    public void backOrder(String guid) {
        showDialog();
        orderApi.cancelApplyWithdrawObp(TAG, guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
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
     * Osp sign-up confirmation with the user's remarks. onSubmit calls it for the "SignUpConfirm"
     * tag.
     */
    public void confirmSignUp(String guid, String remarks) {
        showDialog();
        orderApi.confirmSignUpOsp(TAG, guid, remarks, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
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
     * Osp return confirmation with remarks. onSubmit calls it for the "BackConfirm" tag.
     */
    public void confirmBackOrder(String guid, String remarks) {
        showDialog();
        orderApi.confirmBackOsp(TAG, guid, remarks, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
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
     * After the yes/no prompt, planInfo is passed unchanged to the Osp plan-confirm endpoint.
     */
    public void confirmSchedule(final String guid, final String planInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否计调确认？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.confirmPlanOsp(TAG, guid, planInfo, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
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
        });
        builder.show();
    }

    /**
     * Same flow as backOrder, but it calls the Osp variant of the cancel-withdraw endpoint.
     */
    public void finishOrder(String guid) {
        showDialog();
        orderApi.cancelApplyWithdrawOsp(TAG, guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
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
     * Calls confirmBill with no prompt, then reloads page 1 on success.
     */
    public void reviewOrder(String guid) {
        showDialog();
        orderApi.confirmBill(TAG, guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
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
     * Routes a confirm-dialog submit by its tag. Unknown tags do nothing.
     */
    @Override
    public void onSubmit(String guid, String remarks, String tag) {
        if (TextUtils.equals(tag, "SignUpConfirm")) {//报名确认
            // Only account type ACCOUNT_TYPE_2 triggers the request. For other account types,
            // submitting does nothing and no message is shown.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                confirmSignUp(guid, remarks);
            }
        } else if (TextUtils.equals(tag, "BackConfirm")) {//退回确认
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                confirmBackOrder(guid, remarks);
            }
        }
    }


    /**
     * Handles a refusal from a confirm dialog by cancelling the order with the entered remarks.
     * The account type picks the endpoint, and the tag is not used.
     */
    @Override
    public void onRefuse2(String guid, String remarks, String tag) {
        // ACCOUNT_TYPE_2 uses the Osp cancel endpoint.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            showDialog();
            orderApi.cancelOrderOsp(TAG, guid, remarks, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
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
        } else {
            // Every other account type uses the Obp cancel endpoint, with the same remarks and the
            // same reload on success.
            showDialog();
            orderApi.cancelOrderObp(TAG, guid, remarks, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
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
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle hook below reports the class name to the instrumentation library before
        // delegating to super.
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
        // The restart is wrapped in begin and end events around super.onRestart, so its duration
        // is recorded.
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
        // Start and stop are reported to the application-state monitor, which can then follow
        // foreground and background transitions.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first, so no new tick can be posted after the queue is cleared
        // below.
        initViews();
        // A null token removes every pending message and callback, so no queued tick runs against
        // the destroyed activity.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
