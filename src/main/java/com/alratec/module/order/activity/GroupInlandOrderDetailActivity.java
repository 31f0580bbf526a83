/*
 * Shows the detail of one group inland order fetched by id. onCreate reads the id extra and
 * requests the order, and the success callback fills each section from the returned bean: header
 * fields, product cost rows, per-person quotation prices, contact, settlement rows, total and two
 * navigation links. On failure an EmptyView is shown, and its refresh button repeats the same
 * request. For orders awaiting a prepaid or final payment, a Timer ticks once a second on a
 * background thread and posts to a main-thread Handler, which recomputes the remaining time from
 * the stored bean and writes it into countdownText.
 */
package com.alratec.module.order.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.bean.GroupInlandOrderDetailBean;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.QuotationCostDetailBean;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class GroupInlandOrderDetailActivity extends BaseActivity {

    /**
     * One request helper for the activity; each load and retry goes through it with TAG as the
     * request tag.
     */
    private OrderApi orderApi = new OrderApi();

    /**
     * Last successfully loaded order, kept so the countdown Handler can read prepaidTime and
     * monitorType on each tick; null until the first success.
     */
    private GroupInlandOrderDetailBean orderDetail;

    /**
     * Order id from the "id" intent extra; an empty string when the extra is absent, and it is
     * sent to the API as is.
     */
    private String orderId;

    private EmptyView emptyView;

    /**
     * Starts true because the settlement block is shown expanded after a load; toggleSettleDetail
     * flips it and picks the arrow icon and visibility from the new value.
     */
    private boolean settleExpanded = true;

    /**
     * Timer and task are created together in startCountdown and cleared together in stopCountdown,
     * so either both are null or both are live.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Looked up in the success callback, so it stays null until the first load; the Handler checks
     * for null before using it.
     */
    private TextView countdownText;
    /**
     * Created on the main thread during activity construction, so the no-argument Handler binds to
     * the main Looper; the Timer thread posts here so that all view updates happen on the UI
     * thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is handled; startCountdown's task sends exactly that code.
            if (msg.what == 1) {
                // Every tick re-reads the bean instead of caching the deadline, so a reload with a
                // new prepaidTime takes effect on the next second.
                if (EmptyUtils.isNotEmpty(orderDetail) && !TextUtils.isEmpty(orderDetail.prepaidTime) && countdownText != null) {
                    long countdown = 0;
                    // The deadline is converted to epoch seconds to match formatCountdown's clock;
                    // if parsing fails countdown stays 0, which always formats as the timeout
                    // text.
                    Date date = DateUtils2.parseDate(orderDetail.prepaidTime, "yyyy-MM-dd HH:mm:ss");
                    if (date != null) {
                        countdown = date.getTime() / 1000;
                    }
                    // 2-待付预付款,且付款已经超时情况下,隐藏倒计时
                    if (TextUtils.equals("2", orderDetail.monitorType) &&
                            TextUtils.equals("已超时", formatCountdown(countdown))) {
                        // INVISIBLE rather than GONE keeps the text's space in the layout, so
                        // neighbouring views do not shift when an expired prepaid countdown
                        // disappears; an expired final-payment ("3") countdown keeps showing the
                        // timeout text.
                        countdownText.setVisibility(View.INVISIBLE);
                    } else {
                        countdownText.setVisibility(View.VISIBLE);
                        // The countdown is formatted again here rather than reused from the check
                        // above, so the value shown is computed a moment later than the one
                        // tested.
                        countdownText.setText(formatCountdown(countdown));
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_group_inland_detail_activity);
        setSecondToolbar("订单详情");
        // Read before any request is made, because loadOrderDetail sends orderId.
        orderId = getStringExtra("id", "");
        // The empty view must exist before loading, since onFailure calls setPrompt on it without
        // a null check.
        initEmptyView();
        loadOrderDetail();
        NBSTraceEngine.exitMethod();
    }

    private void initEmptyView() {
        // The refresh button reruns the full load, so a retry rebuilds every section the same way
        // as the first load.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadOrderDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void loadOrderDetail() {
        // The loading view stays up until dismissLoadingAndEmptyView at the end of onSuccess or
        // showEmptyView in onFailure.
        showLoadingView();
        orderApi.getCustomOrderDetail(TAG, orderId, new RequestCallback<GroupInlandOrderDetailBean>() {
            @Override
            public void onSuccess(final GroupInlandOrderDetailBean detail) {
                // Stored first so the countdown Handler, which may already be ticking from an
                // earlier load, reads the new bean.
                orderDetail = detail;
                setVisibility(R.id.order_layout, View.VISIBLE);
                // Each header field falls back to an empty string, so stale text from an earlier
                // load is cleared rather than kept.
                setText(R.id.code_text, !TextUtils.isEmpty(detail.code) ? detail.code : "");
                setText(R.id.order_time_text, !TextUtils.isEmpty(detail.createDate) ? detail.createDate : "");
                setText(R.id.order_name_text, !TextUtils.isEmpty(detail.name) ? detail.name : "");
                setText(R.id.order_status_text, !TextUtils.isEmpty(detail.customOrderStatusName) ? detail.customOrderStatusName : "");
                setText(R.id.dep_time_text, !TextUtils.isEmpty(detail.departureDate) ? detail.departureDate : "");
                setText(R.id.travel_days_text, !TextUtils.isEmpty(detail.journeyDays) ? detail.journeyDays + "天" : "");
                setText(R.id.ctdd_text, !TextUtils.isEmpty(detail.intoGroupAddress) ? detail.intoGroupAddress : "");
                setText(R.id.destination_name_text, !TextUtils.isEmpty(detail.destination) ? detail.destination : "");
                // Adult and child parts are appended only when their counts are positive, each
                // ending in a space; for example 2 adults and 1 child gives "成人2人 儿童1人 ", and zero
                // of both leaves the field empty.
                String personNum = "";
                if (detail.getAdultCount() > 0) {
                    personNum = "成人" + detail.manCount + "人" + " ";
                }
                if (detail.getChildCount() > 0) {
                    personNum = personNum + "儿童" + detail.childCount + "人" + " ";
                }
                setText(R.id.person_num_text, personNum);
                //产品信息
                LinearLayout outerLayout = (LinearLayout) findViewByIdEfficient(R.id.product_fee_outer_layout);
                LinearLayout productFeeLayout = (LinearLayout) findViewByIdEfficient(R.id.product_fee_detail_layout);
                if (EmptyUtils.isNotEmpty(detail.quotationProject) && EmptyUtils.isNotEmpty(detail.quotationProject.costDetails)) {
                    outerLayout.setVisibility(View.VISIBLE);
                    // Rows are cleared before re-adding so a retry or reload does not duplicate
                    // cost rows.
                    productFeeLayout.removeAllViews();
                    for (QuotationCostDetailBean costDetailBean : detail.quotationProject.costDetails) {
                        View costDetailView = createCostDetailView(costDetailBean);
                        productFeeLayout.addView(costDetailView);
                    }
                } else {
                    outerLayout.setVisibility(View.GONE);
                }
                //报价信息
                if (EmptyUtils.isNotEmpty(detail.quotationProject)) {
                    // The three prices drive both the row text and whether the row is shown at
                    // all; a price of zero or below hides its row.
                    final double adultSupplyPrice = detail.quotationProject.getSupplierFinalPrice();
                    final double childSupplyPrice = detail.quotationProject.getChildPrice();
                    final double singleRoomSupplyPrice = detail.quotationProject.getSingleRoomPrice();
                    final TextView adultPriceText = (TextView) findViewById(R.id.adult_price_text);
                    final TextView childPriceText = (TextView) findViewById(R.id.child_price_text);
                    final TextView singleroomPriceText = (TextView) findViewById(R.id.singleroom_price_text);
                    // The strings are built before the price checks even though each is used only
                    // when its price is positive.
                    String adultPrice = getResources().getString(R.string.symbol_rmb)
                            + CommonUtils.formatDecimalTrimmed(adultSupplyPrice + "");
                    String childPrice = getResources().getString(R.string.symbol_rmb)
                            + CommonUtils.formatDecimalTrimmed(childSupplyPrice + "");
                    String singleroomPrice = getResources().getString(R.string.symbol_rmb)
                            + CommonUtils.formatDecimalTrimmed(singleRoomSupplyPrice + "");
                    if (adultSupplyPrice > 0) {
                        final SpannableStringBuilder adultPriceStyle = new SpannableStringBuilder();
                        final String adultStr = "成人：";
                        adultPriceStyle.append(adultStr);
                        adultPriceStyle.append(adultPrice);
                        adultPriceStyle.append("元/人");
                        // The colour and bold spans cover only the price part, from the end of the
                        // prefix to prefix length plus price length; with the three-character
                        // prefix "成人：" and a five-character price string, the span runs from index
                        // 3 to 8, leaving "元/人" unstyled.
                        adultPriceStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                                adultStr.length(), adultStr.length() + adultPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        adultPriceStyle.setSpan(new StyleSpan(Typeface.BOLD), adultStr.length(),
                                adultStr.length() + adultPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        adultPriceText.setText(adultPriceStyle);
                        adultPriceText.setVisibility(View.VISIBLE);
                    } else {
                        adultPriceText.setVisibility(View.GONE);
                    }
                    if (childSupplyPrice > 0) {
                        final SpannableStringBuilder childPriceStyle = new SpannableStringBuilder();
                        final String childStr = "儿童：";
                        childPriceStyle.append(childStr);
                        childPriceStyle.append(childPrice);
                        childPriceStyle.append("元/人");
                        childPriceStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                                childStr.length(), childStr.length() + childPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        childPriceStyle.setSpan(new StyleSpan(Typeface.BOLD), childStr.length(),
                                childStr.length() + childPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        childPriceText.setText(childPriceStyle);
                        childPriceText.setVisibility(View.VISIBLE);
                    } else {
                        childPriceText.setVisibility(View.GONE);
                    }
                    if (singleRoomSupplyPrice > 0) {
                        final SpannableStringBuilder singleroomPriceStyle = new SpannableStringBuilder();
                        final String singleroomStr = "补房差：";
                        singleroomPriceStyle.append(singleroomStr);
                        singleroomPriceStyle.append(singleroomPrice);
                        singleroomPriceStyle.append("元/人");
                        singleroomPriceStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                                singleroomStr.length(), singleroomStr.length() + singleroomPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        singleroomPriceStyle.setSpan(new StyleSpan(Typeface.BOLD), singleroomStr.length(),
                                singleroomStr.length() + singleroomPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        singleroomPriceText.setText(singleroomPriceStyle);
                        singleroomPriceText.setVisibility(View.VISIBLE);
                    } else {
                        singleroomPriceText.setVisibility(View.GONE);
                    }
                }
                //联系人
                setText(R.id.link_man_text, !TextUtils.isEmpty(detail.contactor) ? detail.contactor : "");
                setText(R.id.link_phone_text, !TextUtils.isEmpty(detail.contactPhone) ? detail.contactPhone : "");
                // The listener reads detail.contactPhone at click time and ignores taps when it is
                // empty; dial failures are caught and printed so a tap never crashes the screen.
                findViewByIdEfficient(R.id.call_btn_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!TextUtils.isEmpty(detail.contactPhone)) {
                            try {
                                PhoneUtils.dial(getContext(), detail.contactPhone);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Four cases: both contact fields shown with the call button, name only with phone
                // row and button hidden, phone only with name row hidden, or neither, which hides
                // the whole contact block.
                if (!TextUtils.isEmpty(detail.contactor) && !TextUtils.isEmpty(detail.contactPhone)) {
                    setVisibility(R.id.contact_outer_layout, View.VISIBLE);
                    setVisibility(R.id.line_man_layout, View.VISIBLE);
                    setVisibility(R.id.link_phone_layout, View.VISIBLE);
                    setVisibility(R.id.call_btn_layout, View.VISIBLE);
                } else if (!TextUtils.isEmpty(detail.contactor) && TextUtils.isEmpty(detail.contactPhone)) {
                    setVisibility(R.id.contact_outer_layout, View.VISIBLE);
                    setVisibility(R.id.line_man_layout, View.VISIBLE);
                    setVisibility(R.id.link_phone_layout, View.GONE);
                    setVisibility(R.id.call_btn_layout, View.GONE);
                } else if (TextUtils.isEmpty(detail.contactor) && !TextUtils.isEmpty(detail.contactPhone)) {
                    setVisibility(R.id.contact_outer_layout, View.VISIBLE);
                    setVisibility(R.id.line_man_layout, View.GONE);
                    setVisibility(R.id.link_phone_layout, View.VISIBLE);
                    setVisibility(R.id.call_btn_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.contact_outer_layout, View.GONE);
                }
                //结算信息列表
                final LinearLayout settleOuterLayout = (LinearLayout) findViewByIdEfficient(R.id.settle_outer_layout);
                final LinearLayout settleInfoLayout = (LinearLayout) findViewByIdEfficient(R.id.settle_detail_info_layout);
                final ImageView settleToggleIcon = (ImageView) findViewByIdEfficient(R.id.settle_arrow_icon);
                // Assigned here so the Handler can reach the countdown view; it is looked up on
                // every successful load, not only when a countdown runs.
                countdownText = (TextView) findViewByIdEfficient(R.id.time_countdown_text);
                if (EmptyUtils.isNotEmpty(detail.touristsPrice)) {
                    settleOuterLayout.setVisibility(View.VISIBLE);
                    settleToggleIcon.setVisibility(View.VISIBLE);
                    // Cleared before re-adding so repeated loads do not stack settlement rows.
                    settleInfoLayout.removeAllViews();
                    for (OrderTouristPriceBean priceBean : detail.touristsPrice) {
                        View touristPriceView = createTouristPriceView(priceBean);
                        settleInfoLayout.addView(touristPriceView);
                    }
                } else {
                    settleOuterLayout.setVisibility(View.GONE);
                    // INVISIBLE keeps the arrow's space so the header keeps its layout when there
                    // are no settlement rows.
                    settleToggleIcon.setVisibility(View.INVISIBLE);
                }
                // A new listener replaces the old one on each load; the same settleOuterLayout
                // instance is passed each time, so toggling stays consistent across reloads.
                settleToggleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        toggleSettleDetail(settleToggleIcon, settleOuterLayout);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // 2 -待支付预付款;3-待支付尾款;倒计时超时结束为"已超时"
                if (!TextUtils.isEmpty(detail.prepaidTime) && (TextUtils.equals("2", detail.monitorType) || TextUtils.equals("3", detail.monitorType))) {
                    countdownText.setVisibility(View.VISIBLE);
                    setVisibility(R.id.pay_status_name_text, View.VISIBLE);
                    if (TextUtils.equals("2", detail.monitorType)) {
                        setText(R.id.pay_status_name_text, "未付预付款");

                    } else if (TextUtils.equals("3", detail.monitorType)) {
                        setText(R.id.pay_status_name_text, "未付尾款");
                    }
                    // startCountdown cancels any earlier timer first, so repeated loads never
                    // leave two timers posting ticks.
                    startCountdown();
                } else {
                    countdownText.setVisibility(View.INVISIBLE);
                    setVisibility(R.id.pay_status_name_text, View.INVISIBLE);
                }
                //总金额
                setText(R.id.total_price_amount_text, "¥" + (!TextUtils.isEmpty(detail.amountSupplier) ? detail.amountSupplier : "0"));
                //报价信息
                findViewByIdEfficient(R.id.quotation_info_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Without a quotation id the tap does nothing; the exit hook is called
                        // before returning so each enter has a matching exit.
                        if (TextUtils.isEmpty(detail.quotationGuid)) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        Intent intent = new Intent(getContext(), QuotationActivity.class);
                        intent.putExtra("id", detail.quotationGuid);
                        startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                //团期需求单
                findViewByIdEfficient(R.id.group_request_sheet_info_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Both the demand sheet id and the quotation id are required, because the
                        // router URL carries both as query parameters.
                        if (TextUtils.isEmpty(detail.customDemandSheetGuid) || TextUtils.isEmpty(detail.quotationGuid)) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        NativeRouter.open("native://order/?act=groupDemand_detail&id=" +
                                detail.customDemandSheetGuid + "&quotationId=" + detail.quotationGuid, getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Reached only after every section is filled, so the loading view covers a partly
                // built screen.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's message becomes the prompt, so the user sees why the load failed
                // before tapping refresh.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    private View createCostDetailView(QuotationCostDetailBean item) {
        // Inflated with no parent, so the item root's layout_* attributes are not applied; the
        // LinearLayout supplies default params when addView is called.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_group_inland_product_info_item, null);
        ((TextView) view.findViewById(R.id.type_name_text)).setText(
                !TextUtils.isEmpty(item.projectItemName) ? item.projectItemName : "");
        ((TextView) view.findViewById(R.id.price_text)).setText(
                !TextUtils.isEmpty(item.supplyPrice) ? item.supplyPrice : "");
        TextView remarkText = (TextView) view.findViewById(R.id.remark_text);
        // The remark row collapses with GONE when there is no remark, so items without one take no
        // extra height.
        if (!TextUtils.isEmpty(item.remark)) {
            remarkText.setText(item.remark);
            remarkText.setVisibility(View.VISIBLE);
        } else {
            remarkText.setVisibility(View.GONE);
        }
        return view;
    }

    private View createTouristPriceView(OrderTouristPriceBean item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_settle_price_info_item_supplier, null);
        ((TextView) view.findViewById(R.id.price_name_text)).setText(
                !TextUtils.isEmpty(item.priceTypeName) ? item.priceTypeName : "");
        // The unit-price line appears only when the price is present, does not format to "0.00",
        // and the count is present and not "0"; for example a price with count "2" shows "¥" plus
        // the trimmed price plus "X2", while a zero price hides the line.
        if (!TextUtils.isEmpty(item.pprice) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(item.pprice))
                && !TextUtils.isEmpty(item.count) && !TextUtils.equals("0", item.count)) {
            view.findViewById(R.id.single_price_text).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.single_price_text)).setText(
                    "¥" + CommonUtils.formatDecimalTrimmed(item.pprice) + "X" + (!TextUtils.isEmpty(item.count) ? item.count : "0"));
        } else {
            view.findViewById(R.id.single_price_text).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.total_price_text)).setText(
                "¥" + (!TextUtils.isEmpty(item.totalPrice) ? CommonUtils.formatDecimalTrimmed(item.totalPrice) : "0"));
        return view;
    }

    private void toggleSettleDetail(final ImageView settleToggleIcon, final LinearLayout settleOuterLayout) {
        // The flag is flipped first, and the new value decides the state: collapsed shows the down
        // arrow and hides the block, expanded shows the up arrow and the block.
        settleExpanded = !settleExpanded;
        if (!settleExpanded) {
            settleToggleIcon.setImageResource(R.drawable.order_icon_arrow_lower_common_rest);
            settleOuterLayout.setVisibility(View.GONE);
        } else {
            settleToggleIcon.setImageResource(R.drawable.order_icon_arrow_upper_common_rest);
            settleOuterLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startCountdown() {
        // Cancelling first makes this safe to call on every successful load without leaving an
        // orphaned timer thread.
        stopCountdown();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts a message; views are touched
                // later in the Handler on the main thread.
                Message msg = new Message();
                msg.what = 1;
                countdownHandler.sendMessage(msg);
            }
        };
        //0秒停留时间，每1000毫秒Trigger一次
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * endTime is the deadline in epoch seconds, compared against the current time in seconds, and
     * the remaining time is returned as a display string.
     */
    private String formatCountdown(long endTime) {
        String endTimeStr = "";
        long startTime = System.currentTimeMillis() / 1000;
        long delta = endTime - startTime;
        // A deadline at or before now, including the 0 produced by a failed parse, gives the
        // timeout text the Handler checks for.
        if (delta <= 0) {
            return "已超时";
        } else {
            // Remaining seconds are split into hours, minutes and seconds; for delta 3725 that is
            // hh 1, mm 2, ss 5, which formats as "01:02:05".
            long hh = delta / 3600;
            long mm = delta % 3600 / 60;
            long ss = delta % 3600 % 60;
            // Twenty-four hours or more shows only whole days, truncated: delta 90000 gives hh 25
            // and returns "1天", while 86399 still shows "23:59:59".
            if (hh >= 24) {
                return (hh / 24) + "天";
            }
            // Each part is zero-padded to two digits; hours are always below 24 here, so the hour
            // part never exceeds two digits.
            if (hh < 10) {
                endTimeStr = endTimeStr + "0" + hh + ":";
            } else {
                endTimeStr = endTimeStr + hh + ":";
            }
            if (mm < 10) {
                endTimeStr = endTimeStr + "0" + mm + ":";
            } else {
                endTimeStr = endTimeStr + mm + ":";
            }
            if (ss < 10) {
                endTimeStr = endTimeStr + "0" + ss;
            } else {
                endTimeStr = endTimeStr + ss + "";
            }
            return endTimeStr;
        }
    }

    private void stopCountdown() {
        // Both objects are cancelled and nulled, so calling this twice or before any countdown
        // started does nothing.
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
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // The begin and end instrumentation calls wrap super.onRestart so the measured span covers
        // only the framework restart.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before queued messages are cleared, so no tick can be posted after
        // the clear and touch views of a destroyed activity.
        stopCountdown();
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public NBSTraceUnit _nbs_trace;
}
