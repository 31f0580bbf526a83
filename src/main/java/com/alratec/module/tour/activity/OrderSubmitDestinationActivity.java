/*
 * Shows the last confirmation step of a destination tour order, then submits it and shows the
 * outcome. onCreate reads the order parameters, group info, ticket data and insurances from the
 * intent and computes ticket totals and per-leg prices. If any tourist chose paper train tickets,
 * it first fetches the offline fees. It then builds the price rows and discount rows, and each
 * call to setTotalPriceText re-requests the prepayment rules and estimates the first payment.
 * Submitting shows a wait fragment, then swaps in a result fragment; swaps that land after the
 * state is saved are kept as Runnables and replayed in onPostResume. A bound price-verification
 * service and an EventBus subscription recompute traffic prices after a long stay.
 */
package com.alratec.module.tour.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirInsuranceBean;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.OfflineFeeBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainInsuranceBean;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.VerifyPriceResult;
import com.alratec.module.ticket.tools.FlagHolder;
import com.alratec.module.ticket.tools.VerifyPriceCallback;
import com.alratec.module.ticket.tools.VerifyPriceService;
import com.alratec.module.ticket.view.TicketRoundLayout;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.activity.GroupBookingActivity.DiscountType;
import com.alratec.module.tour.bean.AddGroupOrderData;
import com.alratec.module.tour.bean.AddRouteOrderAirTicketBean;
import com.alratec.module.tour.bean.AddRouteOrderParams;
import com.alratec.module.tour.bean.AddRouteOrderTrainTicketBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.LineContentBean;
import com.alratec.module.tour.bean.PrepaymentBean;
import com.alratec.module.tour.bean.RouteIsLastestVersionBean;
import com.alratec.module.tour.bean.TicketBriefBean;
import com.alratec.module.tour.bean.TicketGoBackPriceBean;
import com.alratec.module.tour.dialog.RichTextAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the order-confirmation behaviour on top of GroupBookingDestinationActivity, from which it
 * inherits helpers such as setVisibility, setText, calcTotalPrices, buildTicketPrices,
 * buildTicketBriefs, calculateCouponDiscount, applyActivityDiscounts, compact and handler. It
 * handles its own view clicks and the button callbacks of a rich-text alert dialog.
 */
@NBSInstrumented
public class OrderSubmitDestinationActivity extends GroupBookingDestinationActivity implements View.OnClickListener, RichTextAlertDialog.OnAlertButtonListener {

    public NBSTraceUnit nbsTraceUnit;
    /**
     * Created in onCreate and passed to bindService there. The same instance must be given to
     * unbindService in onDestroy.
     */
    private VerifyPriceConnection verifyPriceConnection;
    /**
     * Set only by the connection callbacks: null until the bound service connects and again after
     * it disconnects. Every use checks for null, and the stop and restart helpers retry once after
     * a delay to cover the window before binding completes.
     */
    private VerifyPriceService verifyPriceService;

