/*
 * Shows one BaoTuan order's detail screen. onCreate reads the order id, loadDetail fetches the
 * order through OrderApi, and the callback's showDetail fills the toolbar, a five-step progress
 * bar, order and quotation fields, contact rows and an expandable settlement block built from
 * per-item row views. After drawing, the bottom bar gets either a contact card or online-service
 * buttons fetched through TicketApi, and the loading view is cleared at the end of whichever path
 * runs. Other helpers build ticket cards with plane or train legs, insurance rows and action
 * buttons, format durations and countdowns, and confirm a cancel that reloads the detail. Fields
 * such as detailBean, operationMenus, the two service infos and hasUdesk carry state between these
 * callbacks.
 */
package com.alratec.module.order.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.AdjustmentsBean;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.BaoTuanOrderDetailBean;
import com.alratec.module.order.bean.DesOrderAirPriceDetailBean;
import com.alratec.module.order.bean.DesOrderTrainPriceDetailBean;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.InsuranceItemBean;
import com.alratec.module.order.bean.OrderCouponBean;
import com.alratec.module.order.bean.OrderStatusBar;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.OtherFerentTialItem;
import com.alratec.module.order.bean.QuotationCostDetailBean;
import com.alratec.module.order.bean.Tab;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.order.bean.TrafficOrderOperateType;
import com.alratec.module.order.dialog.InsuranceInfoDialog;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.alratec.module.ticket.tools.TravelDayCalculator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * BaseActivity supplies the view helpers used throughout (setText, setVisibility,
 * findViewByIdEfficient, loading, empty and progress views), and the instrumentation marker pairs
 * with the tracing calls made in the lifecycle overrides at the end of the class.
 */