    /**
     * Despite its name, switches the screen into the waiting state. It hides the ticket, price,
     * explanation and bottom sections and puts the wait fragment into result_layout with a
     * back-stack entry. submitOrderInternal calls it before sending the request, so that the
     * success and failure paths can pop this entry before showing the result fragment.
     * commitAllowingStateLoss keeps the commit from throwing if the state has already been saved.
     */
    public void initToolbar() {
        if (ticketData != null) {
            setVisibility(R.id.ticket_title_layout, View.GONE);
            setVisibility(R.id.ticket_layout, View.GONE);
        }
        setVisibility(R.id.price_layout, View.GONE);
        setVisibility(R.id.explanation_laout, View.GONE);
        if (waitFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.result_layout, waitFragment);
            transaction.addToBackStack((String) null);
            transaction.commitAllowingStateLoss();
        }
        setVisibility(R.id.bottom_layout, View.GONE);
    }

    /**
     * The positive button of the rich-text alert needs no action here, so this callback is left
     * empty.
     */
    @Override
    public void onPositiveListener(View v) {

    }

    /**
     * The negative button of the rich-text alert ticks the explanation checkbox, which onClick
     * requires before the order can go ahead.
     */
    @Override
    public void onNegativeListener(View v) {
        explanationCheck.setChecked(true);
    }

    /**
     * Receives the binder of VerifyPriceService and keeps the service in the activity field. The
     * binder is cast to the service's LocalBinder, so the service must run in the same process.
     */
    public class VerifyPriceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From this point, onPriceRefresh, stopPriceVerify and restartPriceVerify can reach
            // the service directly instead of waiting for the delayed retry.
            verifyPriceService = ((VerifyPriceService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            verifyPriceService = null;
        }
    }
    /**
     * Sum of the USE_TICKET discounts over all tourists' tags, built once in initViews. When it is
     * above zero, useTicketEnabled is set, and it is shown in the tip of the coupon row.
     */
    private double useTicketAmount = 0.0;						// 券金额
    /**
     * Sum of the HOUDIKOU discounts over all tourists' tags, built once in initViews. When it is
     * above zero, houdikouEnabled is set.
     */
    private double houdikouAmount = 0.0;						// 豪抵扣金额
    /**
     * Holds the quota of the last USE_TICKET tag seen in initViews, because each matching tag
     * overwrites it. It is shown as the available amount in the coupon row.
     */
    private String useTicketQuota;											// 毛利券额度
    /**
     * Holds the quota of the last HOUDIKOU tag seen in initViews, because each matching tag
     * overwrites it.
     */
    private String houdikouQuota;											// 豪抵扣额度
    /**
     * True from onSaveInstanceState until the next onPostResume. While it is set, fragment swaps
     * are stored as pending Runnables instead of being run at once.
     */
    private boolean stateSaved;						// 已保存 Instance State


    /**
     * Estimates the first prepayment from the prepayment rules and shows it
     */
    private void jumpToOrderInput() {
        // Runs on every setTotalPriceText call, so the estimate is recomputed each time the totals
        // change. It reads totalAmount, prepaySettlementTotal, the ticket totals and
        // ticketGoBackPrices as they are when the response arrives. On failure the prepayment text
        // stays as it was.
        tourApi.getPrepayRules(TAG, routeType, new RequestCallback<List<PrepaymentBean>>() {

            @Override
            public void onSuccess(List<PrepaymentBean> data) {
                applyPrepayments(data);
            }

            private void applyPrepayments(List<PrepaymentBean> data){
                // rules by prepaid rule type
                Map<String, PrepaymentBean> prepaymentMap = new HashMap<>();
                // Indexes the rules by prepaidRuleType so each kind of cost can look up its rule.
                // If two rules share a type, the later one in the list wins.
                for (int i = 0; i < data.size(); i++) {
                    PrepaymentBean bean = data.get(i);
                    prepaymentMap.put(bean.prepaidRuleType, bean);
                }
                // Running estimate, built from a line part plus a traffic part. Each part is
                // rounded up to a whole amount before it is added.
                double prepayment = 0.0;

                // rule of the line prepayment
                PrepaymentBean linePrepaymentRule;
                // Picks the line rule: type "4" when routeType is "2", type "1" otherwise.
                if (TextUtils.equals(routeType, "2")) {
                    linePrepaymentRule = prepaymentMap.get("4");
                } else {
                    linePrepaymentRule = prepaymentMap.get("1");
                }

                // line prepayment
                if (TextUtils.equals(linePrepaymentRule.prepaidType, "2")) {
                    // A prepaidType of "2" treats getPrepayment as a percentage of the settlement
                    // basis set in renderPriceDetails. For example, 30 with a basis of 4250 gives
                    // ceil(1275) = 1275.
                    prepayment += Math.ceil((linePrepaymentRule.getPrepayment() * prepaySettlementTotal) / 100.0);
                } else {
                    // Otherwise the rule is a fixed amount per tourist, capped at that tourist's
                    // settlement price including the single-room difference. With a rule of 500
                    // and tourists priced 2000 and 300, the sum is 500 + 300 = 800.
                    double prepayment1 = 0;
                    for (int i = 0; i < orderParams.tourists.size(); i++) {
                        GroupOrderTouristBean touristBean = orderParams.tourists.get(i);
                        if (linePrepaymentRule.getPrepayment() > touristBean.__settlementPriceWithSingleRoomPrice) {
                            prepayment1 += touristBean.__settlementPriceWithSingleRoomPrice;
                        } else {
                            prepayment1 += linePrepaymentRule.getPrepayment();
                        }

                    }
                    prepayment += Math.ceil(prepayment1);
                }

                // Valuation orders use rule type "6" for the whole traffic estimate. Other orders
                // use separate air and train rules.
                if (isValuationTraffic) { 											// 是否是估价单 ?
                    // No traffic prepayment is added when the combined air and train totals are
                    // zero, so a valuation order without tickets only pays the line part.
                    if (airTicketTotal + trainTicketTotal > 0) { 							// 机票费、火车票费  大于0 时 估算交通首笔付款
                        PrepaymentBean estimatePrepaymentRule = prepaymentMap.get("6");
                        if (TextUtils.equals(estimatePrepaymentRule.prepaidType, "2")) {
                            // Percentage rule applied to the combined ticket totals. For example,
                            // 20 on 1500 + 500 gives ceil(400) = 400.
                            prepayment += Math.ceil(((airTicketTotal + trainTicketTotal) * estimatePrepaymentRule.getPrepayment()) / 100.0);
                        } else {
                            // When both air and train tickets are counted, each person's legs are
                            // capped at half the fixed amount in each list. With a rule of 400, an
                            // air go + back of 600 gives 200, and a train go + back of 150 gives
                            // 150.
                            if (ticketCounts[0] != 0 && ticketCounts[1] != 0) { 	// 存在机票同时存在火车票时
                                double airPrepayment = 0; 	// 机票首笔付款合计
                                double trainPrepayment = 0; 	// 火车票首笔付款合计
                                // A missing list, or any other exception, is only printed. The
                                // sums reached so far still go into the estimate.
                                try {
                                    for (int i = 0; i < ticketGoBackPrices.get(0).size(); i++) {
                                            if (estimatePrepaymentRule.getPrepayment()/2.0 > ticketGoBackPrices.get(0).get(i).goPrice + ticketGoBackPrices.get(0).get(i).backPrice) {
                                                airPrepayment += ticketGoBackPrices.get(0).get(i).goPrice + ticketGoBackPrices.get(0).get(i).backPrice;
                                            } else {
                                                airPrepayment += estimatePrepaymentRule.getPrepayment()/2.0;
                                            }
                                        }
                                        for (int i = 0; i < ticketGoBackPrices.get(1).size(); i++) {

                                            if ((estimatePrepaymentRule.getPrepayment()/2.0) > ticketGoBackPrices.get(1).get(i).goPrice + ticketGoBackPrices.get(1).get(i).backPrice) {
                                                trainPrepayment += ticketGoBackPrices.get(1).get(i).goPrice + ticketGoBackPrices.get(1).get(i).backPrice;
                                            } else {
                                                trainPrepayment += estimatePrepaymentRule.getPrepayment()/2.0;
                                            }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Air and train parts are rounded up separately, so two fractional
                                // halves can add up to one more than rounding their sum would.
                                prepayment += Math.ceil(airPrepayment) + Math.ceil(trainPrepayment);
                            } else {
                                // Only one kind of ticket is present. The air list is used if it
                                // is non-empty, otherwise the train list, and each entry is capped
                                // at the full fixed amount rather than half.
                                double trainPrepayment = 0; 	// 单人火车票或机票首笔付款合计
                                List<TicketGoBackPriceBean> goBackPriceBeanList;
                                try {
                                    if (EmptyUtils.isNotEmpty(ticketGoBackPrices.get(0))) {
                                        goBackPriceBeanList = ticketGoBackPrices.get(0);
                                    } else {
                                        goBackPriceBeanList = ticketGoBackPrices.get(1);
                                    }
                                    for (int i = 0; i < goBackPriceBeanList.size(); i++) {

                                        if (estimatePrepaymentRule.getPrepayment() > goBackPriceBeanList.get(i).goPrice + goBackPriceBeanList.get(i).backPrice) {
                                            trainPrepayment += goBackPriceBeanList.get(i).goPrice + goBackPriceBeanList.get(i).backPrice;
                                        } else {
                                            trainPrepayment += estimatePrepaymentRule.getPrepayment();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                prepayment += Math.ceil(trainPrepayment);
                            }
                        }
                    }
                } else {
                    // Chooses the air rule from the ticket property and route type: "8" for
                    // property "1" on route type "2", "5" for property "1" otherwise, "7" for
                    // other properties on route type "2", and "2" in the remaining case.
                    PrepaymentBean airPrepaymentRule = prepaymentMap.get(orderParams != null && orderParams.airTicket != null && TextUtils.equals(orderParams.airTicket.ticketProp, "1") ? TextUtils.equals(routeType, "2") ? "8" : "5" : TextUtils.equals(routeType, "2") ? "7" : "2");
                    double prepaymentBack = 0; // 单人机票首笔付款合计
                    // Air prepayment is only computed when index 0 of ticketGoBackPrices, the air
                    // list, has entries. Otherwise prepaymentBack stays 0.
                    if (EmptyUtils.isNotEmpty(ticketGoBackPrices) && EmptyUtils.isNotEmpty(ticketGoBackPrices.get(0))) {
                        List<TicketGoBackPriceBean> goBackPriceBeanList = ticketGoBackPrices.get(0);
                        // Percentage rule: go and back totals are taken net of each entry's coupon
                        // and rounded up separately. For example, 10 on a go total of 1234.5 gives
                        // 124, and on a back total of 1000 gives 100.
                        if (TextUtils.equals(airPrepaymentRule.prepaidType, "2")) {
                            double goTotal = 0.0;
                            double backTotal = 0.0;
                            for (int i = 0; i < goBackPriceBeanList.size(); i++) {
                                TicketGoBackPriceBean goBackPriceBean = goBackPriceBeanList.get(i);
                                if (goBackPriceBean.goPrice > 0.0) {
                                    goTotal += goBackPriceBean.goPrice - goBackPriceBean.coupon;
                                }
                                if (goBackPriceBean.backPrice > 0.0) {
                                    backTotal += goBackPriceBean.backPrice - goBackPriceBean.coupon;
                                }
                            }
                            prepaymentBack += Math.ceil((airPrepaymentRule.getPrepayment() * goTotal) / 100.0);
                            prepaymentBack += Math.ceil((airPrepaymentRule.getPrepayment() * backTotal) / 100.0);
                        } else if (orderParams.airTicket != null && TextUtils.equals(orderParams.airTicket.ticketProp, "1")) {
                            double goTotal = 0.0;
                            double backTotal = 0.0;
                            int tripBackCount = 0;
                            for (int i = 0; i < goBackPriceBeanList.size(); i++) {
                                TicketGoBackPriceBean goBackPriceBean = goBackPriceBeanList.get(i);
                                if (goBackPriceBean.goPrice > 0.0) {
                                    goTotal += goBackPriceBean.goPrice - goBackPriceBean.coupon;
                                }
                                if (goBackPriceBean.backPrice > 0.0) {
                                    backTotal += goBackPriceBean.backPrice - goBackPriceBean.coupon;
                                }
                                if (goBackPriceBean.backPrice > 0.0) {
                                    tripBackCount++;
                                }
                            }
                            if (airPrepaymentRule.getPrepayment() * tripBackCount > (goTotal + backTotal)) {
                                prepaymentBack += Math.ceil((goTotal + backTotal));
                            } else {
                                prepaymentBack += Math.ceil((airPrepaymentRule.getPrepayment() * tripBackCount));
                            }
                        } else {
                            // Default fixed rule: each leg is capped at the fixed amount, the legs
                            // are summed per direction, and each sum is then capped at that
                            // direction's price total net of coupons.
                            double goPrepayment = 0;
                            double goPriceTotal = 0;
                            double backPrepayment = 0;
                            double backPriceTotal = 0;
                            for (int i = 0; i < goBackPriceBeanList.size(); i++) {
                                TicketGoBackPriceBean goBackPriceBean = goBackPriceBeanList.get(i);
                                if (goBackPriceBean.goPrice > 0.0) {
                                    if (airPrepaymentRule.getPrepayment() > goBackPriceBean.goPrice) {
                                        goPrepayment += goBackPriceBean.goPrice;
                                    } else {
                                        goPrepayment += airPrepaymentRule.getPrepayment();
                                    }
                                    goPriceTotal += goBackPriceBean.goPrice - goBackPriceBean.coupon;
                                }
                                if (goBackPriceBean.backPrice > 0.0) {
                                    if (airPrepaymentRule.getPrepayment() > goBackPriceBean.backPrice) {
                                        backPrepayment += goBackPriceBean.backPrice;
                                    } else {
                                        backPrepayment += airPrepaymentRule.getPrepayment();
                                    }
                                    backPriceTotal += goBackPriceBean.backPrice - goBackPriceBean.coupon;
                                }
                            }
                            // Takes the smaller of the capped sum and the net total. With a go leg
                            // of 800 less a 100 coupon and a rule of 1000, goPrepayment is 800 and
                            // goPriceTotal is 700, so 700 is used.
                            if (goPrepayment > goPriceTotal) {
                                prepaymentBack += Math.ceil((goPriceTotal));
                            } else {
                                prepaymentBack += Math.ceil((goPrepayment));
                            }
                            if (backPrepayment > backPriceTotal) {
                                prepaymentBack += Math.ceil((backPriceTotal));
                            } else {
                                prepaymentBack += Math.ceil((backPrepayment));
                            }
                        }
                    }
                    prepayment += prepaymentBack;
                    // Chooses the train rule: type "9" when routeType is "2", type "3" otherwise.
                    PrepaymentBean trainPrepaymentRule = prepaymentMap.get(TextUtils.equals(routeType, "2") ? "9" : "3");
                    double prepaymentBack1 = 0; // 单人火车票首笔付款合计
                    if (EmptyUtils.isNotEmpty(ticketGoBackPrices) && EmptyUtils.isNotEmpty(ticketGoBackPrices.get(1))) {
                        List<TicketGoBackPriceBean> goBackPriceBeanList = ticketGoBackPrices.get(1);
                        // Percentage rule for train tickets. No coupon is subtracted, but postage
                        // is added to each direction that has a price and a paper-ticket mailing.
                        if (TextUtils.equals(trainPrepaymentRule.prepaidType, "2")) {
                            double goTotal = 0.0;
                            double backTotal = 0.0;
                            for (int i = 0; i < goBackPriceBeanList.size(); i++) {
                                TicketGoBackPriceBean goBackPriceBean = goBackPriceBeanList.get(i);
                                goTotal += goBackPriceBean.goPrice;
                                backTotal += goBackPriceBean.backPrice;
                            }
                            // paperTicketPieces holds 0 or 1 per direction, so postage is added at
                            // most once per direction, however many tourists are involved.
                            if (goTotal > 0.0 && paperTicketPieces[0] > 0) {
                                goTotal += postage;
                            }
                            if (backTotal > 0.0 && paperTicketPieces[1] > 0) {
                                backTotal += postage;
                            }
                            prepaymentBack1 += Math.ceil((trainPrepaymentRule.getPrepayment() * goTotal) / 100.0);
                            prepaymentBack1 += Math.ceil((trainPrepaymentRule.getPrepayment() * backTotal) / 100.0);
                        } else {
                            // Fixed train rule: the same capping as the default air rule, but on
                            // gross prices because train entries carry no coupon here.
                            double goPrepayment = 0;
                            double goPriceTotal = 0;
                            double backPrepayment = 0;
                            double backPriceTotal = 0;
                            for (int i = 0; i < goBackPriceBeanList.size(); i++) {
                                TicketGoBackPriceBean goBackPriceBean = goBackPriceBeanList.get(i);
                                if (goBackPriceBean.goPrice > 0.0) {
                                    if (trainPrepaymentRule.getPrepayment() > goBackPriceBean.goPrice) {
                                        goPrepayment += goBackPriceBean.goPrice;
                                    } else {
                                        goPrepayment += trainPrepaymentRule.getPrepayment();
                                    }
                                    goPriceTotal += goBackPriceBean.goPrice;
                                }
                                if (goBackPriceBean.backPrice > 0.0) {
                                    if (trainPrepaymentRule.getPrepayment() > goBackPriceBean.backPrice) {
                                        backPrepayment += goBackPriceBean.backPrice;
                                    } else {
                                        backPrepayment += trainPrepaymentRule.getPrepayment();
                                    }
                                    backPriceTotal += goBackPriceBean.backPrice;
                                }
                            }
                            if (goPrepayment > goPriceTotal) {
                                prepaymentBack1 += Math.ceil((goPriceTotal));
                            } else {
                                prepaymentBack1 += Math.ceil((goPrepayment));
                            }
                            if (backPrepayment > backPriceTotal) {
                                prepaymentBack1 += Math.ceil((backPriceTotal));
                            } else {
                                prepaymentBack1 += Math.ceil((backPrepayment));
                            }
                        }
                    }
                    prepayment += prepaymentBack1;
                }

                // The estimate never exceeds totalAmount, the order total computed just before
                // setTotalPriceText issued this request.
                if (prepayment > totalAmount)
                    prepayment = totalAmount;

                // A zero estimate, for example with no matching prices, hides the prepayment line
                // instead of showing 0.
                if (prepayment > 0.0) {
                    setVisibility(R.id.prepayment_text, View.VISIBLE);
                    // Rounds up again so the displayed figure is a whole amount, then formats it
                    // without trailing decimals.
                    String prepaymentText = getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed("" + Math.ceil(prepayment));
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("首笔预付款: " + prepaymentText + "（仅供参考,实际以下单为准）");
                    // The span offsets start after the fixed prefix and cover exactly the currency
                    // symbol and amount, so only the money figure is coloured and resized.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "首笔预付款: ".length(), "首笔预付款: ".length() + prepaymentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), "首笔预付款: ".length(), "首笔预付款: ".length() + prepaymentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(R.id.prepayment_text, spannableStringBuilder);
                } else {
                    setVisibility(R.id.prepayment_text, View.GONE);
                }

            }

            // A failed rules request leaves the prepayment line as it was.
            @Override
            public void onFailure(RequestError error) {}

        });
    }

    /**
     * Loads the special reminder content of the line
     */
    private void loadLineContent() {
        // On success the line's reminder text is stored and the reminder screen opens straight
        // away if it is non-empty. Failures are ignored, and specialRemind keeps its earlier
        // value.
        tourApi.getLineSpecialRemind(TAG, lineGuid, groupGuid, productType, new RequestCallback<LineContentBean>() {

            @Override
            public void onSuccess(LineContentBean data) {
                applyLineContent(data);
            }

            private void applyLineContent(LineContentBean data) {
                // Kept in a field so the explanation link and the Next button can reopen the same
                // text later.
                specialRemind = data.content;
                showSpecialRemind();
            }

            @Override
            public void onFailure(RequestError error) {}

        });
    }

    /**
     * Opens the reminder screen with request code 1. If there is no reminder text, nothing opens,
     * so an unticked checkbox cannot be ticked this way.
     */
    private void showSpecialRemind() {
        if (!TextUtils.isEmpty(specialRemind)) {
            Intent intent = new Intent(getContext(), SpecialRemindActivity.class);
            intent.putExtra("content", specialRemind);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the reminder screen counts as acceptance; any other result
        // leaves the checkbox unchanged.
        if (requestCode == 1 && resultCode == 1) {
            explanationCheck.setChecked(true);
        }
    }

    /**
     * Binds the views and fills in the static order information, then renders the price section.
     * It must run after ticketTotals, ticketGoBackPrices, the paper-ticket counts and, for paper
     * tickets, the offline fees have been set. It is called once from onCreate or from the
     * offline-fee success callback.
     */
    private void initViews() {
        // Created here, so waitFragment is null until the views exist. Until then, the back key
        // and the toolbar navigation are not blocked by a pending submit.
        waitFragment = OrderSubmitWaitFragment.newInstance(productType);
        nextButton = (Button) findViewByIdEfficient(R.id.next_btn);
        nextButton.setOnClickListener(this);
        profitText = (TextView) findViewByIdEfficient(R.id.profit_text);
        settlementPriceText = (TextView) findViewByIdEfficient(R.id.settlement_price_text);
        finalTotalPriceText = (TextView) findViewByIdEfficient(R.id.final_total_price);
        findViewByIdEfficient(R.id.air_ticket_tip_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.ticket_price_intro_text).setOnClickListener(this);
        ((TextView) findViewByIdEfficient(R.id.explanation_check_text)).setOnClickListener(this);
        explanationCheck = (CheckBox) findViewByIdEfficient(R.id.explanation_check);
        airTicketPriceText = (TextView) findViewByIdEfficient(R.id.airticket_price_text);
        ticketRoundLayout = (TicketRoundLayout) findViewByIdEfficient(R.id.airticket_round_item);
        // Maps the go and back traffic types to a label. goType "0" gets the same label as a round
        // trip by air, and any combination not listed leaves the label unchanged.
        if (ticketData != null) {
            if (TextUtils.equals(ticketData.goType, "0")) {
                setText(R.id.ticket_way_text, "飞机往返");
            } else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "1")) {
                setText(R.id.ticket_way_text, "飞机往返");
            } else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "2")) {
                setText(R.id.ticket_way_text, "火车往返");
            } else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "2")) {
                setText(R.id.ticket_way_text, "飞机+火车");
            } else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "1")) {
                setText(R.id.ticket_way_text, "火车+飞机");
            }
        }
        // Shows or hides the ticket section and its tips according to ticketData.
        updateTicketViews();
        setText(R.id.seat_count, seatCounts);
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.name)) {
            setText(R.id.line_name_text, groupInfo.name);
        } else {
            setText(R.id.line_name_text, lineName);
        }
        // The date line is left unset without group info.
        if (groupInfo != null) {
            setText(R.id.departureDate_text, formatGroupDates(groupInfo.departureDate, groupInfo.returnDate));
        }
        priceItemsLayout = (LinearLayout) findViewByIdEfficient(R.id.tour_price_items_layout);
        // The single-room row is shown only when the sum from onCreate is positive, for example
        // 300 shown as ¥300.
        if (singleRoomDiffTotal > 0.0) {
            setText(R.id.room_price_text, "¥" + CommonUtils.formatDecimalTrimmed("" + singleRoomDiffTotal));
            setVisibility(R.id.room_price_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.room_price_layout, View.GONE);
        }
        activityLayout = (LinearLayout) findViewByIdEfficient(R.id.activity_layout);
        // Only the rows matter here; the returned total is not used.
        renderPriceItems(ticketData, orderParams.tourists, airInsurances, trainInsurances);
        // With permission, the simple retail-based total is shown and no discount rows are built.
        // Otherwise, coupon availability is computed from the tourists' tags and the detailed view
        // is rendered.
        if (UserSession.INSTANCE.checkPermission()) {
            renderSimpleTotal();
        } else {
            // Orders whose paymentProductType is "1" skip the coupon sums, so both coupon flags
            // keep their default false.
            if (groupInfo != null && !TextUtils.equals(groupInfo.paymentProductType, "1")) {
                if (EmptyUtils.isNotEmpty(orderParams.tourists)) {
                    for (int i = 0; i < orderParams.tourists.size(); i++) {
                        GroupOrderTouristBean tourist = orderParams.tourists.get(i);
                        List<GroupTagBean> tags;
                        // A tourist with singleRoomDiff "true" uses the tag list priced with the
                        // single room. Otherwise the plain tag list is used, matching the lists
                        // fed by applyTouristPrices.
                        if (TextUtils.equals(tourist.singleRoomDiff, "true")) {
                            tags = tourist.__tagItemsWidthSingleRoomPrice;
                        } else {
                            tags = tourist.__tagItems;
                        }
                        if (EmptyUtils.isNotEmpty(tags)) {
                            for (int j = 0; j < tags.size(); j++) {
                                GroupTagBean tagItem = tags.get(j);
                                if (TextUtils.equals(tagItem.tagCode, DiscountType.USE_TICKET.getCode())) {
                                    // calculateCouponDiscount receives the running amount, so the
                                    // inherited helper can limit later tags by what has already
                                    // been counted. Its result is added to the sum.
                                    double discount = calculateCouponDiscount(1, tagItem, useTicketAmount);
                                    useTicketAmount += discount;
                                    useTicketQuota = tagItem.quota;
                                } else if (TextUtils.equals(tagItem.tagCode, DiscountType.HOUDIKOU.getCode())) {
                                    double discount = calculateCouponDiscount(1, tagItem, houdikouAmount);
                                    houdikouAmount += discount;
                                    houdikouQuota = tagItem.quota;
                                }
                            }
                        }
                    }
                }
                // The flags decide which coupon row renderPriceDetails adds. If both are true, the
                // USE_TICKET row takes precedence.
                if (useTicketAmount > 0.0) {
                    useTicketEnabled = true;
                } else {
                    useTicketEnabled = false;
                }
                if (houdikouAmount > 0.0) {
                    houdikouEnabled = true;
                } else {
                    houdikouEnabled = false;
                }
            }
            renderPriceDetails();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super so that any later fragment change in the submit callbacks is deferred
        // instead of committed into a state that has already been saved.
        stateSaved = true;
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();

        // Cleared before replaying the pending actions, so the actions commit directly and do not
        // defer themselves again.
        stateSaved = false;

        // The failure action runs before the result action, and each field is nulled after running
        // so an action fires only once.
        if (pendingFailureAction != null) {
            pendingFailureAction.run();
            pendingFailureAction = null;
        }

        if (pendingResultAction != null) {
            pendingResultAction.run();
            pendingResultAction = null;
        }
    }

    /**
     * Update title of tickets and show the information of seats
     */
    private void updateTicketViews() {
        // The ticket section is visible only when ticketData exists.
        if (ticketData != null) {
            setVisibility(R.id.ticket_title_layout, View.VISIBLE);
            setVisibility(R.id.ticket_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.ticket_title_layout, View.GONE);
            setVisibility(R.id.ticket_layout, View.GONE);
        }
        // The over-stock tip appears only for non-valuation data with goType "0" whose back leg is
        // an AirTicketBean with flightType "1". The price-detail link appears for every valuation
        // order and for non-valuation orders with any other goType.
        if (ticketData != null) {
            ticketRoundLayout.setViewData(ticketData);
            ticketRoundLayout.showPrice(ticketData, airTicketPriceText);
            setVisibility(R.id.airticket_round_item, View.VISIBLE);
            setVisibility(R.id.air_ticket_tip_text, View.GONE);				 // 机票可超库存预订提示
            setVisibility(R.id.ticket_price_intro_text, View.GONE);	 // 查看机票价格明细按钮
            if (ticketData.isValuationTraffic == false) {
                if (TextUtils.equals(ticketData.goType, "0")) {
                    if (ticketData.backData instanceof AirTicketBean && TextUtils.equals(((AirTicketBean)ticketData.backData).flightType,"1")) {
                        setText(R.id.air_ticket_tip_text, "可超库存预订");
                        setVisibility(R.id.air_ticket_tip_text, View.VISIBLE);
                    }
                } else {
                    setVisibility(R.id.ticket_price_intro_text, View.VISIBLE);
                }
            } else {
                setVisibility(R.id.ticket_price_intro_text, View.VISIBLE);
            }

        }
    }

    /**
     * 切换结果界面
     */
    public void showSubmitResult(boolean success, String message, String errType, AddGroupOrderData model) {
        // Hides the form sections and puts the result fragment into result_layout as a new
        // back-stack entry. Callers pop the wait fragment's entry first, so the result replaces
        // it. A null model is passed on failure.
        if (ticketData != null) {
            setVisibility(R.id.ticket_title_layout, View.GONE);
            setVisibility(R.id.ticket_layout, View.GONE);
        }
        setVisibility(R.id.price_layout, View.GONE);
        setVisibility(R.id.explanation_laout, View.GONE);
        resultFragment = OrderSubmitResultFragment.newInstance(success, model, wapOrderGuid, productType, message, errType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.result_layout, resultFragment);
        transaction.addToBackStack((String) null);
        transaction.commitAllowingStateLoss();
        setVisibility(R.id.bottom_layout, View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the wait fragment exists and reports not finished, every key is consumed, so the
        // user cannot leave during submission.
        if (waitFragment != null && !waitFragment.isFinished()) {
            return true;
        }
        // Back returns RESULT_OK once an order GUID exists, so the caller can tell an order was
        // created, and then leaves through viewBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(orderGuid)) {
                setResult(RESULT_OK);
            }
            viewBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadGroupOrder() {
        // Cancels every request tagged with this activity's TAG, including a running submit, and
        // then shows the failure result.
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object)TAG);
        // Same deferral rule as the submit callbacks: while the state is saved, the fragment
        // change waits in pendingFailureAction until onPostResume.
        if (!stateSaved) {
            getSupportFragmentManager().popBackStack();
            showSubmitResult(false, "", "", null);
        } else {
            pendingFailureAction = new Runnable() {

                @Override
                public void run() {
                    getSupportFragmentManager().popBackStack();
                    showSubmitResult(false, "", "", null);
                }

            };
        }
    }

    /**
     * Checks the chosen legs against the tour's gathering and ending times. If a leg looks
     * unsuitable, the user must confirm before the request is sent; otherwise it is sent directly.
     * The same parameters reach submitOrderInternal on either path.
     */
    public void submitOrder(String routeGuid, String scheduleGuid, List<GroupOrderTouristBean> tourists, boolean isUseTicket, String operator, String operatorPhone, String peerRemark, String touristLinkMan, String touristLinkPhone, String touristRemark, AddRouteOrderAirTicketBean orderAirTicketBean, AddRouteOrderTrainTicketBean addRouteOrderTrainTicketBean, String wapOrderGuid) {
        // Set when any leg fails its time check. It decides between the confirmation dialog and an
        // immediate submit.
        boolean showTicketAlert = false;

        // Without the traffic info that holds the tour times, no check is made and the order is
        // submitted directly.
        if (ticketData != null && ticketData.trafficInfoData != null) {
            if (ticketData.goData != null) { 								// 去程班次
                if (ticketData.goData instanceof AirTicketBean) { 			// 去程是机票 ?
                    AirTicketBean goData = (AirTicketBean)ticketData.goData;
                    String depdate = goData.depDate;
                    String deptime = goData.depTime;
                    String needtime = goData.needTime;
                    String depTime = "";
                    String departureDate = "";
                    try {
                        departureDate = ticketData.trafficInfoData.departureDate;
                        // Extracts the HH:mm of the product departure. If parsing fails, depTime
                        // stays empty, and the check falls back to the airport date.
                        depTime = new SimpleDateFormat("HH:mm").format(DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm:ss").getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 产品出发时间为00:00时按当天23:59:59对比；去程班次出发时间+行程时间不早于该时间时提示用户
                    if (!isTicketExpiredAt(depdate, deptime, needtime, TextUtils.equals(depTime, "00:00") && EmptyUtils.isNotEmpty(departureDate) && departureDate.length() > 11 ? departureDate.substring(0, 11) + "23:59:59" : ticketData.trafficInfoData.goAirport.depDate)) {
                        showTicketAlert = true;
                    }
                } else if (ticketData.goData instanceof TrainTicketBean) { 	// 去程是火车票 ?
                    TrainTicketBean goData = (TrainTicketBean)ticketData.goData;
                    String departTime = goData.fromDate + " " + goData.fromTime;
                    String runTime = goData.runTimeSpan;
                    String depTime = "";
                    String departureDate = "";
                    try {
                        departureDate = ticketData.trafficInfoData.departureDate;
                        depTime = new SimpleDateFormat("HH:mm").format(DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm:ss").getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same rule for a train going leg, using fromDate and fromTime plus
                    // runTimeSpan minutes against the train station's depDate or the 23:59:59
                    // substitute.
                    if (!isTicketExpired(departTime, runTime, TextUtils.equals(depTime, "00:00") && EmptyUtils.isNotEmpty(departureDate) && departureDate.length() > 11 ? departureDate.substring(0, 11) + "23:59:59" : ticketData.trafficInfoData.goTrainStation.depDate)) {
                        showTicketAlert = true;
                    }
                }
            }
            if (ticketData.backData != null) {								// 返程班次
                if (ticketData.backData instanceof AirTicketBean) {			// 返程是机票 ?
                    AirTicketBean backData = (AirTicketBean)ticketData.backData;
                    // Return legs warn in the opposite case: a duration of "0000" adds nothing, so
                    // the alert is raised when the return flight departs before the tour's back
                    // time.
                    if (isTicketExpiredAt(backData.depDate, backData.depTime, "0000", ticketData.trafficInfoData.backAirport.depDate)) {
                        showTicketAlert = true;
                    }
                } else if (ticketData.backData instanceof TrainTicketBean) {// 返程是火车票 ?
                    TrainTicketBean backData = (TrainTicketBean)ticketData.backData;
                    String departTime = backData.fromDate + " " + backData.fromTime;
                    // A duration of "0" minutes means the train return leg is judged by its
                    // departure time alone against the station's back time.
                    if (isTicketExpired(departTime, "0", ticketData.trafficInfoData.backTrainStation.depDate)) {
                        showTicketAlert = true;
                    }
                }
            }
        }

        if (showTicketAlert) {
            // Copied into finals so the dialog's click listener can capture them.
            final String routeGuid0 = routeGuid;
            final String scheduleGuid0 = scheduleGuid;
            final List<GroupOrderTouristBean> tourists0 = tourists;
            final boolean isUseTicket0 = isUseTicket;
            final String operator0 = operator;
            final String operatorPhone0 = operatorPhone;
            final String peerRemark0 = peerRemark;
            final String touristLinkMan0 = touristLinkMan;
            final String touristLinkPhone0 = touristLinkPhone;
            final String touristRemark0 = touristRemark;
            final AddRouteOrderAirTicketBean orderAirTicketBean0 = orderAirTicketBean;
            final AddRouteOrderTrainTicketBean addRouteOrderTrainTicketBean0 = addRouteOrderTrainTicketBean;
            final String wapOrderGuid0 = wapOrderGuid;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("请根据线路出发集合时间和行程结束时间选择合适的班次，以免错过集合时间或提前离团可能产生的额外费用等");
            builder.setPositiveButton("继续下单", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Repeated taps are ignored so the order is not sent twice.
                    if (!CommonUtils.isDoubleClick()) {
                        submitOrderInternal(routeGuid0, scheduleGuid0, tourists0, isUseTicket0, operator0, operatorPhone0, peerRemark0, touristLinkMan0, touristLinkPhone0, touristRemark0, orderAirTicketBean0, addRouteOrderTrainTicketBean0, wapOrderGuid0, isValuationTraffic, valuationTrafficType);
                    }
                }

            });
            // Cancel only closes the dialog, and setCancelable(false) keeps the user from
            // dismissing it any other way.
            builder.setNegativeButton("取消", null);
            builder.setCancelable(false);
            builder.show();
        } else {
            submitOrderInternal(routeGuid, scheduleGuid, tourists, isUseTicket, operator, operatorPhone, peerRemark, touristLinkMan, touristLinkPhone, touristRemark, orderAirTicketBean, addRouteOrderTrainTicketBean, wapOrderGuid, isValuationTraffic, valuationTrafficType);
        }
    }

    /**
     * True only when the departure plus runTime minutes is strictly before departDate. For
     * example, 08:00 plus 300 minutes gives 13:00, which is before 14:00, so the result is true.
     * Any parse or number error gives false.
     */
    private boolean isTicketExpired(String departTime, String runTime, String departDate) {
        boolean result = false;
        try {
            long depTime = DateUtils2.parseDate(departTime, "yyyy-MM-dd HH:mm").getTime();
            if (depTime + Integer.parseInt(runTime)*60*1000 < DateUtils2.parseDate(departDate, "yyyy-MM-dd HH:mm:ss").getTime()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins the date and HHmm time without a separator to parse the flight departure, then reads
     * needtime as hours and minutes. For example, "0230" adds 150 minutes. The result is true when
     * the arrival is strictly before departDate, and false on any parse error.
     */
    private boolean isTicketExpiredAt(String depdate, String deptime, String needtime, String departDate) {
        boolean result = false;
        try {
            long depTime = DateUtils2.parseDate(depdate+deptime, "yyyy-MM-ddHHmm").getTime();
            Date liveTime = DateUtils2.parseDate(needtime, "HHmm");
            // Only the hour and minute fields of the parsed duration are used, so a duration is
            // read as less than one day.
            int liveMinutes = liveTime.getHours() * 60 + liveTime.getMinutes();
            if (depTime + liveMinutes*60*1000 < DateUtils2.parseDate(departDate, "yyyy-MM-dd HH:mm:ss").getTime()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析错误返回中的 errType
     */
    private String parseErrType(RequestError error) {
        // Reads data.errType from a JSON error body such as {"data":{"errType":...}}. It returns
        // an empty string when the body is empty, is not JSON, or lacks either key.
        String errType = "";
        String errorBody = error.getBody();
        if (!TextUtils.isEmpty(errorBody)) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(errorBody);
                if (jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject.has("errType")) {
                        errType = dataObject.getString("errType");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return errType;
    }

    /**
     * 做下单请求
     */
    private void submitOrderInternal(String routeGuid, String scheduleGuid, List<GroupOrderTouristBean> tourists, boolean isUseTicket, String operator, String operatorPhone, String peerRemark, String touristLinkMan, String touristLinkPhone, String touristRemark, AddRouteOrderAirTicketBean orderAirTicketBean, AddRouteOrderTrainTicketBean addRouteOrderTrainTicketBean, String wapOrderGuid, boolean isValuationTraffic, String valuationTypeK) {
        // Shows the wait fragment before the request. Both callbacks pop its back-stack entry, so
        // it must be committed first.
        initToolbar();
        tourApi.addRouteOrder(TAG, routeGuid, scheduleGuid, tourists, isUseTicket, operator, operatorPhone, peerRemark, touristLinkMan, touristLinkPhone, touristRemark, orderAirTicketBean, addRouteOrderTrainTicketBean, wapOrderGuid, isValuationTraffic, valuationTypeK, new RequestCallback<AddGroupOrderData>() {

            @Override
            public void onSuccess(AddGroupOrderData data) {
                applySubmitResult(data);
            }

            private void applySubmitResult(AddGroupOrderData data){
                // Once orderGuid is set, back navigation reports RESULT_OK.
                if (data != null) {
                    orderGuid = data.orderGuid;
                }
                // While the state is saved, the swap is kept for onPostResume. A later deferred
                // action replaces an earlier one, so only the latest outcome is shown.
                if (!stateSaved) {
                    getSupportFragmentManager().popBackStack();
                    showSubmitResult(true, "", "", data);
                } else {
                    pendingResultAction = new Runnable() {

                        @Override
                        public void run() {
                            getSupportFragmentManager().popBackStack();
                            showSubmitResult(true, "", "", data);
                        }

                    };
                }
            }

            @Override
            public void onFailure(final RequestError error) {
                provideFeedback(error);
            }

            private void provideFeedback(RequestError error){
                // defer until the state can be changed again
                if (!stateSaved) {
                    // The error type is read from the response body and passed to the result
                    // fragment with the error message.
                    String errType = parseErrType(error);
                    getSupportFragmentManager().popBackStack();
                    showSubmitResult(false, error.getMessage(), errType, null);
                } else {
                    // The failure result uses the same pending slot as the success result, so it
                    // replaces any deferred result not yet run.
                    pendingResultAction = new Runnable() {

                        @Override
                        public void run() {
                            String errType = parseErrType(error);
                            getSupportFragmentManager().popBackStack();
                            showSubmitResult(false, error.getMessage(), errType, null);
                        }

                    };
                }
            }

            @Override
            public void onFinish() {}

        });
    }

    /**
     * Called on the main thread when the price-verification timer fires. It asks the user to
     * accept a recalculation of traffic prices and then runs it through the bound service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceRefresh(FlagHolder holder) {
        // When the event is not forced and this activity is not on top, only a flag is set, so the
        // dialog is not shown over another screen. onResume replays it with a forced holder.
        if ((holder == null || !holder.flag) && ActivityStack.getInstance().getTopActivity() != this) {
            pendingPriceRefresh = true;
        } else {
            ConfirmDialog dialog = ConfirmDialog.newInstance("超时提醒", "停留时间过长，将为您重新计算交通价格", "确定", "");
            dialog.setCancelable(false);
            dialog.setListener(new ConfirmDialog.CommonDialogListener() {

                @Override
                public void onConfirm(View view) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    // If the service is not bound yet, confirming only closes the dialog and
                    // nothing is recalculated.
                    if (verifyPriceService != null) {
                        verifyPriceService.verifyPrice(ticketData, groupGuid, new VerifyPriceCallback() {

                            @Override
                            public void onValuationResult(ValuationTrafficData result) {
                                // A valuation result updates the estimated traffic. A list of
                                // verified prices updates the chosen flight cabins.
                                applyValuationTraffic(result);
                            }

                            @Override
                            public void onPriceResults(List<VerifyPriceResult> verifyPriceResultList) {
                                getGroupDailySettle(verifyPriceResultList);
                            }

                        });
                    }
                }

                @Override
                public void onCancel(View view) {}

            });
            dialog.show(getActivity());
        }
    }

    /**
     * Stores the new valuation state on ticketData and checks whether the seats still cover the
     * group. If they do, it recalculates and restarts the timer. If not, it drops all traffic from
     * the order and asks whether to continue without it.
     */
    private void applyValuationTraffic(ValuationTrafficData result) {
        if (ticketData != null) {
            ticketData.isValuationTraffic = result != null && result.isValuationTraffic();
            ticketData.valuationTrafficData = result;

            // An unparseable seat count counts as 0, so any non-zero remaining count passes the
            // check below.
            int thisSeatCount = 0;
            try {
                thisSeatCount = Integer.parseInt(seatCounts);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Reduces to: the result exists and either getPlanNumber is -1, or getRemainCount is
            // non-zero and at least the seat count. For example, plan 10, remain 5 and seats 3
            // passes, while remain 2 and seats 3 fails.
            if (result != null && ((result == null
                    || result.getPlanNumber() == -1
                    || result.getRemainCount() != 0) && (result == null
                    || result.getPlanNumber() == -1
                    || result.getRemainCount() >= thisSeatCount))) {
                Intent intent = new Intent();
                intent.putExtra("data", ticketData);
                // Result code 33 carries the updated ticketData back to the caller.
                setResult(33, intent);
                if (orderParams != null) {
                    ticketTotals = calcTotalPrices(ticketData, orderParams.tourists, airInsurances, trainInsurances);
                    ticketGoBackPrices = buildTicketPrices(ticketData, orderParams.tourists, poundage);
                    // Adds the paper-ticket fees to the train total again, because calcTotalPrices
                    // returns totals without them, as in the offline-fee path. For example,
                    // poundage 5 on 3 seats plus postage 10 on 2 pieces adds 35.
                    ticketTotals[1] += poundage * paperTicketSeatCount + postage * (paperTicketPieces[0] + paperTicketPieces[1]);
                    updateTicketViews();
                    renderPriceDetails();
                    renderPriceItems(ticketData, orderParams.tourists, airInsurances, trainInsurances);
                }
                // Restarts the verification timer, which onClick stops before submitting.
                restartPriceVerify();
            } else {
                // Clears every traffic choice so the totals, briefs and prepayment treat the order
                // as destination-only.
                isValuationTraffic = false;
                ticketData = null;
                if (orderParams != null && EmptyUtils.isNotEmpty(orderParams.tourists)) {
                    for (int i = 0; i < orderParams.tourists.size(); i++) {
                        GroupOrderTouristBean touristBean = orderParams.tourists.get(i);
                        touristBean.__airTicketSelectType = "0";
                        touristBean.__trainTicketSelectType = "0";
                        touristBean.__airTicketProp = null;
                        touristBean.__airTicketType = null;
                        touristBean.__tripGo = false;
                        touristBean.__tripBack = false;
                    }
                }
                final Intent intent = new Intent();
                intent.putExtra("data", ticketData);
                // Result code 33 is also sent here, with a null ticketData, so the caller drops
                // the traffic too.
                setResult(33, intent);
                ConfirmDialog dialog = ConfirmDialog.newInstance("", "您选择的交通余位不足，是否继续预定单地接产品？", "重选大交通", "是");
                dialog.setCancelable(false);
                dialog.setListener(new ConfirmDialog.CommonDialogListener() {

                    @Override
                    public void onConfirm(View view) {
                        // Marks the result intent for going back, then leaves so the user can
                        // choose traffic again.
                        intent.putExtra("viewBack", true);
                        viewBack();
                    }

                    @Override
                    public void onCancel(View view) {
                        // Continuing recomputes the totals with ticketData null. The paper-ticket
                        // fees are not added back here.
                        if (orderParams != null) {
                            ticketTotals = calcTotalPrices(ticketData, orderParams.tourists, airInsurances, trainInsurances);
                            ticketGoBackPrices = buildTicketPrices(ticketData, orderParams.tourists, poundage);
                            updateTicketViews();
                            renderPriceDetails();
                            renderPriceItems(ticketData, orderParams.tourists, airInsurances, trainInsurances);
                        }
                    }

                });
                dialog.show(getActivity());
            }
        }
    }

    /**
     * Copies the verified fares into the selected cabin beans, then recalculates the totals and
     * price views. The first result belongs to the first air leg, which is the going leg unless
     * only the return is by air. Type combinations not listed change nothing except the result
     * code.
     */
    private void getGroupDailySettle(List<VerifyPriceResult> list) {
        // 已刷价;
        if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "1")) {
            // Each result is applied only when the leg is a flight with a cabin and the list is
            // long enough, so a short list leaves the later legs unchanged.
            if (ticketData.goData instanceof AirTicketBean && ticketData.goSeatData instanceof AirTicketCabinBean && list.size() > 0) {
                AirTicketCabinBean airTicketCabinBean = (AirTicketCabinBean)ticketData.goSeatData;
                VerifyPriceResult priceResult = list.get(0);
                if (priceResult != null) {
                    airTicketCabinBean.price = priceResult.ticket_price;
                    airTicketCabinBean.salePrice = priceResult.adtPrice;
                    airTicketCabinBean.discount = "" + priceResult.getDiscount();
                }
            }
            if (ticketData.backData instanceof AirTicketBean && ticketData.backSeatData instanceof AirTicketCabinBean && list.size() > 1) {
                AirTicketCabinBean airTicketCabinBean = (AirTicketCabinBean)ticketData.backSeatData;
                VerifyPriceResult priceResult = list.get(1);
                if (priceResult != null) {
                    airTicketCabinBean.price = priceResult.ticket_price;
                    airTicketCabinBean.salePrice = priceResult.adtPrice;
                    airTicketCabinBean.discount = "" + priceResult.getDiscount();
                }
            }

            if (orderParams != null) {
                ticketTotals = calcTotalPrices(ticketData, orderParams.tourists, airInsurances, trainInsurances);
                ticketGoBackPrices = buildTicketPrices(ticketData, orderParams.tourists, poundage);
                // Adds the paper-ticket fees to the train total again after recomputing, as in the
                // other recalculation paths.
                ticketTotals[1] += poundage * paperTicketSeatCount + postage * (paperTicketPieces[0] + paperTicketPieces[1]);
                updateTicketViews();
                renderPriceDetails();
                renderPriceItems(ticketData, orderParams.tourists, airInsurances, trainInsurances);
            }
        } else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "2")) {
            if (ticketData.goData instanceof AirTicketBean && ticketData.goSeatData instanceof AirTicketCabinBean && list.size() > 0) {
                AirTicketCabinBean airTicketCabinBean = (AirTicketCabinBean)ticketData.goSeatData;
                VerifyPriceResult priceResult = list.get(0);
                if (priceResult != null) {
                    airTicketCabinBean.price = priceResult.ticket_price;
                    airTicketCabinBean.salePrice = priceResult.adtPrice;
                    airTicketCabinBean.discount = "" + priceResult.getDiscount();
                }
            }
            if (orderParams != null) {
                ticketTotals = calcTotalPrices(ticketData, orderParams.tourists, airInsurances, trainInsurances);
                ticketGoBackPrices = buildTicketPrices(ticketData, orderParams.tourists, poundage);
                ticketTotals[1] += poundage * paperTicketSeatCount + postage * (paperTicketPieces[0] + paperTicketPieces[1]);
                updateTicketViews();
                renderPriceDetails();
                renderPriceItems(ticketData, orderParams.tourists, airInsurances, trainInsurances);
            }
        } else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "1")) {
            // With a train going leg and an air return, the return cabin takes the first result
            // because it is the only flight.
            if (ticketData.backData instanceof AirTicketBean && ticketData.backSeatData instanceof AirTicketCabinBean && list.size() > 0) {
                AirTicketCabinBean airTicketCabinBean = (AirTicketCabinBean)ticketData.backSeatData;
                VerifyPriceResult priceResult = list.get(0);
                if (priceResult != null) {
                    airTicketCabinBean.price = priceResult.ticket_price;
                    airTicketCabinBean.salePrice = priceResult.adtPrice;
                    airTicketCabinBean.discount = "" + priceResult.getDiscount();
                }
            }
            if (orderParams != null) {
                ticketTotals = calcTotalPrices(ticketData, orderParams.tourists, airInsurances, trainInsurances);
                ticketGoBackPrices = buildTicketPrices(ticketData, orderParams.tourists, poundage);
                ticketTotals[1] += poundage * paperTicketSeatCount + postage * (paperTicketPieces[0] + paperTicketPieces[1]);
                updateTicketViews();
                renderPriceDetails();
                renderPriceItems(ticketData, orderParams.tourists, airInsurances, trainInsurances);
            }
        }
        Intent data = new Intent();
        data.putExtra("data", ticketData);
        // Result code 22 is sent after every verification, whether or not any fare changed.
        setResult(22, data);// 22,交通信息改变
    }

    // the service may not be bound yet, so retry once after a short delay
    private void stopPriceVerify() {
        // Stops the timer at once if the service is connected. Otherwise the stop is tried once
        // more after 500 ms on the inherited handler.
        if (verifyPriceService != null) {
            verifyPriceService.stopTimer();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    stopPriceVerifyNow();
                }

            }, 500);
        }
    }

    /**
     * The single delayed attempt. If the service is still unbound, the timer is not stopped and no
     * further retry is scheduled.
     */
    private void stopPriceVerifyNow() {
        if (verifyPriceService != null) {
            verifyPriceService.stopTimer();
        }
    }

    /**
     * Restarts the timer now, or once after 500 ms if the service has not connected yet.
     */
    private void restartPriceVerify() {
        if (verifyPriceService != null) {
            verifyPriceService.restartTimer();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    restartPriceVerifyNow();
                }

            }, 500);
        }
    }

    /**
     * The single delayed restart attempt. If the service is still unbound, it does nothing.
     */
    private void restartPriceVerifyNow() {
        if (verifyPriceService != null) {
            verifyPriceService.restartTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Super is called before the layout and extras are set up, so every field below is filled
        // before any view work.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_order_submit_destination_activity);
        CommonToolbar mainToolBar = setSecondToolbar("");
        mainToolBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The toolbar back arrow does nothing while a submit is waiting, the same rule as
                // onKeyDown.
                if (waitFragment == null || waitFragment.isFinished()) {
                    if (!TextUtils.isEmpty(orderGuid)) {
                        setResult(RESULT_OK);
                    }
                    viewBack();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        // The step counter shows 4/4 when a traffic step preceded this page and 3/3 otherwise.
        boolean isRecommendBigTraffic = getBooleanExtra("isRecommendBigTraffic");
        TextView titleView = mainToolBar.getTextCenter();
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (isRecommendBigTraffic) {
            spannable.append("下单确认 4/4");
        } else {
            spannable.append("下单确认 3/3");
        }
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(spannable);

        // Every order detail comes from the intent. trafficType chooses which ticket details the
        // price-intro screen opens with.
        trafficType = getIntExtra("trafficType");
        productType = getStringExtra("productType");
        usersGuid = getStringExtra("usersGuid");
        buyerStoreGuid = getStringExtra("buyerStoreGuid");
        wapOrderGuid = getStringExtra("wapOrderGuid");
        lineType = getStringExtra("lineType");
        routeType = getStringExtra("routeType");
        // read detailed information of the destination
        lineGuid = getStringExtra("lineGuid");
        lineName = getStringExtra("lineName");
        departureDate = getStringExtra("departureDate");
        seatCounts = getStringExtra("seatCounts");
        versionGuid = getStringExtra("versionGuid");
        groupInfo = (GroupInfoBean)getIntent().getSerializableExtra("groupInfo");
        ticketData = (TicketData)getIntent().getSerializableExtra("ticketData");
        if (ticketData != null) {
            // The valuation flag and type are copied from ticketData because submitOrderInternal
            // sends them with the order.
            isValuationTraffic = ticketData.isValuationTraffic;
            if (ticketData.valuationTrafficData != null) {
                valuationTrafficType = ticketData.valuationTrafficData.trafficType;
            }
        }
        // The insurance lists feed calcTotalPrices and the insurance rows. Null lists simply add
        // no rows.
        airInsurances = (ArrayList<AirInsuranceBean>)getIntent().getSerializableExtra("airInsurance");
        trainInsurances = (ArrayList<TrainInsuranceBean>)getIntent().getSerializableExtra("trainInsurance");
        if (groupInfo != null) {
            groupGuid = groupInfo.getGroupGuid();
        }

        // Load the detailed information of order
        orderParams = (AddRouteOrderParams)getIntent().getSerializableExtra("params");

        final UdeskInfoBean udeskInfoBean = (UdeskInfoBean)getIntent().getSerializableExtra("udeskInfo");
        final UdeskInfoBean airticketUdeskInfoBean = (UdeskInfoBean)getIntent().getSerializableExtra("airTicketUdeskInfo");

        isJicai = getBooleanExtra("isJicai");
        contactName = getStringExtra("contactName");
        contactPhone = getStringExtra("contactPhone");
        contactType = getStringExtra("contactType");

        String lineUrl = "";
        String airTicketUrl = "";
        String phone = "";
        boolean isAirTicket = false;
        // whether either leg is a flight
        if (ticketData != null && (ticketData.goData instanceof AirTicketBean || ticketData.backData instanceof AirTicketBean)) {
            isAirTicket = true;
        }
        // Built now and opened later from the toolbar item. Its extras depend on the contact type,
        // the valuation flag and the route type.
        final Intent intent = new Intent(getContext(), CustomerServiceSelectActivity.class);
        // valuation (estimated) traffic order
        if (isValuationTraffic) {
            if (isJicai) {
                if (TextUtils.equals(contactType, "1")) {
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        phone = "1";
                        intent.putExtra("airTicketName", contactName);
                        intent.putExtra("airTicketPhone", contactPhone);
                    }
                } else {
                    if (udeskInfoBean != null) {
                        // The signed query is made from the customer-service bean's fields and
                        // appended to its url after "&".
                        final Map<String, String> params = new HashMap<>();
                        params.put("c_name", udeskInfoBean.c_name);
                        params.put("c_phone", udeskInfoBean.c_phone);
                        params.put("c_company", udeskInfoBean.c_company);
                        params.put("nonce", udeskInfoBean.nonce);
                        params.put("timestamp", udeskInfoBean.timestamp);
                        params.put("web_token", udeskInfoBean.web_token);
                        params.put("signature", udeskInfoBean.sign_str);

                        lineUrl = udeskInfoBean.url + "&" + CommonUtils.buildQueryString(params);
                    }
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        phone = "1";
                        intent.putExtra("airTicketName", "机票客服");
                        intent.putExtra("airTicketPhone", contactPhone);
                    }
                }
            } else {
                if (EmptyUtils.isNotEmpty(contactPhone)) {
                    phone = "1";
                    intent.putExtra("airTicketName", contactName);
                    intent.putExtra("airTicketPhone", contactPhone);
                }
            }
        } else { // For typical traffic
            // route type "2" has no line customer service
            if (!TextUtils.equals(routeType, "2")) {
                if (isJicai) {
                    if (TextUtils.equals(contactType, "1")) {
                        if (EmptyUtils.isNotEmpty(contactPhone)) {
                            phone = "1";
                            intent.putExtra("lineName", contactName);
                            intent.putExtra("linePhone", contactPhone);
                        }
                    } else {
                        if (udeskInfoBean != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("c_name", udeskInfoBean.c_name);
                            params.put("c_phone", udeskInfoBean.c_phone);
                            params.put("c_company", udeskInfoBean.c_company);
                            params.put("nonce", udeskInfoBean.nonce);
                            params.put("timestamp", udeskInfoBean.timestamp);
                            params.put("web_token", udeskInfoBean.web_token);
                            params.put("signature", udeskInfoBean.sign_str);

                            lineUrl = udeskInfoBean.url + "&" + CommonUtils.buildQueryString(params);
                        }
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        phone = "1";
                        intent.putExtra("lineName", "线路客服");
                        intent.putExtra("linePhone", contactPhone);
                    }
                }
            }
            // Whether There is udeskInfo or not
            if (airticketUdeskInfoBean != null && isAirTicket) {
                Map<String, String> params = new HashMap<>();
                params.put("c_name", airticketUdeskInfoBean.c_name);
                params.put("c_phone", airticketUdeskInfoBean.c_phone);
                params.put("c_company", airticketUdeskInfoBean.c_company);
                params.put("nonce", airticketUdeskInfoBean.nonce);
                params.put("timestamp", airticketUdeskInfoBean.timestamp);
                params.put("web_token", airticketUdeskInfoBean.web_token);
                params.put("signature", airticketUdeskInfoBean.sign_str);

                airTicketUrl = airticketUdeskInfoBean.url + "&" + CommonUtils.buildQueryString(params);
            }
        }
        intent.putExtra("lineUrl", lineUrl);
        intent.putExtra("airTicketUrl", airTicketUrl);
        // phone is set to "1" whenever a phone contact was added. The consult item appears only
        // without permission and when at least one link or phone exists.
        if (!UserSession.INSTANCE.checkPermission() && (EmptyUtils.isNotEmpty(lineUrl) || EmptyUtils.isNotEmpty(airTicketUrl) || TextUtils.equals(phone, "1"))) {
            // There are Customer Service, enable the function "online consultant"
            mainToolBar.setRightItems(new Object[] { "在线咨询" });
            mainToolBar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                @Override
                public void onTitleItemClick(View v, int position) {
                    if (!CommonUtils.isDoubleClick()) {
                        startActivity(intent);
                    }
                }

            });
        }

        // Define the empty view of the destination
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                isSpecialDestination();
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        showLoadingView();

        // If either the params or the group info is missing, nothing below runs, and the loading
        // view stays up.
        if (orderParams != null && groupInfo != null) {
            // The coupon toggle starts from the group's saved selection.
            orderParams.isUseTicket = TextUtils.equals(groupInfo.isGroupOrderTicketIsSelected, "true");
            singleRoomDiffTotal = sumSingleRoomDiff(orderParams.tourists);
            // Calculate the total prices
            ticketTotals = calcTotalPrices(ticketData, orderParams.tourists, airInsurances, trainInsurances);
            // go and return prices of the tickets
            ticketGoBackPrices = buildTicketPrices(ticketData, orderParams.tourists, poundage);
            // The ticket counts decide whether jumpToOrderInput uses the mixed air-and-train
            // branch.
            ticketCounts = countTicketBriefs(ticketData, orderParams.tourists);
            // The paper-ticket seat and piece counts must be known before the offline fees are
            // applied, because the fee amounts are multiplied by them.
            paperTicketSeatCount = countPaperTicketSeats(orderParams.__paperTrainTicket_tourists);
            paperTicketPieces = countPaperTicketPieces(orderParams.__paperTrainTicket_tourists);
            // Paper tickets need the poundage and postage first, and the fee callback then runs
            // the same four steps as the else branch. Without paper tickets, the screen is built
            // at once.
            if (hasPaperTicket(orderParams.__paperTrainTicket_tourists)) {
                // paper tickets need the offline fees first
                isSpecialDestination();
            } else {
                initViews();
                updateNextStepButton((GroupInfoBean) null);
                loadLineContent();
                dismissLoadingAndEmptyView();
            }
        }
        // Registration is paired with the unregister call in onDestroy, and without it
        // onPriceRefresh is never called.
        EventBus.getDefault().register(this);

        verifyPriceConnection = new VerifyPriceConnection();
        // Binding is asynchronous, so verifyPriceService stays null until onServiceConnected runs.
        bindService(new Intent(this, VerifyPriceService.class), verifyPriceConnection, Context.BIND_AUTO_CREATE);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the EventBus registration and the service binding made in onCreate.
        EventBus.getDefault().unregister(this);
        unbindService(verifyPriceConnection);
    }



    private boolean hasUpcomingSales() {
        // True when an air ticket is present and its property is not "1".
        return orderParams != null && orderParams.airTicket != null && !TextUtils.equals(orderParams.airTicket.ticketProp, "1");
    }

    /**
     * Totals the ticketCount of the air and train briefs built by the inherited buildTicketBriefs.
     * Index 0 is air and index 1 is train. Both stay 0 with permission, without ticket data or
     * without tourists.
     */
    private int[] countTicketBriefs(TicketData ticketData, List<GroupOrderTouristBean> tourists) {
        int[] counts  = new int[2];
        List<TicketBriefBean> airTicketBriefs = new ArrayList<>();
        List<TicketBriefBean> trainTicketBriefs = new ArrayList<>();
        if (!UserSession.INSTANCE.checkPermission() && ticketData != null && EmptyUtils.isNotEmpty(tourists)) {
            buildTicketBriefs(ticketData, tourists, airTicketBriefs, trainTicketBriefs);
            if (EmptyUtils.isNotEmpty(airTicketBriefs)) {	// 机票份数
                for (int k = 0; k < airTicketBriefs.size(); k++) {
                    TicketBriefBean ticketBrief = airTicketBriefs.get(k);
                    counts[0] += ticketBrief.ticketCount;
                }
            }
            if (EmptyUtils.isNotEmpty(trainTicketBriefs)) {	// 火车票份数
                for (int k = 0; k < trainTicketBriefs.size(); k++) {
                    TicketBriefBean ticketBrief = trainTicketBriefs.get(k);
                    counts[1] += ticketBrief.ticketCount;
                }
            }
        }
        return counts;
    }

    /**
     * Returns 0 or 1 per index, not a per-tourist count. Type "1" marks index 0, "2" marks index
     * 1, and "3" marks both. For example, tourists with "1", "1", "2" give [1, 1], tourists with
     * only "1" give [1, 0], and an empty list gives [0, 0].
     */
    private int[] countPaperTicketPieces(List<GroupOrderTouristBean> tourists) {
        int[] counts = new int[2];
        if (EmptyUtils.isNotEmpty(tourists)) {
            int dcSelectedAirCount = 0;
            int dcSelectedTrainCount = 0;
            int dcSelectedCount = 0;
            for (int i = 0; i < tourists.size(); i++) {
                GroupOrderTouristBean touristBean = tourists.get(i);
                if (TextUtils.equals(touristBean.__trainTicketSelectType, "1")) {
                    dcSelectedAirCount++;
                } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "2")) {
                    dcSelectedTrainCount++;
                } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "3")) {
                    dcSelectedCount++;
                }
            }
            if ((dcSelectedAirCount > 0 && dcSelectedTrainCount > 0) || dcSelectedCount > 0) {
                counts[0] = 1;
                counts[1] = 1;
                return counts;
            } else if (dcSelectedAirCount > 0 && dcSelectedTrainCount == 0 && dcSelectedCount == 0) {
                counts[0] = 1;
                return counts;
            } else if (dcSelectedAirCount == 0 && dcSelectedTrainCount > 0 && dcSelectedCount == 0) {
                counts[1] = 1;
                return counts;
            }
        }
        return counts;
    }

    /**
     * True as soon as any tourist has paper-ticket type "1", "2" or "3", which makes onCreate
     * fetch the offline fees first.
     */
    private boolean hasPaperTicket(List<GroupOrderTouristBean> tourists) {
        if (EmptyUtils.isNotEmpty(tourists)) {
            for (int i = 0; i < tourists.size(); i++) {
                GroupOrderTouristBean touristBean = tourists.get(i);
                if (TextUtils.equals(touristBean.__trainTicketSelectType, "1")) {
                    return true;
                }else  if (TextUtils.equals(touristBean.__trainTicketSelectType, "2")) {
                    return true;
                } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "3")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One poundage unit for each tourist with type "1" or "2" and two for type "3". For example,
     * "1" plus "3" gives 3. The result is 0 with permission.
     */
    private int countPaperTicketSeats(List<GroupOrderTouristBean> tourists) {
        int seatCount = 0; // 购买纸票的份数
        if (!UserSession.INSTANCE.checkPermission() && EmptyUtils.isNotEmpty(tourists)) {
            for (int i = 0; i < tourists.size(); i++) {
                GroupOrderTouristBean touristBean = tourists.get(i);
                if (TextUtils.equals(touristBean.__trainTicketSelectType, "1")) {
                    seatCount += 1;
                } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "2")) {
                    seatCount += 1;
                } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "3")) {
                    seatCount += 2;
                }
            }
        }
        return seatCount;
    }

    /**
     * Fetches poundage and postage, rebuilds the per-leg prices with the poundage, and adds the
     * fees to the train total. It then builds the screen the same way onCreate does for orders
     * without paper tickets. On failure, the empty view offers a retry.
     */
    private void isSpecialDestination() {
        ticketApi.getOfflineFee(TAG, new RequestCallback<OfflineFeeBean>() {

            @Override
            public void onSuccess(OfflineFeeBean data) {
                applyOfflineFee(data);
            }

            private void applyOfflineFee(OfflineFeeBean offlineFeeBean) {
                poundage = offlineFeeBean.getPoundage();
                postage = offlineFeeBean.getPostage();
                ticketGoBackPrices = buildTicketPrices(ticketData, orderParams.tourists, poundage); // 线下费用刷新单人价格数组
                // For example, poundage 5 on 3 seats and postage 10 on pieces [1, 1] add 15 + 20 =
                // 35 to the train total. Nothing is added when the request fails, so a retry does
                // not count the fees twice.
                ticketTotals[1] += poundage * paperTicketSeatCount + postage * (paperTicketPieces[0] + paperTicketPieces[1]);
                initViews();
                updateNextStepButton((GroupInfoBean) null);
                loadLineContent();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                showEmptyView(emptyView);
            }
        });
    }

    /**
     * Clears and rebuilds the price rows in order: group prices, then, without permission, air
     * rows, merged train rows, poundage, postage, air coupon and insurances. The returned total
     * covers only the ticket, fee and insurance rows, not the group prices.
     */
    private double renderPriceItems(TicketData ticketData, List<GroupOrderTouristBean> tourists, List<AirInsuranceBean> airInsurances, List<TrainInsuranceBean> trainInsurances) {
        double total = 0;
        priceItemsLayout.removeAllViews();
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            for (int i = 0; i < groupInfo.prices.size(); i++) {
                GroupInfoPriceBean price = groupInfo.prices.get(i);
                // Price types with no units entered are not listed.
                if (price != null && price.inputNum > 0) {
                    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_item, null);
                    TextView nameText = (TextView)contentView.findViewById(R.id.name_text);
                    TextView singlePriceText = (TextView)contentView.findViewById(R.id.single_price_text);
                    TextView priceText = (TextView)contentView.findViewById(R.id.price_text);
                    TextView countText = (TextView)contentView.findViewById(R.id.count_text);
                    if (!TextUtils.isEmpty(price.name)) {
                        nameText.setText(price.name);
                    } else {
                        nameText.setText(price.priceTypeName);
                    }
                    // A price with an empty promotion string still gets a row, but only its name
                    // is filled.
                    if (!TextUtils.isEmpty(price.getPromotionStr())) {
                        double promotion = price.getPromotion();
                        // For paymentProductType "1", both price fields show (retail + addition) /
                        // promotion, and the count field shows the units.
                        if (TextUtils.equals(price.paymentProductType, "1")) {// 分期
                            double installmentTotal = (price.getRetailPrice() + price.getAdditionTotalAmount()) / promotion;
                            priceText.setText(CommonUtils.formatDecimalTrimmed("" + installmentTotal));
                            singlePriceText.setText(CommonUtils.formatDecimalTrimmed("" + installmentTotal));
                            countText.setText("" + price.inputNum);
                        } else {
                            // Otherwise the unit price is retail with permission and settlement
                            // without, plus additions, divided by promotion. For example, 1000 +
                            // 200 with promotion 1 and 2 units gives 1200 each and 2400 in total.
                            double retailPrice;
                            if (UserSession.INSTANCE.checkPermission()) {
                                retailPrice = price.getRetailPrice() + price.getAdditionTotalAmount();
                            } else {
                                retailPrice = price.getSettlementPrice() + price.getAdditionTotalAmount();
                            }
                            singlePriceText.setText(CommonUtils.formatDecimalTrimmed("" + retailPrice / promotion));
                            countText.setText("" + price.inputNum);
                            priceText.setText(CommonUtils.formatDecimalTrimmed("" + (retailPrice * price.inputNum / promotion)));
                        }
                    }

                    priceItemsLayout.addView(contentView);
                }
            }
        }
        List<TicketBriefBean> airTicketBriefs = new ArrayList<>();
        List<TicketBriefBean> trainTicketBriefs = new ArrayList<>();
        if (!UserSession.INSTANCE.checkPermission()) {
            double totalCoupon = 0; // 机票总优惠金额
            if (ticketData != null && EmptyUtils.isNotEmpty(tourists)) {
                buildTicketBriefs(ticketData, tourists, airTicketBriefs, trainTicketBriefs);

                if (EmptyUtils.isNotEmpty(airTicketBriefs)) { // 放入机票价格项
                    View titleView = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_head_item, null);
                    TextView nameText = (TextView)titleView.findViewById(R.id.name_text);
                    nameText.setText("机票（含机建+燃油费用）");
                    priceItemsLayout.addView(titleView);

                    double allAirTicketTotal = 0;
                    for (int k = 0; k < airTicketBriefs.size(); k++) {
                        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_item, null);
                        TextView nameText1 = (TextView)contentView.findViewById(R.id.name_text);
                        TextView singlePriceText = (TextView)contentView.findViewById(R.id.single_price_text);
                        TextView priceText = (TextView)contentView.findViewById(R.id.price_text);
                        TextView countText = (TextView)contentView.findViewById(R.id.count_text);
                        TicketBriefBean ticketBrief = airTicketBriefs.get(k);
                        allAirTicketTotal += ticketBrief.price * ticketBrief.ticketCount;
                        // The coupon total is shown as one discount row after all ticket rows and
                        // is not subtracted from the returned total.
                        totalCoupon += ticketBrief.offAmount * ticketBrief.ticketCount;
                        // Ticket type "3", and valuation traffic of type "2", are labelled as
                        // round trips. Otherwise the traffic number is appended when present.
                        if (TextUtils.equals(ticketBrief.ticketType, "3")) { // 往返
                            nameText1.setText(ticketBrief.priceTypeName + "（往返）");
                        } else if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null && TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                            nameText1.setText(ticketBrief.priceTypeName + "（往返）");
                        } else if (EmptyUtils.isNotEmpty(ticketBrief.trafficNo)) {
                            nameText1.setText(ticketBrief.priceTypeName + "（" + ticketBrief.trafficNo + "）");
                        } else {
                            nameText1.setText(ticketBrief.priceTypeName);
                        }
                        singlePriceText.setText(CommonUtils.formatDecimalTrimmed("" + ticketBrief.price));
                        priceText.setText(CommonUtils.formatDecimalTrimmed("" + (ticketBrief.price * ticketBrief.ticketCount)));
                        countText.setText("" + ticketBrief.ticketCount);

                        priceItemsLayout.addView(contentView);
                    }

                    total += allAirTicketTotal;
                }

                if (EmptyUtils.isNotEmpty(trainTicketBriefs)) { 	// 放入火车票价格项
                    View titleView = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_head_item, null);
                    TextView nameText = (TextView)titleView.findViewById(R.id.name_text);
                    nameText.setText("火车票");
                    priceItemsLayout.addView(titleView);

                    // merge identical train tickets into one row
                    Map<String, List<TicketBriefBean>> briefBeanMap = new LinkedHashMap<>();
                    // The key joins the price type, traffic number, price and direction.
                    // LinkedHashMap keeps the groups in first-seen order, so identical tickets
                    // become one row.
                    for (TicketBriefBean ticketBrief : trainTicketBriefs) {
                        String key = ticketBrief.priceTypeName + ticketBrief.trafficNo + ticketBrief.price + ticketBrief.goType;
                        if (briefBeanMap.containsKey(key)) {
                            briefBeanMap.get(key).add(ticketBrief);
                        } else {
                            List<TicketBriefBean> list = new ArrayList<>();
                            list.add(ticketBrief);
                            briefBeanMap.put(key, list);
                        }
                    }
                    // Each group's first brief is reused with the summed count. For example,
                    // counts 1 and 2 become one row of 3, and the list is refilled so the
                    // insurance count below uses the merged rows.
                    trainTicketBriefs.clear();
                    for (Map.Entry<String, List<TicketBriefBean>> map : briefBeanMap.entrySet()) {
                        List<TicketBriefBean> value = map.getValue();
                        if (EmptyUtils.isNotEmpty(value)) {
                            TicketBriefBean briefBean = value.get(0);
                            int ticketCount = 0;
                            for (int j = 0; j < value.size(); j++) {
                                ticketCount += value.get(j).ticketCount;
                            }
                            briefBean.ticketCount = ticketCount;
                            trainTicketBriefs.add(briefBean);
                        }
                    }

                    double allTrainTicketTotal = 0;
                    for (int k = 0; k < trainTicketBriefs.size(); k++) {
                        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_item, null);
                        TextView nameText1 = (TextView)contentView.findViewById(R.id.name_text);
                        TextView singlePriceText = (TextView)contentView.findViewById(R.id.single_price_text);
                        TextView priceText = (TextView)contentView.findViewById(R.id.price_text);
                        TextView countText = (TextView)contentView.findViewById(R.id.count_text);
                        TicketBriefBean ticketBrief = trainTicketBriefs.get(k);
                        allTrainTicketTotal += ticketBrief.price * ticketBrief.ticketCount;
                        // Valuation traffic of type "3" labels every train row as a round trip.
                        if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null && TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {
                            nameText1.setText(ticketBrief.priceTypeName + "（往返）");
                        } else if (EmptyUtils.isNotEmpty(ticketBrief.trafficNo)) {
                            nameText1.setText(ticketBrief.priceTypeName + "（" + ticketBrief.trafficNo + "）");
                        } else {
                            nameText1.setText(ticketBrief.priceTypeName);
                        }
                        singlePriceText.setText(CommonUtils.formatDecimalTrimmed("" + ticketBrief.price));
                        priceText.setText(CommonUtils.formatDecimalTrimmed("" + (ticketBrief.price * ticketBrief.ticketCount)));
                        countText.setText("" + ticketBrief.ticketCount);

                        priceItemsLayout.addView(contentView);
                    }
                    total += allTrainTicketTotal;

                    // The poundage row appears only with a positive fee and at least one
                    // paper-ticket seat, and only inside the train section.
                    if (poundage > 0 && paperTicketSeatCount > 0) { // 手续费
                        View poundageView = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_item, null);
                        TextView poundageNameText = (TextView)poundageView.findViewById(R.id.name_text);
                        TextView poundageSinglePriceText = (TextView)poundageView.findViewById(R.id.single_price_text);
                        TextView poundagePriceText = (TextView)poundageView.findViewById(R.id.price_text);
                        TextView poundageCountText = (TextView)poundageView.findViewById(R.id.count_text);
                        poundageNameText.setText("手续费");
                        poundageSinglePriceText.setText(CommonUtils.formatDecimalTrimmed("" + poundage));
                        poundagePriceText.setText(CommonUtils.formatDecimalTrimmed("" + (poundage * paperTicketSeatCount)));
                        poundageCountText.setText("" + paperTicketSeatCount);
                        priceItemsLayout.addView(poundageView);
                        total += poundage * paperTicketSeatCount;
                    }

                    // The postage row counts at most one piece per direction, as returned by
                    // countPaperTicketPieces.
                    if (postage > 0 && (paperTicketPieces[0] + paperTicketPieces[1]) > 0) { // 邮寄费
                        View contentViewPostage = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_item, null);
                        TextView postageNameText = (TextView) contentViewPostage.findViewById(R.id.name_text);
                        TextView postageSinglePriceText = (TextView) contentViewPostage.findViewById(R.id.single_price_text);
                        TextView postagePriceText = (TextView) contentViewPostage.findViewById(R.id.price_text);
                        TextView postageCountText = (TextView) contentViewPostage.findViewById(R.id.count_text);
                        postageNameText.setText("邮寄费");
                        postageSinglePriceText.setText(CommonUtils.formatDecimalTrimmed("" + postage));
                        int postagePieces = paperTicketPieces[0] + paperTicketPieces[1];
                        postagePriceText.setText(CommonUtils.formatDecimalTrimmed("" + (postage * postagePieces)));
                        postageCountText.setText("" + (postagePieces));
                        priceItemsLayout.addView(contentViewPostage);
                        total += postage * postagePieces;
                    }

                }
            }
            if (totalCoupon > 0.0) { 							// 机票优惠
                View coupon_view = createCouponDetailItem("机票优惠", "-" + "¥" + CommonUtils.formatDecimalTrimmed("" + totalCoupon), "");
                priceItemsLayout.addView(coupon_view);
            }
            // Each air insurance is charged once per air ticket. For example, insurances of 20 and
            // 30 with 4 tickets add 80 and 120.
            if (EmptyUtils.isNotEmpty(airInsurances)) {	// 显示机票保险价格项
                for (int i = 0; i < airInsurances.size(); i++) {
                    AirInsuranceBean airInsurance = airInsurances.get(i);
                    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_item, null);
                    TextView nameText = (TextView)contentView.findViewById(R.id.name_text);
                    TextView singlePriceText = (TextView)contentView.findViewById(R.id.single_price_text);
                    TextView priceText = (TextView)contentView.findViewById(R.id.price_text);
                    TextView countText = (TextView)contentView.findViewById(R.id.count_text);
                    if (TextUtils.equals(airInsurance.insurancetype, "1")) {
                        nameText.setText("航空意外险");
                    } else {
                        nameText.setText("航空延误险");
                    }
                    singlePriceText.setText(CommonUtils.formatDecimalTrimmed(airInsurance.settlementprice));
                    int ticketCount = 0;
                    for (int k = 0; k < airTicketBriefs.size(); k++) {
                        ticketCount += airTicketBriefs.get(k).ticketCount;
                    }
                    total += airInsurance.getSettlementprice() * ticketCount;
                    priceText.setText(CommonUtils.formatDecimalTrimmed("" + (airInsurance.getSettlementprice() * ticketCount)));
                    countText.setText("" + ticketCount);

                    priceItemsLayout.addView(contentView);

                }
            }

            if (EmptyUtils.isNotEmpty(trainInsurances)) { 		// 显示火车票保险价格项
                // Only the first train insurance is listed and charged, once per train ticket.
                TrainInsuranceBean trainInsurance = trainInsurances.get(0);
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_price_item, null);
                TextView nameText = (TextView)contentView.findViewById(R.id.name_text);
                TextView singlePriceText = (TextView)contentView.findViewById(R.id.single_price_text);
                TextView priceText = (TextView)contentView.findViewById(R.id.price_text);
                TextView countText = (TextView)contentView.findViewById(R.id.count_text);
                nameText.setText(trainInsurance.insureTypeName);
                singlePriceText.setText(CommonUtils.formatDecimalTrimmed(trainInsurance.insureUnitPrice));
                int ticketCount = 0;
                for (int k = 0; k < trainTicketBriefs.size(); k++) {
                    ticketCount += trainTicketBriefs.get(k).ticketCount;
                }
                total += trainInsurance.getInsureUnitPrice() * ticketCount;
                priceText.setText(CommonUtils.formatDecimalTrimmed("" + (trainInsurance.getInsureUnitPrice() * ticketCount)));
                countText.setText("" + ticketCount);

                priceItemsLayout.addView(contentView);
            }
        }
        return total;
    }

    /**
     * Used with permission: sums (retail + additions) × units / promotion over the group prices,
     * adds the single-room and ticket totals, and displays the result. Both paymentProductType
     * branches give the same amount.
     */
    private void renderSimpleTotal() {
        activityLayout.removeAllViews();
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            double total = 0;
            for (int i = 0; i < groupInfo.prices.size(); i++) {
                GroupInfoPriceBean price = groupInfo.prices.get(i);
                if (price != null && price.inputNum > 0) {
                    if (!TextUtils.isEmpty(price.getPromotionStr())) {
                        double promotion = price.getPromotion();
                        total += (price.getRetailPrice() + price.getAdditionTotalAmount()) * price.inputNum / promotion;
                    }
                }
            }
            // The settlement line is hidden because this view shows retail totals only.
            setVisibility(R.id.settlement_layout, View.GONE);
            if (TextUtils.equals(groupInfo.paymentProductType, "1")) {// 分期
                totalAmount = 0 + total ;
            } else {
                totalAmount = 0 + total ;
            }
            totalAmount = totalAmount + singleRoomDiffTotal + ticketTotals[0] + ticketTotals[1]; // 单房差价格 + 机票结算总金额 + 火车票结算总金额
            setTotalPriceText(finalTotalPriceText, totalAmount, groupInfo);
        }
    }

    /**
     * Formats the total as the prefix, the currency symbol and the amount, and sizes each part
     * according to the text length and the inherited compact flag. For paymentProductType "1", the
     * amount is the per-installment share. It always ends by re-estimating the prepayment, and
     * nothing happens without group info.
     */
    public void setTotalPriceText(TextView view, double total, GroupInfoBean groupInfo) {
        if (groupInfo == null) {
            return;
        }
        String prefix = "结算总金额: ";
        String symbol = "¥";
        if (TextUtils.equals(groupInfo.paymentProductType, "1")) { // 分期
            // For example, a total of 3000 over 3 installments shows ¥1000 followed by *3 and the
            // installment unit. The suffix is left off when the total is not positive.
            String amount = CommonUtils.formatDecimalTrimmed("" + total / groupInfo.getInstallmentCount());
            String installment = "*" + groupInfo.installmentCount + "期";
            SpannableStringBuilder spannable;
            if (total > 0.0) {
                spannable = new SpannableStringBuilder(prefix + symbol + amount + installment);
            } else {
                spannable = new SpannableStringBuilder(prefix + symbol + amount);
            }
            // The bold span covers the symbol and amount, but not the installment suffix.
            int amountStart = prefix.length() + symbol.length();
            int amountEnd = amountStart + amount.length();
            spannable.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The thresholds count the characters after the prefix. For example, ¥12345.67 with a
            // 12-installment suffix is 13 characters, which is not over 14, so it gets the largest
            // sizes.
            if (compact) {
                if (spannable.length() > prefix.length() + 17) {
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_XSmall), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), amountStart, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_XSmall), false), amountEnd, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (spannable.length() > prefix.length() + 14) {
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_XSmall), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), amountStart, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_XSmall), false), amountEnd, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), amountStart, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), amountEnd, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else if (spannable.length() > prefix.length() + 14) {
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Tiny), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), amountStart, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Tiny), false), amountEnd, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_XSmall), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), amountStart, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_XSmall), false), amountEnd, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setText(spannable);
        } else {
            // Without installments the thresholds are 15 and 12 characters after the prefix. For
            // example, ¥1234.5 is 7 characters and gets the largest sizes.
            String amount = CommonUtils.formatDecimalTrimmed("" + total);
            SpannableStringBuilder spannable = new SpannableStringBuilder(prefix + symbol + amount);
            int amountStart = prefix.length() + symbol.length();
            spannable.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (compact) {
                if (spannable.length() > prefix.length() + 15) {
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), amountStart, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (spannable.length() > prefix.length() + 12) {
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), amountStart, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), amountStart, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else if (spannable.length() > prefix.length() + 12) {
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_XSmall), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), amountStart, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), prefix.length(), amountStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), amountStart, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setText(spannable);
        }
        // Every change of the total starts a new prepayment-rules request, which reads the
        // totalAmount set just before.
        jumpToOrderInput();
    }

    /**
     * Used without permission: applies the tourists' activity prices, sums the group prices, adds
     * up the discounts by tag code, adds the discount and reward rows, and works out totalAmount
     * and the prepayment basis. It then updates the settlement, total and profit texts. It does
     * nothing without group prices.
     */
    private void renderPriceDetails() {
        activityLayout.removeAllViews();
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            // Runs the inherited discount helper for every tourist first, so the tag lists read
            // below reflect the current coupon toggle.
            applyTouristPrices();

            double totalPaymentPrices = 0; // 支付总额
            double totalSettlementPrices = 0;
            double totalGross = 0; // 总毛利
            double totalMarketPrices = 0; // 市场价

            if (EmptyUtils.isNotEmpty(groupInfo.prices)) {
                // For example, settlement 1000, addition 100, retail 1500, rebate 200, 2 units and
                // promotion 1 give payment 2200, settlement 2000, market 3200 and gross 400.
                for (int i = 0; i < groupInfo.prices.size(); i++) {
                    GroupInfoPriceBean price = groupInfo.prices.get(i);
                    if (price != null && price.inputNum > 0) {
                        if (!TextUtils.isEmpty(price.getPromotionStr())) {
                            double promotion = price.getPromotion();
                            double rebate = price.getRebatePrice();
                            totalGross += rebate * price.inputNum / promotion;
                            totalMarketPrices += (price.getRetailPrice() + price.getAdditionTotalAmount()) * price.inputNum / promotion;
                            totalPaymentPrices += (price.getSettlementPrice() + price.getAdditionTotalAmount()) * price.inputNum / promotion;
                            totalSettlementPrices += price.getSettlementPrice() * price.inputNum / promotion;
                        }
                    }
                }
            }

            double checkPC = 0.0; // 勾选的pc端总优惠
            double checkAPP = 0.0;

            double checkUseTicket = 0.0; // 勾选的优惠券总金额
            double checkHddk = 0.0; // 选择是否使用豪抵扣总金额
            double totalCreditTicket = 0.0;
            double totalExtendTicket = 0.0;

            String pcFanHuoCreditTicketTime = "";
            String extendTicketTime = "";

            // Each tourist adds its discounts from the tag list that matches its single-room
            // choice.
            for (int i = 0; i < orderParams.tourists.size();i++) {
                GroupOrderTouristBean tourist = orderParams.tourists.get(i);

                List<GroupTagBean> tags;

                if (TextUtils.equals(tourist.singleRoomDiff, "true")) {
                    tags = tourist.__tagItemsWidthSingleRoomPrice;
                } else {
                    tags = tourist.__tagItems;
                }

                if (EmptyUtils.isNotEmpty(tags)) {
                    for (int j = 0; j < tags.size(); j++) {
                        GroupTagBean tagItem = tags.get(j);
                        if (tagItem != null) {
                            if (TextUtils.equals(tagItem.tagCode, DiscountType.APP.getCode())) { // APP端下单优惠券
                                // Each sum is passed as the running amount to
                                // calculateCouponDiscount, and the returned discount is added to
                                // it.
                                checkAPP += calculateCouponDiscount(1, tagItem, checkAPP);
                            } else if (TextUtils.equals(tagItem.tagCode, DiscountType.PC.getCode())) {
                                checkPC += calculateCouponDiscount(1, tagItem, checkPC);
                            } else if (TextUtils.equals(tagItem.tagCode, DiscountType.PC_FULL_BACK.getCode())) {
                                totalCreditTicket += calculateCouponDiscount(1, tagItem, totalCreditTicket);
                                String preStr = "";
                                String endStr = "";
                                if (!TextUtils.isEmpty(tagItem.beginDate)) {
                                    preStr = tagItem.beginDate;
                                }
                                // Keeps only the first 10 characters of each date. The period
                                // shown is taken from the last matching tag.
                                if (preStr.length() > 10) {
                                    preStr = preStr.substring(0, 10);
                                }
                                if (!TextUtils.isEmpty(tagItem.endDate)) {
                                    endStr = tagItem.endDate;
                                }
                                if (endStr.length() > 10) {
                                    endStr = endStr.substring(0, 10);
                                }
                                pcFanHuoCreditTicketTime = preStr + " ~ " + endStr;
                            } else if (TextUtils.equals(tagItem.tagCode, DiscountType.USE_TICKET.getCode())) {
                                checkUseTicket += calculateCouponDiscount(1, tagItem, checkUseTicket);
                            } else if (TextUtils.equals(tagItem.tagCode, DiscountType.HOUDIKOU.getCode())) {
                                checkHddk += calculateCouponDiscount(1, tagItem, checkHddk);
                            } else if (TextUtils.equals(tagItem.tagCode, DiscountType.EXTEND_TICKET.getCode())) { // 游客延住优惠券
                                totalExtendTicket += calculateCouponDiscount(1, tagItem, totalExtendTicket);
                                String preStr = "";
                                String endStr = "";
                                if (!TextUtils.isEmpty(tagItem.beginDate)) {
                                    preStr = tagItem.beginDate;
                                }
                                if (preStr.length() > 10) {
                                    preStr = preStr.substring(0, 10);
                                }
                                if (!TextUtils.isEmpty(tagItem.endDate)) {
                                    endStr = tagItem.endDate;
                                }
                                if (endStr.length() > 10) {
                                    endStr = endStr.substring(0, 10);
                                }
                                extendTicketTime = preStr + " ~ " + endStr;
                            }
                        }
                    }
                }
            }

            double totalGrossTax = 0;

            // totalGrossTax collects the deductions taken off the payment: the PC and APP
            // discounts, plus the USE_TICKET coupon when that row is active.
            if (checkPC > 0) {
                View contentView = createCouponDetailItem(DiscountType.PC.getLabel(), "-" + "¥" + CommonUtils.formatDecimalTrimmed("" + checkPC), "");
                activityLayout.addView(contentView);
                totalGrossTax += checkPC;
            }
            if (checkAPP > 0) {
                View contentView = createCouponDetailItem(DiscountType.APP.getLabel(), "-" + "¥" + CommonUtils.formatDecimalTrimmed("" + checkAPP), "");
                activityLayout.addView(contentView);
                totalGrossTax += checkAPP;
            }

            // 毛利优惠券
            if (useTicketEnabled) {
                // The USE_TICKET row uses the total found in initViews in its tip, and this pass's
                // amount as its deduction.
                String tip = "当前订单可用优惠券额度为:" + CommonUtils.formatDecimalTrimmed(""+useTicketAmount) + "元";
                View couponView = createUseTicketItem(CommonUtils.formatDecimalTrimmed(useTicketQuota), CommonUtils.formatDecimalTrimmed("" + checkUseTicket), tip, "1");
                activityLayout.addView(couponView);
                totalGrossTax += checkUseTicket;
            } else if (houdikouEnabled) {
                String tip = "当前订单可用优惠券额度为:" + CommonUtils.formatDecimalTrimmed("" + checkHddk) + "元（待结帐完成后，根据有效券金额后抵现金）";
                View couponView = createUseTicketItem(CommonUtils.formatDecimalTrimmed(houdikouQuota), CommonUtils.formatDecimalTrimmed("" + checkHddk), tip, "2");
                activityLayout.addView(couponView);
            }

            // For example, non-installment 2200 − 150 = 2050, plus single room 300 and air 800,
            // gives 3150. Installment orders use the market price with nothing deducted.
            if (TextUtils.equals(groupInfo.paymentProductType, "1")) { // 分期
                totalAmount = 0 + (totalMarketPrices);
            } else {
                totalAmount = 0 + (totalPaymentPrices - totalGrossTax) ;
            }

            totalAmount = totalAmount + singleRoomDiffTotal + ticketTotals[0] + ticketTotals[1]; // 单房差价格 + 机票结算总金额 + 火车票结算总金额

            // divider above the reward tips
            if (!UserSession.INSTANCE.checkPermission() && groupInfo != null && !TextUtils.equals(groupInfo.paymentProductType, "1")) {
                if (totalCreditTicket > 0 || totalExtendTicket > 0) {
                    ImageView line = new ImageView(getContext());
                    line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.DividerLineGray));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    layoutParams.topMargin = SizeUtils.dp2px(getContext(), 14.0f);
                    activityLayout.addView(line, layoutParams);
                }
            } else if ((useTicketEnabled || houdikouEnabled) && (totalCreditTicket > 0 || totalExtendTicket > 0)) {
                ImageView line = new ImageView(getContext());
                line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.DividerLineGray));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParams.topMargin = SizeUtils.dp2px(getContext(), 14.0f);
                activityLayout.addView(line, layoutParams);
            }

            // PC加返
            if (totalCreditTicket > 0) {
                // The HTML fragment colours the reward amount. createCouponDetailItem renders it
                // with Html.fromHtml.
                String desc = "下单可获得<font color=\"#ffaf58\">" + CommonUtils.formatDecimalTrimmed("" + totalCreditTicket) + "元</font>加返，截止日期：" + pcFanHuoCreditTicketTime + "（待结算完成后，具体加返兑现 联系区域所属销售）";
                View tipContentView = createCouponDetailItem(DiscountType.PC_FULL_BACK.getLabel(), "", desc);
                activityLayout.addView(tipContentView);
            }

            // 游客延住
            if (totalExtendTicket > 0) {
                String desc = "下单可获得<font color=\"#ffaf58\">" + CommonUtils.formatDecimalTrimmed("" + totalExtendTicket) + "元</font>优惠券（券有效期: "+ extendTicketTime +"）";
                View priceItem = createCouponDetailItem(DiscountType.EXTEND_TICKET.getLabel(), "", desc);
                activityLayout.addView(priceItem);
            }

            // The basis for percentage prepayments leaves out additions and tickets. For example,
            // 2000 + 300 − 150 = 2150.
            prepaySettlementTotal = totalSettlementPrices + singleRoomDiffTotal - totalGrossTax;
            airTicketTotal = ticketTotals[0];
            trainTicketTotal = ticketTotals[1];

            // The settlement text always uses the payment basis minus deductions, even for
            // installment orders whose total uses market prices.
            settlementPriceText.setText(CommonUtils.formatDecimalTrimmed("" + (totalPaymentPrices - totalGrossTax + singleRoomDiffTotal + ticketTotals[0] + ticketTotals[1])));
            setTotalPriceText(finalTotalPriceText, totalAmount, groupInfo);
            // Base profit is the rebate total plus the deductions taken off the payment.
            profitText.setText("(市场价 ¥" + CommonUtils.formatDecimalTrimmed("" + (totalMarketPrices + singleRoomDiffTotal)) + " 基础利润 ¥" + CommonUtils.formatDecimalTrimmed("" + (totalGross + totalGrossTax)) + ")");
        }
    }


    /**
     * Calls the inherited applyActivityDiscounts twice per tourist, once with the plain price and
     * tags and once with the single-room price and tags, passing the current coupon toggle each
     * time.
     */
    private void applyTouristPrices() {
        if (EmptyUtils.isNotEmpty(orderParams.tourists)) {
            for (int i = 0; i < orderParams.tourists.size(); i++) {
                GroupOrderTouristBean tourist = orderParams.tourists.get(i);
                // 普通价格
                applyActivityDiscounts(groupInfo, tourist.__priceType, tourist.__promotionStr, 1, tourist.__settlementPrice, tourist.__tagItems, null, false, orderParams.isUseTicket);
                // 房差价格
                applyActivityDiscounts(groupInfo, tourist.__priceType, tourist.__promotionStr, 1, tourist.__settlementPriceWithSingleRoomPrice, tourist.__tagItemsWidthSingleRoomPrice, null, false, orderParams.isUseTicket);
            }
        }
    }

    /**
     * Builds the coupon row with a check button. Type "1" toggles the shared isUseTicket flag and
     * re-renders all price details. Any other type only swaps the icon and the shown deduction,
     * without recomputing totals.
     */
    private View createUseTicketItem(String maoLiCoupon, String usedMaoLiCoupon, String tip, final String type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_useticket_item, null);
        final TextView useTicketCoupon = (TextView)view.findViewById(R.id.useticket_coupon_text);
        if (compact) {
            useTicketCoupon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontSize_Info));
        } else {
            useTicketCoupon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontSize_Hint));
        }
        final TextView priceText = (TextView)view.findViewById(R.id.price_text);
        TextView tipText = (TextView)view.findViewById(R.id.tip_text);
        final Button button = (Button)view.findViewById(R.id.useticket_btn);
        // The icon starts from the current toggle, so a re-render keeps the button state in step
        // with orderParams.
        if (orderParams.isUseTicket) {
            Drawable drawable= ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_checked);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable= ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_unchecked);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The toggle is stored on orderParams, so it is sent with the order and read by
                // applyTouristPrices on the next render.
                orderParams.isUseTicket = !orderParams.isUseTicket;

                // 毛利券
                if (TextUtils.equals(type, "1")) {
                    renderPriceDetails();
                    // 豪抵扣
                } else {

                    if (orderParams.isUseTicket) {
                        Drawable drawable= ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_checked);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                        if (!TextUtils.isEmpty(usedMaoLiCoupon)) {
                            priceText.setText("-" + "¥" + usedMaoLiCoupon);
                        }
                    } else {
                        Drawable drawable= ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_unchecked);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                        // Unchecking only changes the text to a zero deduction; totals are left as
                        // they were.
                        priceText.setText("-" + "¥" + "0.00");
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        SpannableStringBuilder spannable = new SpannableStringBuilder("(可用金额¥" + maoLiCoupon + ")");
        // Colours only the amount between the fixed opening text and the closing parenthesis.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "(可用金额".length(), spannable.length() - ")".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        useTicketCoupon.setText(spannable);
        if (!TextUtils.isEmpty(usedMaoLiCoupon)) {
            priceText.setText("-" + "¥" + usedMaoLiCoupon);
        }
        if (!TextUtils.isEmpty(tip)) {
            tipText.setText(Html.fromHtml(tip));
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds a title, amount and tip row. An empty amount leaves the layout's default text, and an
     * empty tip hides the tip line.
     */
    private View createCouponDetailItem(String title, String price, String tip) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_order_submit_coupon_detail_item, null);
        TextView titleText = (TextView)view.findViewById(R.id.title_text);
        TextView priceText = (TextView)view.findViewById(R.id.price_text);
        TextView tipText = (TextView)view.findViewById(R.id.tip_text);
        titleText.setText(title);
        if (!TextUtils.isEmpty(price)) {
            priceText.setText(price);
        }
        if (!TextUtils.isEmpty(tip)) {
            tipText.setText(Html.fromHtml(tip));
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void updateNextStepButton(GroupInfoBean data) {
        // Always enables the Next button and ignores the argument.
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.common_main_ripple);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Next requires a ticked explanation checkbox; otherwise the reminder opens instead.
        // Without permission it stops the price timer and checks the route version before
        // submitting, while with permission nothing is submitted.
        if (v.getId() == R.id.next_btn) {
            if (CommonUtils.isDoubleClick()) {
                // Early returns close the instrumentation call themselves, so every enter is
                // matched by one exit.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (!explanationCheck.isChecked()) {
                showSpecialRemind();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (!UserSession.INSTANCE.checkPermission()) {
                stopPriceVerify();
                checkVersionAndSubmit();
            }


        } else if (v.getId() == R.id.explanation_check_text) { // 特别提醒说明
            if (CommonUtils.isDoubleClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            showSpecialRemind();
        } else if (v.getId() == R.id.ticket_price_intro_text) { //  查看机票价格明细
            if (!CommonUtils.isDoubleClick()) {
                Intent intent = new Intent(getContext(), TicketPriceIntroActivity.class);
                // Valuation orders choose the ticket kinds from trafficType, and other orders from
                // the go and back types. Mixed or unknown combinations show both kinds, and with
                // no ticket data no flags are set.
                if (ticketData != null) {
                    if (ticketData.isValuationTraffic) {//估算交通单
                        if (trafficType == 0) {//0：估算交通单飞机   1：估算交通单火车
                            intent. putExtra("airTicket", true);
                            intent. putExtra("trainTicket", false);
                        } else if(trafficType == 1) {
                            intent. putExtra("airTicket", false);
                            intent. putExtra("trainTicket", true);
                        } else {
                            intent. putExtra("airTicket", true);
                            intent. putExtra("trainTicket", true);
                        }
                    } else {//非估算单
                        if (TextUtils.equals(ticketData.goType, "0")) {
                            intent.putExtra("airTicket", true);
                            intent.putExtra("trainTicket", false);
                        } else if(TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "1")){//飞机往返
                            intent.putExtra("airTicket", true);
                            intent.putExtra("trainTicket", false);
                        } else if(TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "2")){//火车往返
                            intent.putExtra("airTicket", false);
                            intent.putExtra("trainTicket", true);
                        } else {//既有机票又有火车票
                            intent.putExtra("airTicket", true);
                            intent.putExtra("trainTicket", true);
                        }
                    }

                }
                startActivity(intent);
            }
        } else if (v.getId() == R.id.air_ticket_tip_text) { 	//   机票可超库存预订提示
            // Explains to the user the over-stock booking that the tip marks.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("当购买大交通人数超出机票余位时，下单成功后机票订单处于待确认状态，供应商会尽快确认是否有多余计划位");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Checks whether the route version is the latest, then submits the order
     */
    private void checkVersionAndSubmit() {
        // A modal progress dialog stays up until the version check answers.
        showDialog(getActivity(), "", false, null);
        tourApi.isLatestRouteVersion(TAG, lineGuid, versionGuid, "1", new RequestCallback<RouteIsLastestVersionBean>() {

            @Override
            public void onSuccess(RouteIsLastestVersionBean data) {
                applyLatestVersion(data);
            }

            private void applyLatestVersion(RouteIsLastestVersionBean data) {
                dismissDialog();
                // An outdated route asks the user first. Choosing No leaves the order unsent, and
                // the price timer stays stopped.
                if (!data.isLastestVersion()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    if (!TextUtils.isEmpty(data.confirmMessage)) {
                        builder.setMessage(data.confirmMessage);
                    }
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (CommonUtils.isDoubleClick()) {
                                return;
                            }
                            submitOrder(orderParams.routeGuid, orderParams.scheduleGuid, orderParams.tourists, orderParams.isUseTicket, orderParams.operator, orderParams.operatorPhone, orderParams.peerRemark, orderParams.touristLinkMan, orderParams.touristLinkPhone, orderParams.touristRemark, orderParams.airTicket, orderParams.trainTicket, wapOrderGuid);
                        }

                    });
                    builder.setNegativeButton("否", null);
                    builder.show();
                } else {
                    submitOrder(orderParams.routeGuid, orderParams.scheduleGuid, orderParams.tourists, orderParams.isUseTicket, orderParams.operator, orderParams.operatorPhone, orderParams.peerRemark, orderParams.touristLinkMan, orderParams.touristLinkPhone, orderParams.touristRemark, orderParams.airTicket, orderParams.trainTicket, wapOrderGuid);
                }

            }

            @Override
            public void onFailure(RequestError error) {
                dismissDialog();
                // A failed version check does not block the order; it is submitted with the
                // current parameters.
                submitOrder(orderParams.routeGuid, orderParams.scheduleGuid, orderParams.tourists, orderParams.isUseTicket, orderParams.operator, orderParams.operatorPhone, orderParams.peerRemark, orderParams.touristLinkMan, orderParams.touristLinkPhone, orderParams.touristRemark, orderParams.airTicket, orderParams.trainTicket, wapOrderGuid);
            }

        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Replays a price refresh that was skipped while this screen was not on top. The forced
        // flag makes onPriceRefresh show its dialog.
        if (!UserSession.INSTANCE.checkPermission()) {
            if (pendingPriceRefresh) {
                pendingPriceRefresh = false;
                FlagHolder flagHolder = new FlagHolder();
                flagHolder.flag = true;
                onPriceRefresh(flagHolder);
            }
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    private OrderSubmitWaitFragment waitFragment;										// 提交等待 Fragment
    private OrderSubmitResultFragment resultFragment;									// 结果显示 Fragment
    private boolean useTicketEnabled;																		// 毛利券时
    private boolean houdikouEnabled;																		// 豪抵扣使用券时
    private double singleRoomDiffTotal = 0.0;															// 单房差价格合计
    /**
     * Paper-ticket fees are added to index 1 on top of what calcTotalPrices returns.
     */
    private double[] ticketTotals = new double[2];									// 0: 机票总价格；1: 火车票总价格
    private int[] ticketCounts = new int[2];												// 0: 机票份数；1: 火车票份数
    private int paperTicketSeatCount;																					// 纸票手续费份数
    private int[] paperTicketPieces = new int[2];												// 0: 去程纸票邮寄份数；1: 返程纸票邮寄份数
    private double poundage;																			// 手续费
    private double postage;																			// 邮寄费
    /**
     * Index 0 holds the air entries and index 1 the train entries. The prepayment estimate reads
     * their go, back and coupon values.
     */
    private List<List<TicketGoBackPriceBean>> ticketGoBackPrices;					// 机票火车票去返程价格
    /**
     * The order total set by the last render. The prepayment estimate is capped at this value.
     */
    private double totalAmount;																			// 总计金额
    /**
     * Set when a refresh event arrives while another screen is on top, and cleared when onResume
     * replays it.
     */
    private boolean pendingPriceRefresh;
    /**
     * Set by renderPriceDetails. It stays 0 in the permission path, so percentage line rules there
     * give 0.
     */
    private double prepaySettlementTotal;																			// 首付款计算结算总金额 (结算价+单房差)- 优惠金额
    private double airTicketTotal;																			// 机票结算总金额
    private double trainTicketTotal;																			// 火车票结算总金额
    private GroupInfoBean groupInfo;																// 团信息
    private String lineName;																				// 行程名称
    private TextView profitText;																			// 市场价
    private TextView settlementPriceText;																			// 结算总金额
    private TextView finalTotalPriceText;																			// 结算总金额
    private String orderGuid;																				// 订单编号 Guid
    private String specialRemind;																				// 特别提醒
    private String wapOrderGuid;																				// 订单号
    private TicketData ticketData;																	// 购买去返票数据
    private String lineGuid;                                                                                                     // lineGuid
    private String seatCounts;                                                                                                     // 参加人数
    private String lineType;
    private String versionGuid;
    private String productType;
    private String usersGuid;
    private String buyerStoreGuid;
    private String groupGuid;
    private int trafficType;
    private AddRouteOrderParams orderParams;                                                                        // 下单页面参数
    /**
     * Deferred failure view from loadGroupOrder, run once in onPostResume.
     */
    private Runnable pendingFailureAction;
    /**
     * Deferred result view from the submit callbacks. It is run before pendingFailureAction is
     * checked again, and a newer result replaces an older one.
     */
    private Runnable pendingResultAction;
    private TextView airTicketPriceText;                                                                                                //机票价格
    private TicketRoundLayout ticketRoundLayout;                                                                             //机票信息
    private ArrayList<AirInsuranceBean> airInsurances;
    private ArrayList<TrainInsuranceBean> trainInsurances;
    private boolean isValuationTraffic;                                                                               // 是否是估价单
    private String valuationTrafficType;                                                                                                // 估价单类型
    private LinearLayout priceItemsLayout;                                                                       // 团购的价格item
    private EmptyView emptyView;
    private LinearLayout activityLayout;                                                                               //pc端价格
    private CheckBox explanationCheck;                                                                               // 同意相关条款checkbox
    private Button nextButton;                                                                                               // 下一步 Button
    /**
     * Both API clients tag their requests with TAG, which loadGroupOrder uses to cancel them.
     */
    private TourApi tourApi = new TourApi();
    private TicketApi ticketApi = new TicketApi();

}