@NBSInstrumented
public class BaoTuanOrderDetailActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;
    /**
     * Order id taken from the 'id' intent extra, empty when the extra is absent; it is sent
     * unchanged with the detail request and passed as the order guid to the merged-operations
     * dialog.
     */
    private String orderId;
    /**
     * Last detail received; replaced on every successful load, including the reload that follows a
     * successful cancel, and read afterwards for the destination province and city guids.
     */
    private BaoTuanOrderDetailBean detailBean;
    private EmptyView emptyView;
    private OrderApi orderApi = new OrderApi();
    /**
     * Icon drawn to the right of a train leg's number when that leg asks for an id card; created
     * and sized once in initViews and shared by every ticket card.
     */
    private Drawable idCardIcon;
    /**
     * Whether the settlement block counts as open. It starts true and flips on each arrow click,
     * so the first click collapses; a reload does not reset it.
     */
    private boolean expanded = true;
    /**
     * Countdown TextViews of the ticket cards: createTicketView appends one per card it builds,
     * and showTickets empties the list before rebuilding cards.
     */
    private List<TextView> countdownViews = new ArrayList<>();
    /**
     * Filled once by initTabs; while it is empty, showStatusBar knows the step views have not been
     * looked up yet.
     */
    private List<RelativeLayout> tabLayouts = new ArrayList<>();
    /**
     * Five Tab holders in step order, index 0 being the first step; showStatusBar, highlightTabs
     * and hideTab all index into it by position.
     */
    private List<Tab> tabs = new ArrayList<>();

    /**
     * Only assigned here, so isDetailReady reports true.
     */
    private boolean detailReady = true;
    /**
     * 下单动作对话框
     */
    private OrderHandleBoardDialog operationDialog;
    /**
     * Menu list taken from the detail, with its View and OrderDetail entries removed in place; the
     * toolbar's right item opens the dialog only while this list is non-empty.
     */
    public List<HandleBean> operationMenus;

    private TicketApi ticketApi = new TicketApi();
    //UDesk接待信息
    private UdeskInfoBean onlineServiceInfo;
    /**
     * Set only by loadAirticketServiceInfo when its reply reports isUdesk; a non-null value makes
     * showOnlineServiceButtons show the second service button.
     */
    private UdeskInfoBean airticketServiceInfo;
    /**
     * Becomes true once either service lookup returns isUdesk and is never cleared afterwards;
     * while true, showDetail takes the contact-card path instead of querying the service again.
     */
    private boolean hasUdesk;

    /**
     * Order matters here: tracing starts before super, the toolbar listener is attached on the
     * first setSecondToolbar call, and initViews must run before loadDetail because a failed load
     * shows the emptyView that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_baotuan_detail_activity);
        // The listener reads operationMenus at click time, so it acts on whatever list the latest
        // load left behind; before any load the field is null, EmptyUtils treats null as empty,
        // and the click does nothing.
        setSecondToolbar("订单详情", "").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view, int position) {
                if (EmptyUtils.isNotEmpty(operationMenus)) {//合并操作
                    // The order id is passed as the dialog's order guid and an empty string as its
                    // order code.
                    showOperationDialog(orderId, "", operationMenus);
                }
            }
        });
        orderId = getStringExtra("id", "");

        initViews();

        loadDetail();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Creates the reusable empty view whose retry button simply repeats loadDetail, and sizes
     * idCardIcon to its intrinsic width and height once so every ticket card can reuse the same
     * drawable.
     */
    private void initViews() {
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        idCardIcon = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_id_train_order_rest);
        idCardIcon.setBounds(0, 0, idCardIcon.getIntrinsicWidth(), idCardIcon.getIntrinsicHeight());
    }

    /**
     * Shows the loading view and requests the detail for orderId. On failure the server message
     * goes into the empty view; on success showDetail draws the screen, and the loading view is
     * cleared either at the end of showDetail or when the online-service lookup finishes.
     */
    private void loadDetail() {
        showLoadingView();
        orderApi.getCourtOrderDetail(TAG, orderId, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response object is cast directly, so this request must deliver a
                // BaoTuanOrderDetailBean.
                showDetail((BaoTuanOrderDetailBean) data);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            // Runs on every successful load. Each list section removes its old child rows before
            // adding new ones, so repeated loads replace rows rather than stacking them, and text
            // fields fall back to empty strings so values from an earlier load do not linger.
            public void showDetail(final BaoTuanOrderDetailBean detail) {
                detailBean = detail;
                operationMenus = detailBean.operationMenus;
                // Menus are filtered and offered only when the list is non-empty and the
                // 'hiddenOpration' extra is not '1'; otherwise the toolbar's right text is cleared
                // while operationMenus keeps the unfiltered list.
                if (EmptyUtils.isNotEmpty(operationMenus) && !TextUtils.equals(getStringExtra("hiddenOpration"), "1")) {
                    // Removing an item shifts the later ones left, so i steps back to examine the
                    // item that moved into slot i. Example: codes [View, OrderDetail, Pay] remove
                    // index 0, recheck index 0 (now OrderDetail), remove it too, and leave [Pay].
                    for (int i = 0; i < operationMenus.size(); i++) {
                        if (TextUtils.equals("View", operationMenus.get(i).getCode()) || TextUtils.equals("OrderDetail", operationMenus.get(i).getCode())) {
                            operationMenus.remove(i);
                            i--;
                        }
                    }
                    // The right toolbar text appears only if at least one action remains after
                    // filtering.
                    if (operationMenus.size() > 0) {
                        setSecondToolbar("订单详情", "合并操作");
                    } else {
                        setSecondToolbar("订单详情", "");
                    }
                } else {
                    setSecondToolbar("订单详情", "");
                }
                // The order layout is made visible again on each success, including after an
                // earlier failure.
                setVisibility(R.id.order_layout, View.VISIBLE);

                // 设置处理进度
                showStatusBar(detail.orderStatusBar);
                // 订单号
                setText(R.id.code_text, !TextUtils.isEmpty(detail.code) ? detail.code : "");
                // 预订时间
                setText(R.id.order_time_text, !TextUtils.isEmpty(detail.createDate) ? detail.createDate : "");
                // 预报名
                setText(R.id.order_name_text, !TextUtils.isEmpty(detail.name) ? detail.name : "");
                // 订单状态
                setText(R.id.order_status_text, !TextUtils.isEmpty(detail.orderStatusName) ? detail.orderStatusName : "");

                // 出发日期
                setText(R.id.dep_time_text, !TextUtils.isEmpty(detail.departureDate) ? detail.departureDate : "");
                // 出行天数
                setText(R.id.travel_days_text, !TextUtils.isEmpty(detail.journeyDays) ? detail.journeyDays + "天" : "");
                // 出发城市
                setText(R.id.ctdd_text, !TextUtils.isEmpty(detail.destination) ? detail.destination : "");
                // 目的地
                setText(R.id.destination_name_text, !TextUtils.isEmpty(detail.mudidi) ? detail.mudidi : "");
                // 报价人数
                setText(R.id.quotation_num_text, (!TextUtils.isEmpty(detail.manCount) ? detail.manCount : "") + "人");
                // 游客人数（成人，儿童）
                String numText = "";
                // Counts are joined with a trailing space, e.g. 2 adults and 1 child give '成人2人
                // 儿童1人 '; when neither count is above zero the text falls back to '0人'.
                if (detail.getAdultCount() > 0) {
                    numText += "成人" + detail.getAdultCount() + "人 ";
                }
                if (detail.getChildCount() > 0) {
                    numText += "儿童" + detail.getChildCount() + "人 ";
                }
                setText(R.id.person_num_text, TextUtils.isEmpty(numText) ? "0人" : numText);
                // 报价详情
                LinearLayout productFeeLayoutGroup = (LinearLayout) findViewByIdEfficient(R.id.product_fee_outer_layout);
                LinearLayout productFeeLayout = (LinearLayout) findViewByIdEfficient(R.id.product_fee_detail_layout);
                // The fee block shows only for a quotation that has cost rows; old rows are
                // removed first so a reload does not stack them.
                if (EmptyUtils.isNotEmpty(detail.quotationProject) && EmptyUtils.isNotEmpty(detail.quotationProject.costDetails)) {
                    productFeeLayoutGroup.setVisibility(View.VISIBLE);
                    productFeeLayout.removeAllViews();
                    for (QuotationCostDetailBean bean : detail.quotationProject.costDetails) {
                        productFeeLayout.addView(createCostDetailView(bean));
                    }
                } else {
                    productFeeLayoutGroup.setVisibility(View.GONE);
                }
                //报价销售价
                if (EmptyUtils.isNotEmpty(detail.quotationProject)) {
                    double marketPrice = detail.quotationProject.getMarketPrice();
                    double childMarketPrice = detail.quotationProject.getChildMarketPrice();
                    double singleRoomAmount = detail.quotationProject.getSingleRoomPrice();

                    TextView adultPriceText = (TextView) findViewById(R.id.adult_price_text);
                    TextView childPriceText = (TextView) findViewById(R.id.child_price_text);
                    TextView singleroomPriceText = (TextView) findViewById(R.id.singleroom_price_text);

                    String marketPriceText = getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed(marketPrice + "");
                    String childPriceTextStr = getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed(childMarketPrice + "");
                    String singleroomPriceTextStr = getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed(singleRoomAmount + "");

                    // Only the price between the label and the '元/人' suffix is colored and bolded:
                    // the span starts at the label's length, 3 characters for '成人：', and ends
                    // after the price text, so a 5-character price covers characters 3 to 8.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("成人：");
                    builder.append(marketPriceText);
                    builder.append("元/人");
                    // SPAN_INCLUSIVE_EXCLUSIVE would style text inserted at the span's start but
                    // not at its end; the builder is not edited after this, so only the price
                    // range matters.
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "成人：".length(), "成人：".length() + marketPriceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), "成人：".length(), "成人：".length() + marketPriceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    adultPriceText.setText(builder);

                    SpannableStringBuilder builderchild = new SpannableStringBuilder();
                    builderchild.append("儿童：");
                    builderchild.append(childPriceTextStr);
                    builderchild.append("元/人");
                    builderchild.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "儿童：".length(), "儿童：".length() + childPriceTextStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderchild.setSpan(new StyleSpan(Typeface.BOLD), "儿童：".length(), "儿童：".length() + childPriceTextStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    childPriceText.setText(builderchild);
                    childPriceText.setVisibility(View.VISIBLE);

                    // This label, '补房差：', has four characters, so its span starts at 4.
                    SpannableStringBuilder builderSingleroom = new SpannableStringBuilder();
                    builderSingleroom.append("补房差：");
                    builderSingleroom.append(singleroomPriceTextStr);
                    builderSingleroom.append("元/人");
                    builderSingleroom.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "补房差：".length(), "补房差：".length() + singleroomPriceTextStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSingleroom.setSpan(new StyleSpan(Typeface.BOLD), "补房差：".length(), "补房差：".length() + singleroomPriceTextStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    singleroomPriceText.setText(builderSingleroom);
                    singleroomPriceText.setVisibility(View.VISIBLE);

                }

                // 客户信息
                if (EmptyUtils.isEmpty(detail.operator) && EmptyUtils.isEmpty(detail.operatorPhone)) {
                    // The customer block hides only when both operator and phone are empty;
                    // otherwise each row is shown or hidden on its own, and the call button
                    // follows the phone row.
                    setVisibility(R.id.tourist_info_layout, View.GONE);
                } else {
                    setVisibility(R.id.tourist_info_layout, View.VISIBLE);
                    if (EmptyUtils.isEmpty(detail.operator)) {
                        setVisibility(R.id.line_man_layout, View.GONE);
                    } else {
                        setVisibility(R.id.line_man_layout, View.VISIBLE);
                        setText(R.id.link_man_text, !TextUtils.isEmpty(detail.operator) ? detail.operator : "");
                    }
                    if (EmptyUtils.isEmpty(detail.operatorPhone)) {
                        setVisibility(R.id.link_phone_layout, View.GONE);
                        setVisibility(R.id.call_btn_layout, View.GONE);
                    } else {
                        setVisibility(R.id.link_phone_layout, View.VISIBLE);
                        setText(R.id.link_phone_text, !TextUtils.isEmpty(detail.operatorPhone) ? detail.operatorPhone : "");
                        // The listener captures this load's detail, so it dials that phone; a
                        // later load with a phone replaces the listener. Dial failures are printed
                        // and swallowed so a tap never crashes the screen.
                        findViewByIdEfficient(R.id.call_btn_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                if (!TextUtils.isEmpty(detail.operatorPhone)) {
                                    try {
                                        PhoneUtils.dial(getContext(), detail.operatorPhone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                }

                // 费用信息

                setText(R.id.amountBuyer_text, getContext().getText(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed(detail.amountBuyer));

                // Amounts are prefixed with the currency symbol resource; the unpaid figure comes
                // from getUnpaidPrice as a number and is turned into text before formatting.
                setText(R.id.buyerPayAmount_text, getContext().getText(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed(detail.buyerPayAmount));

                setText(R.id.noPayAmount_text, getContext().getText(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed(detail.getUnpaidPrice() + ""));

                // 费用结算
                final LinearLayout settlePriceInfoLayout = (LinearLayout) findViewByIdEfficient(R.id.settle_outer_layout);
                // The outer settlement layout and the arrow are made visible only in the
                // tourist-price branch below; when settlementInfo exists but has no tourist prices
                // they keep their earlier state.
                final ImageView settleToggleImg = (ImageView) findViewByIdEfficient(R.id.settle_arrow_icon);

                // Each settlement section below repeats one pattern: remove the old rows, add one
                // row per item, show the group, or hide the group when its list is empty.
                if (EmptyUtils.isNotEmpty(detail.settlementInfo)) {

                    // 游客结算
                    LinearLayout touristsGroup = (LinearLayout) findViewByIdEfficient(R.id.tourist_settle_outer_layout);
                    LinearLayout touristsSettleInfoLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_settle_info_layout);
                    if (EmptyUtils.isNotEmpty(detail.settlementInfo.touristsPrice)) {
                        settlePriceInfoLayout.setVisibility(View.VISIBLE);
                        settleToggleImg.setVisibility(View.VISIBLE);

                        touristsSettleInfoLayout.removeAllViews();
                        for (OrderTouristPriceBean bean : detail.settlementInfo.touristsPrice) {
                            touristsSettleInfoLayout.addView(createTouristPriceView(bean));
                        }
                        touristsGroup.setVisibility(View.VISIBLE);
                    } else {
                        touristsGroup.setVisibility(View.GONE);
                    }

                    // 飞机票结算
                    LinearLayout airticketGroup = (LinearLayout) findViewByIdEfficient(R.id.air_ticket_outer_layout);
                    LinearLayout airTicketLayout = (LinearLayout) findViewByIdEfficient(R.id.air_tickets_settle_price_layout);
                    if (EmptyUtils.isNotEmpty(detail.settlementInfo.airticketprice)) {
                        airTicketLayout.removeAllViews();
                        for (DesOrderAirPriceDetailBean price : detail.settlementInfo.airticketprice) {
                            airTicketLayout.addView(createAirPriceView(price));
                        }
                        airticketGroup.setVisibility(View.VISIBLE);
                    } else {
                        airticketGroup.setVisibility(View.GONE);
                    }

                    // The discount row shows only for a positive discount amount.
                    if (EmptyUtils.isNotEmpty(detail.settlementInfo) && detail.settlementInfo.getDiscountAmount() > 0) {
                        setText(R.id.air_youhui_text, CommonUtils.formatDecimalTrimmed(detail.settlementInfo.discountAmount));
                        setVisibility(R.id.air_ticket_youhui_layout, View.VISIBLE);
                    } else {
                        setVisibility(R.id.air_ticket_youhui_layout, View.GONE);
                    }

                    // 火车票结算
                    LinearLayout traiticketGroup = (LinearLayout) findViewByIdEfficient(R.id.train_ticket_outer_layout);
                    LinearLayout trainTicketLayout = (LinearLayout) findViewByIdEfficient(R.id.train_tickets_settle_price_layout);
                    if (EmptyUtils.isNotEmpty(detail.settlementInfo.trainTicketPrice)) {
                        trainTicketLayout.removeAllViews();
                        for (DesOrderTrainPriceDetailBean price : detail.settlementInfo.trainTicketPrice) {
                            trainTicketLayout.addView(createTrainPriceView(price));
                        }
                        traiticketGroup.setVisibility(View.VISIBLE);
                    } else {
                        traiticketGroup.setVisibility(View.GONE);
                    }

                    // 优惠券
                    LinearLayout couponGroup = (LinearLayout) findViewByIdEfficient(R.id.coupon_outer_layout);
                    if (EmptyUtils.isNotEmpty(detail.settlementInfo.preferential)) {
                        couponGroup.removeAllViews();
                        for (OrderCouponBean bean : detail.settlementInfo.preferential) {
                            couponGroup.addView(createCouponView(bean));
                        }
                        couponGroup.setVisibility(View.VISIBLE);
                    } else {
                        couponGroup.setVisibility(View.GONE);
                    }

                    // 退票损失费用
                    LinearLayout withdrawGroup = (LinearLayout) findViewByIdEfficient(R.id.withdraw_loss_fee_layout);
                    TextView withdrawText = (TextView) findViewByIdEfficient(R.id.withdraw_loss_fee_text);
                    // Any non-zero loss fee is shown, negative values included; zero hides the
                    // row.
                    if (detail.settlementInfo.getWithdrawLossFee() != 0) {
                        withdrawText.setText("¥" + CommonUtils.formatDecimalTrimmed(detail.settlementInfo.withdrawLossFee));
                        withdrawGroup.setVisibility(View.VISIBLE);
                    } else {
                        withdrawGroup.setVisibility(View.GONE);
                    }

                    // 调账
                    LinearLayout adjustmentGroup = (LinearLayout) findViewByIdEfficient(R.id.adjustments_outer_layout);
                    LinearLayout adjustmentLayout = (LinearLayout) findViewByIdEfficient(R.id.adjustments_layout);
                    if (EmptyUtils.isNotEmpty(detail.settlementInfo.adjustments)) {
                        adjustmentLayout.removeAllViews();
                        for (int i = 0; i < detail.settlementInfo.adjustments.size(); i++) {
                            adjustmentLayout.addView(createAdjustmentView(detail.settlementInfo.adjustments.get(i)));
                        }
                        adjustmentGroup.setVisibility(View.VISIBLE);
                    } else {
                        adjustmentGroup.setVisibility(View.GONE);
                    }

                    // 其他费用
                    LinearLayout otherFeeGroup = (LinearLayout) findViewByIdEfficient(R.id.otherfee_outer_layout);
                    LinearLayout otherFeeLayout = (LinearLayout) findViewByIdEfficient(R.id.otherfee_layout);
                    if (EmptyUtils.isNotEmpty(detail.settlementInfo.otherferential)) {
                        otherFeeLayout.removeAllViews();
                        for (OtherFerentTialItem otherFerentTialBean : detail.settlementInfo.otherferential) {
                            otherFeeLayout.addView(createOtherFeeView(otherFerentTialBean));
                        }
                        otherFeeGroup.setVisibility(View.VISIBLE);
                    } else {
                        otherFeeGroup.setVisibility(View.GONE);
                    }

                    // 投诉费
                    LinearLayout complentFeeLayout = (LinearLayout) findViewByIdEfficient(R.id.complaint_fee_layout);
                    // Like the loss fee, any non-zero complaint charge shows, and zero hides the
                    // row.
                    if (detail.settlementInfo.getComplaintCharge() != 0) {
                        complentFeeLayout.setVisibility(View.VISIBLE);
                        setText(R.id.complaint_fee_text, "¥ " + CommonUtils.formatDecimalTrimmed(detail.settlementInfo.complaintCharge));
                    } else {
                        complentFeeLayout.setVisibility(View.GONE);
                    }

                    //处理结算信息容器小标题分割线显示、隐藏
                    if ((touristsGroup.getVisibility() == View.VISIBLE || airticketGroup.getVisibility() == View.VISIBLE || traiticketGroup.getVisibility() == View.VISIBLE || couponGroup.getVisibility() == View.VISIBLE)
                            && (adjustmentGroup.getVisibility() == View.VISIBLE || otherFeeGroup.getVisibility() == View.VISIBLE || complentFeeLayout.getVisibility() == View.VISIBLE)) {
                        // The divider separates the two groups of settlement rows, so it shows
                        // only when at least one of tourists, air, train or coupons is visible and
                        // at least one of adjustments, other fees or the complaint fee is visible;
                        // the discount row is not counted.
                        setVisibility(R.id.settle_info_divider, View.VISIBLE);
                    } else {
                        setVisibility(R.id.settle_info_divider, View.GONE);
                    }
                } else {
                    // Without settlementInfo the arrow becomes INVISIBLE rather than GONE, so it
                    // still keeps its space in the header.
                    settlePriceInfoLayout.setVisibility(View.GONE);
                    settleToggleImg.setVisibility(View.INVISIBLE);
                }
                // The listener is reattached on every load and flips the shared expanded flag, so
                // the open or closed state carries across reloads.
                settleToggleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        BaoTuanOrderDetailActivity.this.toggleExpand(settleToggleImg, settlePriceInfoLayout);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // hasUdesk stays true after any earlier successful lookup, so a reload after a
                // cancel goes straight to the contact card. In this branch the loading view is
                // cleared here; in the other branch it is cleared by the lookup's onFinish.
                if (hasUdesk || UserSession.INSTANCE.checkPermission() || !detail.isJiCai()) { // 权限、非集采、接口执行任意1个条件，都不再执行下列逻辑查接待信息
                    // 联系人
                    showContactCard(detail.diCaiContactor, detail.diCaiPhone);
                    dismissLoadingAndEmptyView();
                } else {
                    //UDesk在线客服
                    loadOnlineServiceInfo(detailBean.destProvinceGuid, detailBean.destCityGuid);
                }
            }
        });
    }

    /* 获取飞机、火车客服信息 */
    private void loadOnlineServiceInfo(final String destProvinceGuid, final String destCityGuid) {
        // Queries service info with type '6' for the destination province and city. Only a reply
        // reporting isUdesk is stored; a failure stores nothing, and onFinish builds the bottom
        // buttons and clears the loading view.
        ticketApi.getUdeskInfo(TAG, destProvinceGuid, destCityGuid, "6", new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                handleOnlineService((UdeskInfoBean) data);
            }

            public void handleOnlineService(UdeskInfoBean data) {
                if (data.isUdesk()) {
                    hasUdesk = true;
                    onlineServiceInfo = data;
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
                // showOnlineServiceButtons hides its own layout when neither info is set, so
                // calling it with nothing stored leaves no visible buttons.
                showOnlineServiceButtons();
                dismissLoadingAndEmptyView();
            }
        });
    }

    /* 获取飞机客服信息 */
    private void loadAirticketServiceInfo() {
        // Same lookup with type '7' and empty province and city guids, storing its result in
        // airticketServiceInfo instead.
        ticketApi.getUdeskInfo(TAG, "", "", "7", new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                handleAirticketService((UdeskInfoBean) data);
            }

            public void handleAirticketService(UdeskInfoBean data) {
                if (data.isUdesk()) {
                    hasUdesk = true;
                    airticketServiceInfo = data;
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
                // Unlike the first lookup, buttons are rebuilt here only when at least one info is
                // stored, so an empty result keeps whatever the bottom bar already shows.
                dismissLoadingAndEmptyView();
                if (onlineServiceInfo != null || airticketServiceInfo != null) {
                    showOnlineServiceButtons();
                }
            }
        });
    }


    /**
     * Maps up to five status entries onto the five fixed step views; entries after the fifth are
     * ignored. Each shown step gets its 1-based number and name, any step without an entry is
     * hidden by hideTab, and an empty or null list hides the whole bar.
     */
    private void showStatusBar(List<OrderStatusBar> list) {
        if (EmptyUtils.isNotEmpty(list)) {
            // Step views are looked up only once; an empty tabLayouts marks the first call.
            if (tabLayouts.size() == 0) {
                initTabs();
            }
            for (int i = 0; i < 5; i++) {
                if (list.size() > i) {
                    OrderStatusBar bar = list.get(i);
                    tabs.get(i).getTabTextView().setText("" + (i + 1));
                    tabs.get(i).getStepTextView().setText(bar.statusName);
                    tabs.get(i).getTabLayout().setVisibility(View.VISIBLE);
                    tabs.get(i).getStepTextView().setVisibility(View.VISIBLE);
                    for (ImageView view : tabs.get(i).getLines()) {
                        view.setVisibility(View.VISIBLE);
                    }
                    // highlightTabs repaints every step, so when several entries are active the
                    // last active one decides where the highlight ends; with none active the step
                    // colors are left as they were.
                    if (bar.isActive) {
                        highlightTabs(i);
                    }
                } else {
                    hideTab(i);
                }
            }
            setVisibility(R.id.status_bar_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.status_bar_layout, View.GONE);
        }
    }

    /**
     * Builds the five Tab holders in step order. Step 1 has no line views; each later step holds
     * the two line views named after itself and the step before it (step 2 holds tab1_line and
     * tab2_line1), so hiding or coloring a step also hides or colors those lines.
     */
    private void initTabs() {
        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab1_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step1_text))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab1_layout))
        );
        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab2_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step2_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab1_line))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab2_line1))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab2_layout))
        );
        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab3_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step3_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab3_line1))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab2_line2))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab3_layout))
        );
        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab4_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step4_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab3_line2))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab4_line1))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab4_layout))
        );
        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab5_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step5_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab4_line2))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab5_line1))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab5_layout))
        );

        // tabLayouts repeats the five step layouts; showStatusBar only checks its size.
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab1_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab2_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab3_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab4_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab5_layout));
    }

    /**
     * Steps up to and including position get the first background, Primary text and Main lines;
     * later steps get the second background and Disable colors. Example: position 2 paints steps 1
     * to 3 as reached and steps 4 and 5 as disabled.
     */
    private void highlightTabs(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            if (i <= position) {
                tabs.get(i).getTabTextView().setBackgroundResource(R.drawable.order_orderload_normal_icon);
                tabs.get(i).getStepTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                for (ImageView view : tabs.get(i).getLines()) {
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
                }
            } else {
                tabs.get(i).getTabTextView().setBackgroundResource(R.drawable.order_orderload_active_icon);
                tabs.get(i).getStepTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.Disable));
                for (ImageView view : tabs.get(i).getLines()) {
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Disable));
                }
            }
        }
    }

    /**
     * INVISIBLE keeps a missing step's slot, so the remaining steps do not shift position;
     * showStatusBar only passes positions 0 to 4.
     */
    private void hideTab(int position) {
        if (position < 5) {
            tabs.get(position).getTabLayout().setVisibility(View.INVISIBLE);
            tabs.get(position).getStepTextView().setVisibility(View.INVISIBLE);
            for (ImageView view : tabs.get(position).getLines()) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            tabs.get(position).getTabLayout().setVisibility(View.GONE);
            tabs.get(position).getStepTextView().setVisibility(View.GONE);
            for (ImageView view : tabs.get(position).getLines()) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示操作列表
     */
    public void showOperationDialog(String requirementCode, String itemCode, List<HandleBean> operationMenus) {
        // A dialog still attached is dismissed first, so only one is on screen; a fresh instance
        // is then created on each call with the 'baotuan' source and product type '2' and shown
        // over this activity.
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), operationMenus, "baotuan");
        operationDialog.setOrderGuid(requirementCode);
        operationDialog.setOrderCode(itemCode);
        operationDialog.setProductType("2");
        operationDialog.showForActivity(BaoTuanOrderDetailActivity.this.getActivity());
    }

    /*****************************************************
     * 费用介绍
     *****************************************************/
    private View createCostDetailView(QuotationCostDetailBean bean) {
        // Inflates one quotation cost row without a parent; showDetail adds it to the fee layout.
        // A missing name or price becomes empty text, and the remark line is removed from the
        // layout when there is no remark.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_group_inland_product_info_item, null);
        // 名称
        ((TextView) view.findViewById(R.id.type_name_text)).setText(!TextUtils.isEmpty(bean.projectItemName) ? bean.projectItemName : "");
        // 报价
        ((TextView) view.findViewById(R.id.price_text)).setText(!TextUtils.isEmpty(bean.supplyPrice) ? bean.supplyPrice : "");
        // 报价说明
        TextView noteText = (TextView) view.findViewById(R.id.remark_text);
        if (!TextUtils.isEmpty(bean.remark)) {
            noteText.setText(bean.remark);
            noteText.setVisibility(View.VISIBLE);
        } else {
            noteText.setVisibility(View.GONE);
        }
        return view;
    }

    /*****************************************************
     * 游客费用结算
     *****************************************************/
    private View createTouristPriceView(OrderTouristPriceBean bean) {
        // Inflated without a parent like the other row builders; showDetail adds the returned row
        // to the tourist settlement layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_group_inland_settle_price_info_item_fxs, null);
        // 名称
        ((TextView) view.findViewById(R.id.price_name_text)).setText(!TextUtils.isEmpty(bean.getPriceTypeName()) ? bean.getPriceTypeName() : "");
        // 单价为0时不展示单价
        if (!TextUtils.isEmpty(bean.salesCompanyPrice) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.salesCompanyPrice))) {
            // The unit-price line appears only when the price, formatted to two decimals, is not
            // '0.00'. It reads the price, the letter X, then the count, which falls back to '0'; a
            // price of '0' hides the line, while a count of '3' makes the text end in 'X3'. The
            // total falls back to '¥0'.
            view.findViewById(R.id.single_price_text).setVisibility(View.VISIBLE);
            // 单价 X 人数
            ((TextView) view.findViewById(R.id.single_price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(bean.salesCompanyPrice) + "X" + (!TextUtils.isEmpty(bean.count) ? bean.count : "0"));
        } else {
            view.findViewById(R.id.single_price_text).setVisibility(View.GONE);
        }
        // 总价
        ((TextView) view.findViewById(R.id.total_price_text)).setText("¥" + (!TextUtils.isEmpty(bean.totalPrice) ? CommonUtils.formatDecimalTrimmed(bean.totalPrice) : "0"));
        return view;
    }

    /*****************************************************
     * 机票结算
     *****************************************************/
    private View createAirPriceView(DesOrderAirPriceDetailBean bean) {
        // The name gets '(往返)' for round trips, otherwise the flight number in parentheses when
        // present, then a colon. The unit-price line is filled only for a non-zero price, and its
        // visibility is left as the layout defines it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_group_inland_settle_price_info_item_fxs, null);
        // 名称
        String second = bean.isRoundTrip() ? "(往返)" : (!TextUtils.isEmpty(bean.flightno)) ? ("(" + bean.flightno + ")") : "";
        ((TextView) view.findViewById(R.id.price_name_text)).setText((!TextUtils.isEmpty(bean.priceName) ? bean.priceName : "") + second + "：");
        // 单价为0时不展示单价
        if (!TextUtils.isEmpty(bean.pprice) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.pprice))) {
            ((TextView) view.findViewById(R.id.single_price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(bean.pprice) + " x " + (!TextUtils.isEmpty(bean.count) ? bean.count : "0"));
        }
        // 总价
        ((TextView) view.findViewById(R.id.total_price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(bean.totalPrice));
        return view;
    }

    /*****************************************************
     * 火车结算
     *****************************************************/
    private View createTrainPriceView(DesOrderTrainPriceDetailBean bean) {
        // Uses the same row layout as the air view, adding the train number in parentheses when
        // present.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_group_inland_settle_price_info_item_fxs, null);
        // 名称
        String second = (!TextUtils.isEmpty(bean.trainNo)) ? ("(" + bean.trainNo + ")") : "";
        ((TextView) view.findViewById(R.id.price_name_text)).setText((!TextUtils.isEmpty(bean.priceName) ? bean.priceName : "") + second + "：");
        // 单价为0时不展示单价
        if (!TextUtils.isEmpty(bean.pprice) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.pprice))) {
            ((TextView) view.findViewById(R.id.single_price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(bean.pprice) + " x " + (!TextUtils.isEmpty(bean.count) ? bean.count : "0"));
        }
        // 总价
        ((TextView) view.findViewById(R.id.total_price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(bean.totalPrice));
        return view;
    }

    /*****************************************************
     * 优惠券
     *****************************************************/
    private View createCouponView(OrderCouponBean bean) {
        // Uses the second coupon-row layout; the other-fee and adjustment rows share the first
        // one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_coupon_item_layout2, null);
        // 名称
        ((TextView) view.findViewById(R.id.name_text)).setText(!TextUtils.isEmpty(bean.name) ? bean.name : "");
        // 价格
        ((TextView) view.findViewById(R.id.price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(bean.price));
        return view;
    }

    /*****************************************************
     * 其他费用
     *****************************************************/
    private View createOtherFeeView(OtherFerentTialItem bean) {
        // Other-fee row: the name, empty when missing, and the formatted price.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_coupon_item_layout, null);
        // 名称
        ((TextView) view.findViewById(R.id.name_text)).setText(!TextUtils.isEmpty(bean.name) ? bean.name : "");
        // 价格
        ((TextView) view.findViewById(R.id.price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(bean.price));
        return view;
    }

    /*****************************************************
     * 调账
     *****************************************************/
    private View createAdjustmentView(AdjustmentsBean bean) {
        // Adjustment row: the subject is the label and the amount is shown as the price.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_coupon_item_layout, null);
        // 名称
        ((TextView) view.findViewById(R.id.name_text)).setText(!TextUtils.isEmpty(bean.subject) ? bean.subject : "");
        // 价格
        ((TextView) view.findViewById(R.id.price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(bean.amount));
        return view;
    }

    /**
     * 展开/收起 费用结算明细
     */
    private void toggleExpand(ImageView toggleBtn, LinearLayout tobeToggledGroup) {
        // Flips expanded first and then matches the arrow image and group visibility to the new
        // value: collapsing shows the down arrow and removes the group from layout, and expanding
        // restores both.
        expanded = !expanded;
        if (!expanded) {
            toggleBtn.setImageResource(R.drawable.order_icon_arrow_lower_common_rest);
            tobeToggledGroup.setVisibility(View.GONE);
        } else {
            toggleBtn.setImageResource(R.drawable.order_icon_arrow_upper_common_rest);
            tobeToggledGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示联系人
     */
    private void showContactCard(String name, String phone) {
        // Replaces the bottom bar's content with a single contact card, while accounts of
        // ACCOUNT_TYPE_2 get the bar hidden instead. When no phone number remains, the method
        // returns after the bar has already been emptied, so the bar shows no card.
        final LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            //供应商展示不展示客服信息
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.removeAllViews();
        final View contactLayout = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_contact_layout, null);
        TextView nameText = (TextView) contactLayout.findViewById(R.id.jt_contact_name_text);
        TextView phoneText = (TextView) contactLayout.findViewById(R.id.jt_contact_phone_text);
        ImageButton callPhoneBtn = (ImageButton) contactLayout.findViewById(R.id.call_btn);
        //分销逻辑中显示邀请人的联系方式
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            // Distributor accounts ignore the passed name and phone and show the inviter's details
            // instead.
            phone = UserSession.INSTANCE.getInvitePhone();
            phone = extractFirstPhone(phone);
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            name = UserSession.INSTANCE.getInviteName();

            // A final copy is needed because the click listener captures the number.
            final String finalPhone = phone;
            nameText.setText(name);
            phoneText.setText(phone);
            callPhoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!TextUtils.isEmpty(finalPhone)) {
                        try {
                            PhoneUtils.dial(getContext(), finalPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            phone = extractFirstPhone(phone);
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            final String finalPhone = phone;
            nameText.setText(name);
            phoneText.setText(phone);
            callPhoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!TextUtils.isEmpty(finalPhone)) {
                        try {
                            PhoneUtils.dial(getContext(), finalPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Reached only after a phone number was found; both branches return earlier when there is
        // none.
        bottomLayout.addView(contactLayout);
    }

    /**
     * 显示功能按钮
     */
    private void showOnlineServiceButtons() {
        // Rebuilds the bottom bar with up to two service buttons, one for each stored info. A
        // click that is not a double click opens the info's url with its seven fields appended
        // after '&' as a query string. When neither info is set, the inflated layout is still
        // added but set to GONE.
        final LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            //供应商展示不展示客服信息
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.removeAllViews();
        View contactLayout = LayoutInflater.from(getContext()).inflate(R.layout.order_online_service_layout, null);

        LinearLayout onlineService = (LinearLayout) contactLayout.findViewById(R.id.online_service);
        if (onlineServiceInfo != null) {
            onlineService.setVisibility(View.VISIBLE);
            onlineService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!CommonUtils.isDoubleClick()) {
                        // sign_str is sent under the key 'signature'; every other key matches its
                        // field name.
                        HashMap queryMap = new HashMap<>();
                        queryMap.put("c_name", onlineServiceInfo.c_name);
                        queryMap.put("c_phone", onlineServiceInfo.c_phone);
                        queryMap.put("c_company", onlineServiceInfo.c_company);
                        queryMap.put("nonce", onlineServiceInfo.nonce);
                        queryMap.put("timestamp", onlineServiceInfo.timestamp);
                        queryMap.put("web_token", onlineServiceInfo.web_token);
                        queryMap.put("signature", onlineServiceInfo.sign_str);

                        String url = onlineServiceInfo.url + "&" + CommonUtils.buildQueryString(queryMap);
                        NativeRouter.open(url, getContext());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            onlineService.setVisibility(View.GONE);
        }

        LinearLayout airticketService = (LinearLayout) contactLayout.findViewById(R.id.airticket_service);
        if (airticketServiceInfo != null) {
            airticketService.setVisibility(View.VISIBLE);
            airticketService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!CommonUtils.isDoubleClick()) {
                        HashMap queryMap = new HashMap<>();
                        queryMap.put("c_name", airticketServiceInfo.c_name);
                        queryMap.put("c_phone", airticketServiceInfo.c_phone);
                        queryMap.put("c_company", airticketServiceInfo.c_company);
                        queryMap.put("nonce", airticketServiceInfo.nonce);
                        queryMap.put("timestamp", airticketServiceInfo.timestamp);
                        queryMap.put("web_token", airticketServiceInfo.web_token);
                        queryMap.put("signature", airticketServiceInfo.sign_str);

                        String url = airticketServiceInfo.url + "&" + CommonUtils.buildQueryString(queryMap);
                        NativeRouter.open(url, getContext());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            airticketService.setVisibility(View.GONE);
        }
        if (airticketService.getVisibility() == View.GONE && onlineService.getVisibility() == View.GONE) {
            contactLayout.setVisibility(View.GONE);
        }
        bottomLayout.addView(contactLayout);
    }

    /**
     * 提取第一个手机号
     *
     * @param raw 原始可能包含多个号码的字符串
     * @return 第一个号码，原始字符串为空时原样返回
     */
    private String extractFirstPhone(String raw) {
        // Empty or null input is returned unchanged.
        if (TextUtils.isEmpty(raw)) {
            return raw;
        }

        // 统一替换所有分隔符为单个空格，然后直接 split
        raw = Pattern.compile("[\\s,，.。\\-—、/\\\\]+").matcher(raw).replaceAll(" ").trim();

        // 快速截取首段
        String[] parts = raw.split(" ");
        // Separators are whitespace, half- and full-width commas and full stops, hyphens, dashes,
        // the list comma, and both slashes; each run becomes one space and the ends are trimmed.
        // Example: '111，222/333' becomes '111 222 333' and yields '111'. A hyphenated number such
        // as '010-1234' also yields only '010'. Input made only of separators trims to '', and
        // split returns that single empty element.
        return parts.length > 0 ? parts[0] : raw;
    }

    /*****************************************************
     * 飞机票 火车票
     *****************************************************/

    private void showTickets(ArrayList<TrafficOrderInfoBean> list) {
        // Rebuilds the tickets layout from the list: old cards and countdown views are cleared,
        // each card is built by createTicketView, and only the last card, or a sole card, gets the
        // lower-card background. An empty or null list leaves the layout empty.
        LinearLayout ticketsLayout = (LinearLayout) findViewByIdEfficient(R.id.tickets_layout);
        ticketsLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(list)) {
            countdownViews.clear();
            if (list.size() > 1) {
                for (int i = 0; i < list.size(); i++) {
                    // 最后一张卡片使用底部背景
                    if (i == list.size() - 1) {
                        ticketsLayout.addView(createTicketView(list.get(i), true));
                    } else {
                        ticketsLayout.addView(createTicketView(list.get(i), false));
                    }
                }
            } else {
                ticketsLayout.addView(createTicketView(list.get(0), true));
            }
        } else {
            countdownViews.clear();
        }
    }

    private View createTicketView(final TrafficOrderInfoBean ticket, boolean isLast) {
        // Builds one card whose flights are sorted into a go leg and a back leg by the ticket's
        // transportType ('1' plane, '2' train) and each flight's flightType. isLast chooses
        // between the middle and lower card backgrounds.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_ticket_pay_countdown_layout_template, null);
        LinearLayout outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        if (!isLast) {
            outerLayout.setBackgroundResource(R.drawable.ticket_bg_cardmiddle_aircraft_order_rest);
        } else {
            outerLayout.setBackgroundResource(R.drawable.ticket_bg_cardlower_aircraft_order_rest);
        }
        // 去程
        ImageView goTrafficIcon = (ImageView) view.findViewById(R.id.go_traffic_icon);
        TextView goStartPlace = (TextView) view.findViewById(R.id.go_start_place);
        TextView goEndPlace = (TextView) view.findViewById(R.id.go_end_place);
        TextView goStartTime = (TextView) view.findViewById(R.id.go_start_time_text);
        TextView goEndTime = (TextView) view.findViewById(R.id.go_end_time_text);
        TextView goDurationTime = (TextView) view.findViewById(R.id.go_duration_time_text);
        TextView goPayStatus = (TextView) view.findViewById(R.id.go_trip_pay_status);
        TextView goAirNo = (TextView) view.findViewById(R.id.go_air_no);
        TextView goDurationIntro = (TextView) view.findViewById(R.id.go_duration_intro_text);
        TextView goDayCount = (TextView) view.findViewById(R.id.go_day_count_text);
        // 返程
        ImageView backTrafficIcon = (ImageView) view.findViewById(R.id.back_traffic_icon);
        TextView backStartPlace = (TextView) view.findViewById(R.id.back_start_place);
        TextView backEndPlace = (TextView) view.findViewById(R.id.back_end_place);
        TextView backStartTime = (TextView) view.findViewById(R.id.back_start_time_text);
        TextView backEndTime = (TextView) view.findViewById(R.id.back_end_time_text);
        TextView backDurationTime = (TextView) view.findViewById(R.id.back_duration_time_text);
        TextView backPayStatus = (TextView) view.findViewById(R.id.back_trip_pay_status);
        TextView backAirNo = (TextView) view.findViewById(R.id.back_air_no);
        TextView backDurationIntro = (TextView) view.findViewById(R.id.back_duration_intro_text);
        TextView backDayCount = (TextView) view.findViewById(R.id.back_day_count_text);
        TextView countdownText = (TextView) view.findViewById(R.id.time_countdown);
        // Record whether any flight matched each leg; at the end they decide which leg layouts
        // stay visible.
        boolean hasGo = false;
        boolean hasBack = false;
        // If several flights match the same leg, each overwrites the previous one's text, so the
        // last match is what shows.
        for (AirTicketOrderInfo info : ticket.airTicketFlights) {
            if (TextUtils.equals("1", ticket.transportType) && TextUtils.equals("0", info.flightType)
                    || TextUtils.equals("2", ticket.transportType) && TextUtils.equals("1", info.flightType)) {
                // Go leg: a plane ticket with flightType '0' or a train ticket with flightType
                // '1'; && binds tighter than ||, so each type and flight pair is tested as a unit.
                goStartPlace.setText(!TextUtils.isEmpty(info.depName) ? info.depName : "");
                goEndPlace.setText(!TextUtils.isEmpty(info.arrName) ? info.arrName : "");
                goStartTime.setText(!TextUtils.isEmpty(info.depTime) ? info.depTime : "");
                goEndTime.setText(!TextUtils.isEmpty(info.arrTime) ? info.arrTime : "");
                goPayStatus.setText(!TextUtils.isEmpty(ticket.orderStatusName) ? ticket.orderStatusName : "");
                // The leg line shows date, carrier with number, and cabin, joined by
                // buildFlightInfo.
                goAirNo.setText(buildFlightInfo(info));
                // Plane durations arrive as HHmm and train durations as a count of minutes, so
                // each type has its own formatter.
                if (TextUtils.equals("1", ticket.transportType)) {
                    goDurationTime.setText(!TextUtils.isEmpty(info.needTime) ? formatAirDuration(info.needTime) : "");
                } else if (TextUtils.equals("2", ticket.transportType)) {
                    goDurationTime.setText(!TextUtils.isEmpty(info.needTime) ? formatTrainDuration(info.needTime) : "");
                }
                if (TextUtils.equals("2", ticket.transportType) && info.isShowIdCard()) {
                    goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                }
                // When checkPermission passes, the status text is hidden and no failure icon or
                // error dialog is attached.
                if (UserSession.INSTANCE.checkPermission()) {
                    goPayStatus.setVisibility(View.GONE);
                } else {
                    goPayStatus.setVisibility(View.VISIBLE);
                    // A failed reservation adds a warning icon, and tapping the status shows the
                    // ticket's errorLog.
                    if (ticket.IsReserveFail()) {
                        showReserveFailIcon(goPayStatus);
                        goPayStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                showErrorDialog(!TextUtils.isEmpty(ticket.errorLog) ? ticket.errorLog : "");
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                }
                // The duration note shows only for planes whose flightStatus is '1'.
                if (TextUtils.equals("1", ticket.transportType) && TextUtils.equals("1", info.flightStatus)) {
                    goDurationIntro.setVisibility(View.VISIBLE);
                } else {
                    goDurationIntro.setVisibility(View.GONE);
                }
                // The computed day offset is stored back on the flight bean; a positive offset
                // shows as '+n', so 1 gives '+1', and zero or less shows nothing.
                info.crossDay = TravelDayCalculator.calculateDayOffset(ticket.transportType, info.needTime, info.depTime);
                if (info.crossDay > 0) {
                    goDayCount.setText("+" + info.crossDay);
                } else {
                    goDayCount.setText("");
                }
                hasGo = true;
            } else if (TextUtils.equals("1", ticket.transportType) && TextUtils.equals("1", info.flightType)
                    || TextUtils.equals("2", ticket.transportType) && TextUtils.equals("2", info.flightType)) {
                // Back leg: a plane with flightType '1' or a train with flightType '2'; the steps
                // mirror the go leg on the back views.
                backStartPlace.setText(!TextUtils.isEmpty(info.depName) ? info.depName : "");
                backEndPlace.setText(!TextUtils.isEmpty(info.arrName) ? info.arrName : "");
                backStartTime.setText(!TextUtils.isEmpty(info.depTime) ? info.depTime : "");
                backEndTime.setText(!TextUtils.isEmpty(info.arrTime) ? info.arrTime : "");
                backPayStatus.setText(!TextUtils.isEmpty(ticket.orderStatusName) ? ticket.orderStatusName : "");
                backAirNo.setText(buildFlightInfo(info));
                if (TextUtils.equals("1", ticket.transportType)) {
                    backDurationTime.setText(!TextUtils.isEmpty(info.needTime) ? formatAirDuration(info.needTime) : "");
                } else if (TextUtils.equals("2", ticket.transportType)) {
                    backDurationTime.setText(!TextUtils.isEmpty(info.needTime) ? formatTrainDuration(info.needTime) : "");
                }
                if (TextUtils.equals("2", ticket.transportType) && info.isShowIdCard()) {
                    backAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                }
                if (UserSession.INSTANCE.checkPermission()) {
                    backPayStatus.setVisibility(View.GONE);
                } else {
                    backPayStatus.setVisibility(View.VISIBLE);
                    if (ticket.IsReserveFail()) {
                        showReserveFailIcon(backPayStatus);
                        backPayStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                showErrorDialog(!TextUtils.isEmpty(ticket.errorLog) ? ticket.errorLog : "");
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                }
                if (TextUtils.equals("1", ticket.transportType) && TextUtils.equals("1", info.flightStatus)) {
                    backDurationIntro.setVisibility(View.VISIBLE);
                } else {
                    backDurationIntro.setVisibility(View.GONE);
                }
                info.crossDay = TravelDayCalculator.calculateDayOffset(ticket.transportType, info.needTime, info.depTime);
                if (info.crossDay > 0) {
                    backDayCount.setText("+" + info.crossDay);
                } else {
                    backDayCount.setText("");
                }
                hasBack = true;
            }
            // Icons are set on each loop pass from the ticket's type; with no flights they are
            // never set, and an unknown type clears them with resource 0.
            if (TextUtils.equals("1", ticket.transportType)) {
                goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
            } else if (TextUtils.equals("2", ticket.transportType)) {
                goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
            } else {
                goTrafficIcon.setImageResource(0);
                backTrafficIcon.setImageResource(0);
            }
        }
        // 待支付倒计时
        if (!UserSession.INSTANCE.checkPermission() && ticket.isOrderStatusPay() && !TextUtils.isEmpty(ticket.countDownTimeShow)) {
            // The countdown is shown exactly as delivered in countDownTimeShow, only for accounts
            // failing checkPermission, orders in pay status, and a non-empty text.
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(ticket.countDownTimeShow);
        } else {
            countdownText.setVisibility(View.GONE);
        }
        // Added even when hidden, so countdownViews holds one entry for each card built.
        countdownViews.add(countdownText);
        LinearLayout goLayout = (LinearLayout) view.findViewById(R.id.ticket_go_layout);
        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.ticket_back_layout);
        if (hasGo) {
            goLayout.setVisibility(View.VISIBLE);
        } else {
            goLayout.setVisibility(View.GONE);
        }
        if (hasBack) {
            backLayout.setVisibility(View.VISIBLE);
            // 有去程时返程不再重复显示状态
            if (hasGo) {
                // With both legs present the status appears once, on the go leg.
                backPayStatus.setVisibility(View.GONE);
            } else {
                backPayStatus.setVisibility(View.VISIBLE);
            }
        } else {
            backLayout.setVisibility(View.GONE);
        }
        // 保险
        LinearLayout insuranceLayout = (LinearLayout) view.findViewById(R.id.insurance_layout);
        if (EmptyUtils.isNotEmpty(ticket.insurances)) {
            insuranceLayout.setVisibility(View.VISIBLE);
            // Rows are added only while the layout holds at most its first child; a layout with
            // more children is trimmed back to that first child instead. Null insurance items are
            // skipped.
            if (insuranceLayout.getChildCount() <= 1) {
                for (InsuranceItemBean insurance : ticket.insurances) {
                    if (EmptyUtils.isNotEmpty(insurance)) {
                        insuranceLayout.addView(createInsuranceView(insurance));
                    }
                }
            } else {
                insuranceLayout.removeViews(1, insuranceLayout.getChildCount() - 1);
            }
        } else {
            insuranceLayout.setVisibility(View.GONE);
        }
        // Action buttons come from the ticket's menuModels.
        setupOperateButtons((TagFlowLayout) view.findViewById(R.id.tag_flow_layout), ticket);
        return view;
    }

    /**
     * 机票、火车票操作按钮
     */
    private void setupOperateButtons(TagFlowLayout flowLayout, final TrafficOrderInfoBean ticket) {
        // Clears the flow layout, hides it when menuModels is empty, and sets a TagAdapter that
        // inflates one button per menu item. The item's code picks the action (confirm, cancel,
        // delete, online pay or upload); any other code leaves the button without a listener. Most
        // actions forward to DestinationOrderDetailActivity and do nothing unless the context is
        // one.
        flowLayout.removeAllViews();
        if (EmptyUtils.isEmpty(ticket.menuModels)) {
            flowLayout.setVisibility(View.GONE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
        }
        // The adapter is set even for an empty list, which leaves the hidden layout with no
        // buttons.
        flowLayout.setAdapter(new TagAdapter<HandleBean>(ticket.menuModels) {
            @Override
            public View getView(FlowLayout parent, int position, HandleBean bean) {
                View view = LayoutInflater.from(BaoTuanOrderDetailActivity.this.getContext()).inflate(R.layout.order_detail_operate_btn_item, null);
                Button button = (Button) view.findViewById(R.id.operate_btn);
                button.setText(bean.getName());
                if (TextUtils.equals(bean.code, TrafficOrderOperateType.AIR_TICKET_CONFIRM.value())
                        || TextUtils.equals(bean.code, TrafficOrderOperateType.TRAIN_TICKET_CONFIRM.value())) {
                    // 确认
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // With a non-empty guid, planes confirm through confirmOrderAction and
                            // trains through confirmOrderPayment, both given the guid and order
                            // number.
                            if (!TextUtils.isEmpty(ticket.guid)) {
                                if (TextUtils.equals("1", ticket.transportType)) {
                                    if (BaoTuanOrderDetailActivity.this.getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) BaoTuanOrderDetailActivity.this.getContext()).confirmOrderAction(ticket.guid, ticket.orderNo);
                                    }
                                } else if (TextUtils.equals("2", ticket.transportType)
                                        && BaoTuanOrderDetailActivity.this.getContext() instanceof DestinationOrderDetailActivity) {
                                    ((DestinationOrderDetailActivity) BaoTuanOrderDetailActivity.this.getContext()).confirmOrderPayment(ticket.guid, ticket.orderNo);
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(bean.code, TrafficOrderOperateType.AIR_TICKET_CANCEL.value())
                        || TextUtils.equals(bean.code, TrafficOrderOperateType.TRAIN_TICKET_CANCEL.value())) {
                    // 取消
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Cancel passes an empty second argument: cancelOrderAction for
                            // planes, cancelOrderConfirm for trains.
                            if (!TextUtils.isEmpty(ticket.guid)) {
                                if (TextUtils.equals("1", ticket.transportType)) {
                                    if (BaoTuanOrderDetailActivity.this.getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) BaoTuanOrderDetailActivity.this.getContext()).cancelOrderAction(ticket.guid, "");
                                    }
                                } else if (TextUtils.equals("2", ticket.transportType)
                                        && BaoTuanOrderDetailActivity.this.getContext() instanceof DestinationOrderDetailActivity) {
                                    ((DestinationOrderDetailActivity) BaoTuanOrderDetailActivity.this.getContext()).cancelOrderConfirm(ticket.guid, "");
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(bean.code, TrafficOrderOperateType.AIR_TICKET_DELETE.value())
                        || TextUtils.equals(bean.code, TrafficOrderOperateType.TRAIN_TICKET_DELETE.value())) {
                    // 删除
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Delete goes through deleteOrderDialog for planes and
                            // deleteOrderAction for trains.
                            if (!TextUtils.isEmpty(ticket.guid)) {
                                if (TextUtils.equals("1", ticket.transportType)) {
                                    if (BaoTuanOrderDetailActivity.this.getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) BaoTuanOrderDetailActivity.this.getContext()).deleteOrderDialog(ticket.guid, ticket.orderNo);
                                    }
                                } else if (TextUtils.equals("2", ticket.transportType)
                                        && BaoTuanOrderDetailActivity.this.getContext() instanceof DestinationOrderDetailActivity) {
                                    ((DestinationOrderDetailActivity) BaoTuanOrderDetailActivity.this.getContext()).deleteOrderAction(ticket.guid, ticket.orderNo);
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(bean.code, TrafficOrderOperateType.AIR_TICKET_ONLINE_PAY.value())
                        || TextUtils.equals(bean.code, TrafficOrderOperateType.TRAIN_TICKET_ONLINE_PAY.value())) {
                    // 在线支付
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Payment opens the wallet page under webBaseUrl with the ticket's
                            // Guid and a type of '11' for planes or '12' for trains; any other
                            // transport type sends only the Guid.
                            if (!TextUtils.isEmpty(ticket.guid)) {
                                HashMap queryMap = new HashMap<>();
                                queryMap.put("Guid", ticket.guid);
                                if (TextUtils.equals("1", ticket.transportType)) {
                                    queryMap.put("type", "11");
                                } else if (TextUtils.equals("2", ticket.transportType)) {
                                    queryMap.put("type", "12");
                                }
                                NativeRouter.open(AppConstants.webBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(queryMap),
                                        BaoTuanOrderDetailActivity.this.getContext());
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(bean.code, TrafficOrderOperateType.TRAIN_TICKET_UPLOAD.value())) {
                    // 上传
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Upload exists only for trains and hands the ticket guid to
                            // pickCertificationImage.
                            if (!TextUtils.isEmpty(ticket.guid)
                                    && BaoTuanOrderDetailActivity.this.getContext() instanceof DestinationOrderDetailActivity) {
                                ((DestinationOrderDetailActivity) BaoTuanOrderDetailActivity.this.getContext()).pickCertificationImage(ticket.guid);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                return view;
            }
        });
    }

    private View createInsuranceView(final InsuranceItemBean insurance) {
        // One row per insurance, labelled with insuranceClass; tapping it opens
        // InsuranceInfoDialog through the support fragment manager, which requires the context to
        // be a BaseActivity.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_traffic_order_detail_baseinfo_insurance_item, null);
        TextView insuranceName = (TextView) view.findViewById(R.id.insurance_name);
        insuranceName.setText(!TextUtils.isEmpty(insurance.insuranceClass) ? insurance.insuranceClass : "");
        insuranceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InsuranceInfoDialog.newInstance(insurance)
                        .show(((BaseActivity) getContext()).getSupportFragmentManager(), "insurance_info");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * 拼接 日期 | 航司航班号 | 舱位
     */
    private String buildFlightInfo(AirTicketOrderInfo info) {
        // Joins the date, carrier plus number, and cabin with ' | ', skipping empty parts, then
        // cuts the last two characters. Example: an empty date, companyName 'AB', flightNo '123'
        // and cabinName 'Y' give 'AB123 | Y | ', returned as 'AB123 | Y ' with a trailing space.
        // When every part is empty the result is ''.
        String flightDate;
        if (!TextUtils.isEmpty(info.flightDate)) {
            flightDate = info.flightDate;
        } else {
            flightDate = "";
        }
        // A date of ten or more characters keeps only characters 5 to 9; shorter values are used
        // whole.
        if (flightDate.length() >= 10) {
            flightDate = flightDate.substring(5, 10);
        }
        String text = "" + (!TextUtils.isEmpty(flightDate) ? flightDate + " | " : "");
        text = text + (!TextUtils.isEmpty(info.companyName) ? info.companyName : "") + (!TextUtils.isEmpty(info.flightNo) ? info.flightNo : "");
        if (!TextUtils.isEmpty(info.companyName) || !TextUtils.isEmpty(info.flightNo)) {
            text = text + " | ";
        }
        text = text + (!TextUtils.isEmpty(info.cabinName) ? info.cabinName + " | " : "");
        return !TextUtils.isEmpty(text) && text.length() > 2 ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * 机票耗时，格式 HHmm
     */
    private String formatAirDuration(String needTime) {
        // Expects exactly four digits, hours then minutes, and drops zero parts: '0230' gives
        // '2h30min', '0045' gives '45min', '0300' gives '3h', and '0000' gives ''. Any other
        // length returns '', and a non-digit part is caught, returning what was built before it.
        String result = "";
        if (!TextUtils.isEmpty(needTime) && needTime.length() == 4) {
            StringBuilder builder = new StringBuilder(needTime);
            try {
                String hours = builder.substring(0, 2);
                String minutes = builder.substring(2, 4);
                if (Integer.parseInt(hours) > 0) {
                    result = Integer.parseInt(hours) + "h";
                } else {
                    result = "";
                }
                result = Integer.parseInt(minutes) > 0 ? result + Integer.parseInt(minutes) + "min" : result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 火车耗时，单位分钟
     */
    private String formatTrainDuration(String needTime) {
        // Treats needTime as total minutes: '150' gives '2h30min', '45' gives '45min', '120' gives
        // '2h', and '0' gives ''. A null or non-numeric value throws inside the try and yields '',
        // and negative totals also give '' since neither part is above zero.
        String result = "";
        try {
            long totalMinutes = Long.parseLong(needTime);
            long hours = totalMinutes / 60L;
            long minutes = totalMinutes % 60L;
            if (hours > 0L) {
                result = hours + "h";
            }
            if (minutes > 0L) {
                result = result + minutes + "min";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showReserveFailIcon(TextView statusText) {
        // The drawable is sized to its minimum size because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws with whatever bounds are already set; the icon goes to
        // the right of the text.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.order_order_comment_reminder_logo);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statusText.setCompoundDrawables(null, null, drawable, null);
    }

    private void showErrorDialog(String errorlog) {
        // A plain message dialog whose single confirm button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(errorlog);
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    /**
     * 弹窗询问是否取消当前订单
     */
    public void showCancelConfirm(final String orderGuid) {
        // Asks for confirmation first; only the positive button sends cancelCourtOrder for
        // orderGuid, and a progress dialog stays up until the request finishes.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setMessage("您确定取消此订单吗");
        alertBuilder.setNegativeButton("取消", null);
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                orderApi.cancelCourtOrder(TAG, orderGuid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The Boolean value is not inspected; reaching success counts as done,
                        // RESULT_OK is set for the caller, and the detail reloads.
                        handleCancelResult((Boolean) data);
                    }

                    public void handleCancelResult(Boolean data) {
                        showToast("操作成功");
                        setResult(Activity.RESULT_OK);
                        loadDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Falls back to '操作失败' when the error carries no message.
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            }
        });
        alertBuilder.show();
    }


    /**
     * diff is a deadline in epoch seconds, and the remaining time is diff minus the current time
     * in seconds. Zero or less gives '已超时'; 24 hours or more gives whole days, so 90000 seconds is
     * 25 hours and shows '1天'; otherwise the text is zero-padded HH:MM:SS, so 3725 seconds gives
     * '01:02:05'.
     */
    private String formatCountdown(long diff) {
        long seconds = diff - System.currentTimeMillis() / 1000;

        if (seconds <= 0) {
            return "已超时";
        }

        long HH = seconds / 3600;

        if (HH >= 24) { // 大于24小时只显示天数
            return (HH / 24) + "天";
        }

        //格式化
        String retStr = "";
        retStr += (HH < 10) ? "0" + HH + ":" : HH + ":"; //时
        long MM = ((seconds % 3600) / 60);
        retStr += (MM < 10) ? "0" + MM + ":" : MM + ":"; //分
        // The repeated % 60 leaves the same value as seconds % 60.
        long SS = ((seconds % 3600) % 60 % 60);
        retStr += (SS < 10) ? "0" + SS : SS + ""; //秒

        return retStr;
    }

    /**
     * detailReady is assigned only at its declaration, so this returns true.
     */
    public boolean isDetailReady() {
        return detailReady;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the instrumentation library around the
        // super call; restart reports both a begin and an end.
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
        // Start and stop are reported to the application state monitor before super runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
