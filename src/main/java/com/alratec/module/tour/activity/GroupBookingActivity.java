/*
 * Lets the user pick a departure date, a group on that date and a count per price type for a line,
 * shows totals after activity discounts, and then opens the order-input flow. onCreate reads the
 * extras and loads either an existing order (wapOrderGuid) or the month calendar, optionally after
 * coupon info. A chosen day goes to loadGroups, whose renderGroups builds the group header and
 * dropdown and calls renderPriceList to build one quantity row per price. Each row's text watcher
 * writes inputNum on the price bean and recomputes the total through calculateRetailTotal or
 * calculateSettlementTotal and setPriceText. countDownBeans keeps the book button and quantity
 * controls locked until a group's sales time passes. The order subclasses return early from
 * onCreate and reuse the shared fields and the ticket and discount pricing helpers.
 */
package com.alratec.module.tour.activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.example.calendar.CalendarDay;
import com.example.calendar.CalendarFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupCountDownBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.LineCouponInfoBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.TouristGroupOrderData;
import com.alratec.module.tour.bean.TouristOrderDataPersonInfoBean;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.alratec.module.tour.bean.CalendarBean;
import com.alratec.module.tour.bean.LineGroupCalendarData;
import com.alratec.module.tour.bean.LineGroupMonth;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.blankj.utilcode.utils.SizeUtils;
import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.alratec.module.tour.bean.DailySettleBean;
import com.alratec.module.tour.bean.DailySettleRuleBean;
import com.alratec.module.tour.bean.ExtendTicketPlanBean;
import com.alratec.module.tour.bean.ExtendTicketPlanRuleBean;
import com.alratec.module.tour.bean.MemberActivityBean;
import com.alratec.module.tour.bean.MemberActivityRuleBean;
import com.alratec.module.tour.bean.UseTicketPlanBean;
import com.alratec.module.tour.bean.UseTicketPlanRuleBean;
import java.util.Collections;
import java.util.Comparator;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.tour.bean.TouristOrderDataPriceBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.ticket.bean.AirInsuranceBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainInsuranceBean;
import com.alratec.module.tour.bean.TicketBriefBean;
import com.alratec.module.tour.bean.TicketGoBackPriceBean;
import android.support.annotation.NonNull;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import java.util.LinkedHashMap;
import java.util.Map;
import android.graphics.Color;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.widget.TagItemView;
import android.content.Intent;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.tour.bean.IsMaintainSupplierModel;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.view.ViewTreeObserver;
import com.blankj.utilcode.utils.BarUtils;
import com.lzy.okgo.OkGo;
import com.alratec.module.ticket.bean.VerifyPriceResult;

/**
 * Screen where a departure date and group are picked for a line. Subclasses reuse its fields and
 * helpers but skip its layout and loading.
 * 选择日期--旅游团
 * 跟团产品预订页面，包含价格与优惠活动的计算
 * 团期订单填写
 */
@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Promotion kinds, each with its code and display label.
     */
    public enum PromotionType {
        /**
         * Each constant pairs a code string with a label, both kept in instance fields. The labels
         * are written as escape sequences. Because each enum constant is a single shared instance,
         * setLabel changes the label for every user of the constant in the process, not only for
         * this screen.
         */
        DAILY("DailySettle", "\u65e5\u7ed3"),
        PC("ReduceNow", "PC\u7acb\u51cf"),
        APP("AppReduceNow", "APP\u7acb\u51cf"),
        USE_TICKET("UseTicket", "\u73b0\u62b5\u5238"),
        EXTEND_TICKET("Fanquan", "\u53d1\u5238"),
        PC_FULL_BACK("ReturnNow", "\u52a0\u8fd4"),
        SpeciallyType("SpeciallyType", "\u5c0f\u516b\u8ba4\u8bc1"),
        HOUDIKOU("HOUDIKOU", "\u540e\u62b5\u5238");

        private String code;
        private String label;

        PromotionType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return code;
        }

        /**
         * Overwrites the label on the shared constant, so the new value outlives this activity.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Cap on the total tourist count summed over all price rows of one booking. Both the text
     * watcher and the plus button compare that sum against it, and the toast text shows the
     * number. The field is protected, so subclasses can read or reassign it.
     */
    protected int maxPerOrder = 50;
    /**
     * Created in initCalendar and null before that, which is why loadCalendarData and
     * applyCalendarData check it before use.
     */
    private CalendarFragment calendarFragment;
    /**
     * Set in onCreate when the screen is wider than 720 pixels. setPriceText and buildAmountText
     * read it to choose their font sizes.
     */
    protected boolean compact;
    // 订单类型
    protected String bookingType;
    /**
     * Non-empty when the screen opens on an existing order. In that case onCreate and the retry
     * button call loadGroupOrder instead of the calendar loaders. calculateSettlementTotal and
     * renderPriceSummary then work per tourist, and loadRecommendTraffic returns at once.
     */
    private String wapOrderGuid;
    /**
     * Comes from the extras and is replaced by the order's lineGuid in loadGroupOrder. Every
     * calendar, coupon and group request reads the current value.
     */
    protected String lineGuid;//商品guid
    private String subLineType;
    /**
     * Holds one inflated row per price of the selected group. renderPriceList clears and refills
     * it, and loadGroups and month changes empty it.
     */
    protected LinearLayout contentContainer;
    /**
     * Holds the date header, the group code, the seat count and the group dropdown built by
     * renderGroups. It is cleared on every loadGroups call and on every month change.
     */
    protected LinearLayout groupOfOneLayout;
    /**
     * Overlay with the price breakdown. The detail button toggles it, and the shadow and close
     * button hide it. The detail button only opens it once a seat count has been entered.
     */
    private RelativeLayout priceDetailLayout;//查看明细价格层
    /**
     * 明细价格
     */
    private LinearLayout priceContainer;
    /**
     * Starts at zero in onCreate. After that, only the quantity watcher and the zero-seat case in
     * renderPriceList rewrite it.
     */
    private TextView totalPriceText;

    /**  团信息  **/
    protected GroupInfoBean groupInfo;
    // 下一步
    private Button bookButton;
    /**
     * Handed to the calendar fragment in initCalendar.
     */
    private ScrollView scrollView;
    /**
     * Becomes true only when a bind method receives a recommended ticket whose
     * isValuationTraffic() is true and whose valuation data is present. loadRecommendTraffic
     * resets it, and addValuationPassengers does nothing while it is false.
     */
    private boolean isSpecialLine;
    /**
     * 是否包含大交通
     */
    protected boolean isIncludeBigTraffic;
    /**
     * Taken from getIsRecommendBigTraffic() in renderGroups. With bookingType "2" it switches the
     * title to the four-step text and the total label to 单地接. It also sends jumpToOrderInput to
     * OrderTrafficDestinationActivity.
     */
    protected boolean bigTrafficStepEnabled;
    /**
     * Set in renderGroups to the date of the loaded groups and passed to the order screen.
     */
    protected String departureDate;//出发日期
    private String lineName;//产品名称
    /**
     * Filled from the calendar response or the order. The toolbar click handler and
     * checkUdeskService choose between phone and customer-service page based on it.
     */
    protected boolean isJicai;
    protected String routeType;//产品路线类型（类别）
    protected boolean flagO;
    /**
     * Set once applyCalendarData has jumped back to the first month tab after the later tabs
     * offered no day. The next pass then locks the calendar and selects a day instead of jumping
     * again, which ends the tab search.
     */
    private boolean hasExtraMonth;
    /**
     * departureYear, bookingDate and departureDay hold the year, month and day as unpadded
     * strings. They come from the defaultDepartureDate extra or from today. Both calendar loaders
     * replace the first two with the first returned month when the server's month list lacks them.
     */
    private String departureYear;
    private String bookingDate;
    private String departureDay;
    /**
     * Set true in onCreate and replaced by the order's isValuationTraffic(). It is sent with every
     * cheapest-ticket query and passed on as isShowValuationTraffic.
     */
    private boolean includeChildren;
    protected String contactName;
    //联系人电话
    protected String contactPhone;
    //联系人类型
    protected String contactType;
    /**
     * inputEditText, contentText and hasLoaded record the last edited quantity field, its error
     * text and whether its value was a valid multiple. registerKeyboardListener reads them when
     * the keyboard closes.
     */
    private EditText inputEditText;
    private String contentText;
    // 日期团信息
    protected LineGroupsOfOneDateData groupsOfDate;

    // 团队标签列表
    protected List<GroupTagBean> groupTags;
    /**
     * isPriceShown is only written by setLoading. isDetailShown records that the keyboard was seen
     * open, so the bottom bar is hidden once per opening.
     */
    private boolean isPriceShown, isDetailShown;
    /**
     * 日历数据
     **/
    private CalendarDay calendarData;
    /**
     * 选中的日期
     */
    private String selectedDate;
    /**
     * selectedYear and selectedMonth follow the calendar's current month tab, so the empty-view
     * retry reloads the month the user is looking at.
     */
    private String selectedYear;
    private String selectedMonth;
    private boolean hasLoaded;
    /**
     * Total single-room supplement over the order's tourists. The watcher recomputes it only when
     * groupOrder exists, so it stays 0 for new bookings. Both total methods add it when it is
     * positive, and renderPriceSummary shows it as its own line.
     */
    private double roomDiffPrice; //房差总价
    /**
     * priceCalculator and tourApi are separate TourApi instances: tourApi serves the calendar
     * loaders and priceCalculator the coupon, order, group and supplier requests.
     */
    protected TourApi priceCalculator = new TourApi();
    protected TicketApi ticketHelper = new TicketApi();
    /**
     * Stays null in the subclasses that leave onCreate early, which is why initToolbar checks it.
     */
    protected CommonToolbar toolbar;

    /**
     * Loaded before the calendar when the user has permission and bookingType is not "2".
     * renderPriceList reads its haveUseTicket and money, and jumpToOrderInput forwards
     * haveUseTicket.
     */
    private LineCouponInfoBean couponInfo;
    /**
     * Set only when the customer-service lookup reports isUdesk(). It builds the toolbar link and
     * is forwarded for bookingType "2".
     */
    private UdeskInfoBean udeskInfo;
    private String defaultDepartureDate;
    /**
     * Shown with the server message when a coupon, order or calendar request fails. Its refresh
     * button repeats whichever first load applies.
     */
    private EmptyView emptyView;
    protected String versionGuid;//版本guid
    private String buyerStoreGuid;

    /**
     * 往返机票(type=2)
     */
    private AirTicketRoundData airRoundTicket;
    /**
     * The four recommended-ticket fields work as a set. loadRecommendTraffic clears all of them,
     * and the bind method for the requested type fills one. jumpToOrderInput and
     * addValuationPassengers read the one that matches pageIndex.
     */
    private AirTrainTicketData airTrainTicket;
    private TrainAirTicketData trainAirTicket;
    private TrainTicketRoundData trainRoundTicket;
    private String lineType;
    /**
     * linkMan and linkPhone come only from the order and are forwarded to the order screen.
     */
    private String linkMan;//点位联系人
    private String linkPhone;//点位联系人电话
    /**
     * 对映的游客列表
     */
    private ArrayList<GroupOrderTouristBean> groupOrderTourists = new ArrayList<>();
    /**
     * The existing order loaded by loadGroupOrder. While it is set, renderGroups fixes the group
     * to groupOrder.groupGuid and hides the dropdown. renderPriceList pre-fills counts from its
     * priceInfos, and the watcher rebuilds groupOrderTourists from its personInfos.
     */
    protected TouristGroupOrderData groupOrder;
    // 0 机票往返 1 火车票往返 2 机票+火车票 3 火车票+机票
    private int pageIndex;
    /**
     * Index 0 is the header countdown of the selected group. When a date has several groups and
     * there is no order, indexes 1..n belong to the dropdown rows in order, so row position p uses
     * index p + 1. renderGroups clears and rebuilds the list each time groups load.
     */
    protected List<GroupCountDownBean> countDownBeans = new ArrayList<>();

    public NBSTraceUnit  _nbs_trace;

    // Refreshes the sale countdown of every group on each tick
    protected Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // While paused the tick does nothing, so a message already queued when stopCountDown
            // runs changes no view.
            if (!isCountdownPaused) {
                for (int i = 0; i < countDownBeans.size(); i++) {
                    GroupCountDownBean bean = countDownBeans.get(i);
                    // groupInfo must already be set whenever the list has beans. The selected
                    // group's bean goes through refreshCountDown; every other bean is
                    // recomputed from the wall clock on each tick.
                    if (TextUtils.equals(bean.groudGuid, groupInfo.getGroupGuid())) {
                        refreshCountDown(bean);
                    } else {
                        // Other groups only update their own label visibility and never touch the
                        // book button, which follows the selected group alone.
                        long currentTimeMillis = System.currentTimeMillis();
                        bean.diff = bean.salesDate - currentTimeMillis;
                        if (bean.diff > 0L) {
                            if (bean.countText != null) {
                                bean.countText.setText(formatCountDown(countDownBeans.get(i).diff));
                            }
                            if (bean.countdownLayout != null) {
                                bean.countdownLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (bean.countdownLayout != null) {
                            bean.countdownLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket the method, and the early return below calls exitMethod
        // itself, so both paths close the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Compares the width in pixels: a 1080-pixel-wide screen gives compact true, a 720-pixel
        // one gives false.
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        if (screenWidth > 720) {
            compact = true;
        } else {
            compact = false;
        }
        // The order screens extend this class for its fields and pricing helpers but use their own
        // layouts. They leave here before any view lookup or request, so their toolbar, calendar
        // and countdown stay unset.
        if (this instanceof OrderSubmitActivity || this instanceof OrderSubmitDestinationActivity ||
                this instanceof OrderInputActivity || this instanceof OrderInputDestinationActivity
                || this instanceof OrderTrafficDestinationActivity) {
            NBSTraceEngine.exitMethod();
            return;
        }
        setContentView(R.layout.tour_departuredate_select_activity);
        getContentView().setFitsSystemWindows(true);
        toolbar = setSecondToolbar("");
        bookingType = getStringExtra("productType");
        lineGuid = getStringExtra("lineGuid");
        wapOrderGuid = getStringExtra("wapOrderGuid");
        subLineType = getStringExtra("subLineType");
        defaultDepartureDate = getStringExtra("defaultDepartureDate");
        buyerStoreGuid = UserSession.INSTANCE.getStoreGuid();
        groupOfOneLayout = (LinearLayout) findViewByIdEfficient(R.id.group_of_one_layout);
        contentContainer = (LinearLayout) findViewByIdEfficient(R.id.group_of_one_price_layout);
        priceDetailLayout = (RelativeLayout) findViewByIdEfficient(R.id.price_detail_layout);
        priceDetailLayout.setOnClickListener(this);
        priceContainer = (LinearLayout) findViewByIdEfficient(R.id.price_detail_items_layout);
        scrollView = (ScrollView) findViewByIdEfficient(R.id.scrollview);
        totalPriceText = (TextView) findViewByIdEfficient(R.id.total_settlement_price);
        // Shows a zero total before any group loads. Price type "0" takes the non-installment
        // branch of setPriceText.
        setPriceText(totalPriceText, 0.0, "0", "1", 1.0);
        bookButton = (Button) findViewByIdEfficient(R.id.next_btn);
        bookButton.setOnClickListener(this);
        findViewByIdEfficient(R.id.price_detail_close_btn).setOnClickListener(this);
        if (UserSession.INSTANCE.checkPermission()) {
            View priceDetailButton = findViewByIdEfficient(R.id.see_detail_price_btn);
            priceDetailButton.setOnClickListener(this);
            setVisibility(R.id.see_detail_price_btn, View.VISIBLE);
            setVisibility(R.id.see_detail_price_arrow, View.VISIBLE);
            includeChildren = true;
        } else {
            View priceDetailButton = findViewByIdEfficient(R.id.see_detail_price_btn);
            priceDetailButton.setOnClickListener(this);
            setVisibility(R.id.see_detail_price_btn, View.VISIBLE);
            setVisibility(R.id.see_detail_price_arrow, View.VISIBLE);
            includeChildren = true;
        }
        findViewByIdEfficient(R.id.retry_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.price_detail_shadow).setOnClickListener(this);
        findViewByIdEfficient(R.id.empty_layout).setOnClickListener(this);
        // The extra is parsed as yyyy-MM-dd and reformatted as yyyy-M-d, which drops leading
        // zeros, so a month of 03 and a day of 05 become "3" and "5". applyCalendarData compares
        // these strings with the CalendarDay numbers. A parse failure is only logged, leaves the
        // fields empty, and today's date is used below.
        if (EmptyUtils.isNotEmpty(defaultDepartureDate)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat datef = new SimpleDateFormat("yyyy-M-d");
            try {

                String strDate = datef.format(dateFormat.parse(defaultDepartureDate));
                departureYear = strDate.split("-")[0];
                bookingDate = strDate.split("-")[1];
                departureDay = strDate.split("-")[2];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Falls back to today whenever the year or month is still missing, using the same unpadded
        // format.
        if (EmptyUtils.isEmpty(departureYear) || EmptyUtils.isEmpty(bookingDate)) {
            Date now = new Date();
            String strDate = new SimpleDateFormat("yyyy-M-d").format(now);
            departureYear = strDate.split("-")[0];
            bookingDate = strDate.split("-")[1];
            departureDay = strDate.split("-")[2];
        }

        selectedYear = departureYear;
        selectedMonth = bookingDate;
        // The retry repeats the first load: the order when wapOrderGuid is set, otherwise the
        // calendar of the selected month, preceded by the coupon request when the user has
        // permission. Unlike the first load it does not check bookingType before requesting
        // coupons.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                if (!TextUtils.isEmpty(wapOrderGuid)) {
                    loadGroupOrder();
                } else {
                    if (UserSession.INSTANCE.checkPermission()) {
                        loadLineCoupon(selectedYear, selectedMonth);
                    } else {
                        loadCalendarData(selectedYear, selectedMonth, false);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        showLoadingView();
        if (!TextUtils.isEmpty(wapOrderGuid)) {
            loadGroupOrder();
        } else {
            // The calendar is created with empty coupon lists before any data arrives, so the
            // fragment and its listeners exist when loadCalendarData later adds month tabs.
            initCalendar(new ArrayList<String>(), new ArrayList<String>());
            if (UserSession.INSTANCE.checkPermission() && !TextUtils.equals(bookingType, "2")) {
                loadLineCoupon(departureYear, bookingDate);
            } else {
                loadCalendarData(departureYear, bookingDate, false);
            }

        }
        // Registered once per creation. It hides the bottom bar while the keyboard is open and
        // handles a pending invalid quantity when the keyboard closes.
        registerKeyboardListener();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Adds the single right-hand consultation item and its click handler. checkUdeskService only
     * calls it once a phone number or customer-service info is available. isDoubleClick drops
     * repeated taps, and a failed dial is only logged.
     */
    private void initToolbar() {
        if (toolbar == null) {
            return;
        }
        toolbar.setRightItems(new Object[]{"线路咨询"});
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int position) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // For isJicai lines, a contactType of "1" dials the phone and any other type opens
                // the customer-service page. Without isJicai, the phone is dialed when one is
                // present.
                if (isJicai) {
                    if (TextUtils.equals(contactType, "1")) {
                        if (EmptyUtils.isNotEmpty(contactPhone)) {
                            try {
                                PhoneUtils.dial(getContext(), contactPhone);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (udeskInfo != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("c_name", udeskInfo.c_name);
                            params.put("c_phone", udeskInfo.c_phone);
                            params.put("c_company", udeskInfo.c_company);
                            params.put("nonce", udeskInfo.nonce);
                            params.put("timestamp", udeskInfo.timestamp);
                            params.put("web_token", udeskInfo.web_token);
                            params.put("signature", udeskInfo.sign_str);
                            // The seven values are turned into a query string and appended to
                            // udeskInfo.url after an "&", then opened through NativeRouter.
                            String udeskUrl = udeskInfo.url + "&" + CommonUtils.buildQueryString(params);
                            NativeRouter.open(udeskUrl, getContext());
                        }
                    }

                } else {
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        try {
                            PhoneUtils.dial(getContext(), contactPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Decides whether the toolbar gets its consultation item, and only acts when bookingType is
     * "2" and lineType is not "2". A phone number is enough when isJicai is false or contactType
     * is "1". Otherwise the item appears only after getUdeskInfo, requested when useDesk is true,
     * answers with isUdesk(). Callers only invoke this when the user lacks permission.
     */
    private void checkUdeskService(String destGuid, String subDestGuid, boolean useDesk, String lineType) {
        if (TextUtils.equals(bookingType, "2") && !TextUtils.equals(lineType, "2")) {
            if (isJicai) {
                if (TextUtils.equals(contactType, "1")) {
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        initToolbar();
                    }
                } else {
                    if (useDesk) {
                        ticketHelper.getUdeskInfo(TAG, destGuid, subDestGuid,
                                "5", new RequestCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        handleUdeskInfo((UdeskInfoBean) data);
                                    }


                                    // Keeps the info only when isUdesk() is true. Otherwise the
                                    // toolbar gets no right item, and failures are ignored.
                                    public void handleUdeskInfo(UdeskInfoBean udeskInfo) {
                                        if (udeskInfo.isUdesk()) {
                                            GroupBookingActivity.this.udeskInfo = udeskInfo;
                                            if (GroupBookingActivity.this.udeskInfo != null) {
                                                initToolbar();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(RequestError error) {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                });
                    }
                }

            } else {
                if (EmptyUtils.isNotEmpty(contactPhone)) {
                    initToolbar();
                }
            }
        }
    }

    /**
     * Creates the calendar fragment from the two date lists and wires two listeners. A month
     * change clears the group and price views and reloads that month through
     * loadCalendarDataByDate, which is the path that writes day prices. A date tap loads that
     * day's groups. replace() swaps out any fragment already in date_fragment.
     */
    private void initCalendar(ArrayList<String> hasCouponLsit, ArrayList<String> noCouponLsit) {

        calendarFragment = CalendarFragment.newInstance(hasCouponLsit, noCouponLsit);
        calendarFragment.setScrollView(scrollView);
        calendarFragment.setMonthChangeListener(new CalendarFragment.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(String year, String mount) {
                // Views from the previous month are removed before the new month's request, so
                // stale groups never stay next to a different month. The year and month are then
                // passed as the startDate and endDate arguments.
                if (groupOfOneLayout != null) {
                    groupOfOneLayout.removeAllViews();
                }
                if (contentContainer != null) {
                    contentContainer.removeAllViews();
                }
                selectedYear = year;
                selectedMonth = mount;
                loadCalendarDataByDate(year, mount, true);
            }
        });
        calendarFragment.setDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(CalendarDay date, int i) {
                // The tapped cell's position modulo 7 becomes a weekday name, so the first cell of
                // each grid row counts as Sunday. The name is kept in selectedDate for retries.
                String weekday = weekdayName(i % 7);
                calendarData = date;
                selectedDate = weekday;
                if (calendarData != null) {
                    showDialog();
                    loadGroups(date, weekday);
                }
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.date_fragment, calendarFragment).commit();
    }

    /**
     * Fetches the line's coupon info first and only then the calendar, so couponInfo is in place
     * before any price row is built. On failure the empty view is shown and no calendar request is
     * made.
     */
    private void loadLineCoupon(final String year, final String month) {
        priceCalculator.getLineCouponInfo(TAG, lineGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleLineCoupon((LineCouponInfoBean) data);
            }

            public void handleLineCoupon(LineCouponInfoBean couponInfoBean) {
                couponInfo = couponInfoBean;
                loadCalendarData(year, month, false);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    /**
     * Seeds the screen from an existing order instead of the calendar. The line, contact and type
     * fields are copied from the order, and the order's group date goes straight to loadGroups
     * together with its weekday name. When isLastestVersion() is false, a notice dialog follows.
     */
    private void loadGroupOrder() {
        priceCalculator.confirmWapGroupOrderData(TAG, wapOrderGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleGroupOrder((TouristGroupOrderData) data);
            }

            // routeType is only taken for bookingType "2", and customer-service setup runs only
            // when the user also lacks permission.
            public void handleGroupOrder(TouristGroupOrderData order) {
                if (TextUtils.equals(bookingType, "2")) {
                    routeType = order.lineType;
                }
                if (TextUtils.equals(bookingType, "2") &&
                        !UserSession.INSTANCE.checkPermission()) {
                    checkUdeskService(order.destinationGuid, order.subDestinationGuid, order.isUseUDesk(), routeType);
                }
                groupOrder = order;
                includeChildren = groupOrder.isValuationTraffic();
                lineName = groupOrder.lineName;
                linkMan = groupOrder.linkMan;
                linkPhone = groupOrder.linkPhone;
                lineType = groupOrder.lineType;
                subLineType = groupOrder.subLineType;
                lineGuid = groupOrder.lineGuid;
                isJicai = groupOrder.isJicai();
                contactName = groupOrder.contactName;
                contactPhone = groupOrder.contactPhone;
                CalendarDay date = new CalendarDay();
                // groupDate may carry a time part, so only the leading yyyy-MM-dd is kept for the
                // group request.
                if (!TextUtils.isEmpty(groupOrder.groupDate) && groupOrder.groupDate.length() >= 10) {
                    date.date = groupOrder.groupDate.substring(0, 10);
                }
                String weekday = "";
                try {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date.date));
                    weekday = weekdayText(cal);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                loadGroups(date, weekday);
                // The dialog only informs the user; the group request above has already started.
                if (!order.isLastestVersion()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    if (!TextUtils.isEmpty(order.versionChangedMessage)) {
                        builder.setMessage(order.versionChangedMessage);
                    }
                    builder.setPositiveButton("确定", null);
                    builder.show();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    /**
     * Expands the selected group's prices into one GroupOrderTouristBean per entered seat and
     * copies per-tourist prices and tags into each. Each tourist claims the first unused order
     * person with the same priceGuid, so two people on one price produce two tourists, each
     * matched once. A matched person whose isSingleRoomPrice is "true" marks the tourist with
     * singleRoomDiff. The result replaces groupOrderTourists.
     */
    private void buildGroupTourists(List<TouristOrderDataPersonInfoBean> persons, GroupInfoBean groupInfo) {
        groupOrderTourists.clear();
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            // Works on a copy, so claiming people never shrinks the order's own personInfos list.
            ArrayList<TouristOrderDataPersonInfoBean> tempPersons = new ArrayList<>();
            if (EmptyUtils.isNotEmpty(persons)) {
                tempPersons.addAll(persons);
            }
            for (GroupInfoPriceBean price : groupInfo.prices) {
                for (int i = 0; i < price.inputNum; i++) {
                    TouristOrderDataPersonInfoBean person = findAndRemovePerson(price.guid, tempPersons);
                    GroupOrderTouristBean tourist = new GroupOrderTouristBean();
                    tourist.__singleRoomPrice = price.singleRoomPrice;
                    tourist.__tagItems = price.tagItems;
                    tourist.__tagItemsWidthSingleRoomPrice = price.tagItemsWidthSingleRoomPrice;
                    tourist.__promotionStr = price.getPromotionStr();
                    tourist.__promotion = price.getPromotion();
                    // Price-bean amounts cover one promotion unit, so they are divided by
                    // promotion for one tourist: a settlement price of 3000 with promotion 2 gives
                    // 1500 per tourist.
                    tourist.__settlementPrice = price.getSettlementPrice() / price.getPromotion();
                    tourist.__additionTotalAmount = price.getAdditionTotalAmount() / price.getPromotion();
                    // The with-room variant adds the full single-room price on top of the
                    // per-tourist share, for example 1500 + 300 = 1800.
                    tourist.__settlementPriceWithSingleRoomPrice = price.getSettlementPrice() / price.getPromotion()
                            + price.getSingleRoomPrice();
                    if (person != null) {
                        if (TextUtils.equals(person.isSingleRoomPrice, "true")) {
                            tourist.singleRoomDiff = person.isSingleRoomPrice;
                        }
                    }
                    groupOrderTourists.add(tourist);

                }
            }
        }
    }

    /**
     * Returns the first person whose priceGuid matches and removes that person from the list so
     * they cannot match again. Returns null when nothing matches or the list is empty or null. It
     * returns right after the removal, so the for-each loop never advances over the changed list.
     */
    protected TouristOrderDataPersonInfoBean findAndRemovePerson(String priceGuid, ArrayList<TouristOrderDataPersonInfoBean> persons) {
        if (EmptyUtils.isNotEmpty(persons)) {
            for (TouristOrderDataPersonInfoBean item : persons) {
                if (TextUtils.equals(priceGuid, item.priceGuid)) {
                    persons.remove(item);
                    return item;
                }
            }
        }
        return null;
    }
    protected TourApi tourApi = new TourApi();
    /**
     * Created with the activity, so its runnables run on the main thread. It only carries the
     * delayed month check in applyCalendarData.
     */
    protected Handler handler = new Handler();

    /**
     * 获取星期几
     */
    private String weekdayText(Calendar calendar) {
        // Maps Calendar.DAY_OF_WEEK to a weekday label. Unlike weekdayName, it works from a real
        // date rather than a grid position. An unknown value leaves the label empty.
        String dateText = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dateText = "周日";
                break;
            case Calendar.MONDAY:
                dateText = "周一";
                break;
            case Calendar.TUESDAY:
                dateText = "周二";
                break;
            case Calendar.WEDNESDAY:
                dateText = "周三";
                break;
            case Calendar.THURSDAY:
                dateText = "周四";
                break;
            case Calendar.FRIDAY:
                dateText = "周五";
                break;
            case Calendar.SATURDAY:
                dateText = "周六";
                break;
        }
        return dateText;
    }

    /**
     * 加载日历数据
     *
     * @param year：获取数据的年份
     * @param month：获取数据的月份
     * @param isShowProgress：是否显示加载中
     */
    private void loadCalendarData(final String year, final String month, final boolean isShowProgress) {
        // Only the month-change path passes true. The first loads rely on the loading view instead
        // of the dialog.
        if (isShowProgress) {
            showDialog();
        }

        // Requests the month list and day data for the given year and month. On success it stores
        // the contact fields, moves departureYear/bookingDate to the first returned month when
        // theirs is missing, and builds the fragment's month tabs with the requested month active,
        // or the first month when that is absent. Day prices are not written here;
        // applyCalendarData does that when the month listener reloads through
        // loadCalendarDataByDate.
        tourApi.getLineGroupCalendarByMonths(TAG, lineGuid, year, month, bookingType, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleData((LineGroupCalendarData) response);
            }

            public void handleData(LineGroupCalendarData<CalendarBean> data) {
                isJicai = data.isJicai();
                contactName = data.contactName;
                contactPhone = data.contactPhone;
                contactType = data.contactType;
                boolean isContain = false;
                // Only checks whether the preselected year and month are listed. If the server
                // lists months 5 and 6 while bookingDate is "4", the preselection moves to the
                // first listed month.
                for (int j = 0; j < data.months.size(); j++) {
                    if (TextUtils.equals(data.months.get(j).year, departureYear) && TextUtils.equals(data.months.get(j).month, bookingDate)) {
                        isContain = true;
                    }
                }
                if (!isContain && EmptyUtils.isNotEmpty(data.months)) {
                    departureYear = data.months.get(0).year;
                    bookingDate = data.months.get(0).month;
                }
                // Customer-service setup uses the destination guids and routeType from this
                // response.
                if (TextUtils.equals(bookingType, "2") && !UserSession.INSTANCE.checkPermission()) {
                    checkUdeskService(data.destinationGuid, data.subDestinationGuid, data.isUseUDesk(), data.routeType);
                }
                if (calendarFragment != null) {

                    ArrayList<String> years = new ArrayList<>();
                    ArrayList<String> months = new ArrayList<>();

                    LineGroupMonth lineGroupMonth = null;
                    boolean isTag = false;
                    for (int i = 0; i < data.months.size(); i++) {
                        LineGroupMonth item = data.months.get(i);
                        if (item != null) {
                            years.add(!TextUtils.isEmpty(item.year) ? item.year : "");
                            months.add(!TextUtils.isEmpty(item.month) ? item.month : "");

                            // The first item matching the requested year and month wins; isTag
                            // keeps later duplicates from replacing it.
                            if (TextUtils.equals(item.month, month)
                                && TextUtils.equals(item.year, year)
                                && !isTag) {
                                lineGroupMonth = item;
                                isTag = true;
                            }
                        }
                    }

                    if (!isTag && EmptyUtils.isNotEmpty(data.months)) {
                        lineGroupMonth = data.months.get(0);
                    }
                    if (lineGroupMonth != null) {
                        try {
                            // Resets the day grid to the chosen month. A non-numeric year or month
                            // is only logged and leaves the grid unchanged.
                            calendarFragment.getDayAdapter().reset();
                            calendarFragment.getDayAdapter().updateMonth(Integer.parseInt(lineGroupMonth.year), Integer.parseInt(lineGroupMonth.month));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tabs are only added when at least one month was collected. Otherwise the
                        // dialog is closed here, since nothing else in this callback closes it.
                        if (EmptyUtils.isNotEmpty(months)) {
                            calendarFragment.setYears(years);
                            calendarFragment.setMonths(months);
                            calendarFragment.addTabs(lineGroupMonth.year, lineGroupMonth.month);
                        } else {
                            if (isShowProgress) {
                                dismissDialog();
                            }
                        }
                    } else {
                        if (isShowProgress) {
                            dismissDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                dismissDialog();
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 加载日历数据并应用到日历
     *
     * @param startDate：开始时间
     * @param endDate：结束时间
     * @param isShowProgress：是否显示加载中
     */
    private void loadCalendarDataByDate(String startDate, String endDate, boolean isShowProgress) {
        // Shows the dialog first; applyCalendarData closes it once a day is settled or the tab
        // search ends, and a failure closes it below.
        if (isShowProgress) {
            showDialog();
        }
        // Fetches one month's day data and hands it to applyCalendarData with progress on. It
        // first applies the same fallback as loadCalendarData: when departureYear and bookingDate
        // are absent from the returned months, they move to the first returned month.
        tourApi.getLineGroupCalendar(TAG, lineGuid, startDate, endDate, bookingType, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleData((LineGroupCalendarData) response);
            }

            public void handleData(LineGroupCalendarData<CalendarBean> data) {
                boolean isContain = false;
                for (int j = 0; j < data.months.size(); j++) {
                    if (TextUtils.equals(data.months.get(j).year, departureYear) && TextUtils.equals(data.months.get(j).month, bookingDate)) {
                        isContain = true;
                    }
                }
                if (!isContain && EmptyUtils.isNotEmpty(data.months)) {
                    departureYear = data.months.get(0).year;
                    bookingDate = data.months.get(0).month;
                }

                applyCalendarData(data, true);
            }

            @Override
            public void onFailure(RequestError error) {
                dismissDialog();
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 应用日历数据
     *
     * @param data：返回的日历数据模型
     * @param isShowProgress：是否显示加载中
     */
    private void applyCalendarData(LineGroupCalendarData<CalendarBean> data, final boolean isShowProgress) {
        // A one-element array, so the delayed runnable can read whether a day was selected and
        // selectFirstAvailableDay can set that flag.
        final boolean[] isTag = {false};

        if (calendarFragment != null) {
            // Line name and types are refreshed from every month response. isSpecialDestination
            // later reads lineType and subLineType.
            lineName = data.lineName;
            lineType = data.lineType;
            routeType = data.routeType;
            subLineType = data.subLineType;
            final List days = calendarFragment.getDays();
            CalendarBean calendarBean;
            CalendarDay calendarDay;

            // Writes each record's prices into the cell with the same date. Cells whose position
            // isInCurrentMonth rejects are skipped, and the first matching cell ends the search
            // for that record.
            for (int i = 0; i < data.getRecords().size(); i++) {
                calendarBean = data.getRecords().get(i);
                for (int j = 0; j < days.size(); j++) {
                    calendarDay = (CalendarDay) days.get(j);
                    if (calendarFragment.getDayAdapter().isInCurrentMonth(j)) {
                        if (TextUtils.equals(calendarBean.departureDate, calendarDay.date)) {
                            calendarDay.departureDate = calendarDay.date;
                            calendarDay.remainSeat = calendarBean.haveRemainSeat;// 是否可售
                            // Without permission, and for non-installment products, the cell shows
                            // the settlement price; in every other case it shows the sale price.
                            // price always keeps the sale price, and renderGroups later shows it
                            // in the header.
                            if (!UserSession.INSTANCE.checkPermission() && !TextUtils.equals(data.paymentProductType, "1")) {
                                calendarDay.showPrice = CommonUtils.removeDecimalPart(calendarBean.settlementPrice);// 取结算价
                            } else {
                                calendarDay.showPrice = CommonUtils.removeDecimalPart(calendarBean.price);// 取售价
                            }
                            calendarDay.price = CommonUtils.removeDecimalPart(calendarBean.price);
                            break;
                        }
                    }
                }
            }
            // First pass: select the preselected day when it has a price and remainSeat is not
            // "false". Year, month and day are compared as strings, which is why the stored parts
            // are unpadded.
            for (int i = 0; i < days.size(); i++) {
                calendarDay = (CalendarDay) days.get(i);
                if (TextUtils.isEmpty(calendarDay.showPrice) || TextUtils.equals(calendarDay.remainSeat, "false"))
                    continue;

                if (EmptyUtils.isNotEmpty(departureYear) && TextUtils.equals(calendarDay.year + "", departureYear)) {
                    if (EmptyUtils.isNotEmpty(bookingDate) && TextUtils.equals(calendarDay.month + "", bookingDate)) {
                        if (EmptyUtils.isNotEmpty(departureDay) && TextUtils.equals(calendarDay.day + "", departureDay)) {
                            calendarDay.selected = true;
                            // Locking marks that a day has been chosen; the delayed check below
                            // reads isNavigationLocked to decide whether it may still move between
                            // tabs.
                            calendarFragment.setNavigationLocked(true);
                            calendarFragment.getDayAdapter().notifyDataSetChanged();
                            String weekDate = weekdayName(i % 7);
                            calendarData = calendarDay;
                            selectedDate = weekDate;
                            loadGroups(calendarDay, weekDate);
                            isTag[0] = true;
                            break;
                        }
                    }

                }
            }
            // Second pass, used when the preselected day is unavailable: take the first priced day
            // of the month that still has seats.
            if (!isTag[0]) {
                for (int i = 0; i < days.size(); i++) {
                    calendarDay = (CalendarDay) days.get(i);
                    if (TextUtils.isEmpty(calendarDay.showPrice) || TextUtils.equals(calendarDay.remainSeat, "false"))
                        continue;

                    calendarDay.selected = true;
                    calendarFragment.setNavigationLocked(true);
                    calendarFragment.getDayAdapter().notifyDataSetChanged();
                    String weekDate = weekdayName(i % 7);
                    calendarData = calendarDay;
                    selectedDate = weekDate;
                    loadGroups(calendarDay, weekDate);
                    isTag[0] = true;
                    break;
                }
            }
            calendarFragment.getDayAdapter().notifyDataSetChanged();

            // After 500 ms, if nothing was selected, the code moves to the next month tab, or
            // returns once to the first tab (recording hasExtraMonth), or settles for the first
            // priced day even without seats. Moving tabs reloads data through the month listener,
            // and this method runs again for that month.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isTag[0]) {
                        // Not on the last tab, and not at the month after the preselection
                        // following a wrap: move to the next tab unless navigation is locked, in
                        // which case pick any priced day here.
                        if (!calendarFragment.isLastTab() && (!hasExtraMonth || !calendarFragment.isNextTab(departureYear, bookingDate))) {
                            if (calendarFragment.isNavigationLocked()) {
                                // selectFirstAvailableDay ignores remainSeat, so this fallback can
                                // select a day without free seats.
                                selectFirstAvailableDay(days, isTag);
                                if (isShowProgress) {
                                    dismissDialog();
                                    dismissLoadingAndEmptyView();
                                }
                            } else {
                                calendarFragment.selectNextTab();
                            }
                        } else {
                            if (calendarFragment.isNavigationLocked()) {
                                selectFirstAvailableDay(days, isTag);
                                if (isShowProgress) {
                                    dismissDialog();
                                    dismissLoadingAndEmptyView();
                                }
                            } else {
                                // After the wrap to the first tab, reaching the month after the
                                // preselected one locks navigation, returns to the first tab and
                                // makes a final pick there.
                                if (hasExtraMonth && calendarFragment.isNextTab(departureYear, bookingDate)) {
                                    calendarFragment.setNavigationLocked(true);
                                    calendarFragment.selectFirstTab();
                                    selectFirstAvailableDay(days, isTag);
                                    if (isShowProgress) {
                                        dismissDialog();
                                        dismissLoadingAndEmptyView();
                                    }
                                } else {
                                    // With several months and no wrap yet, go back to the first
                                    // tab and remember that in hasExtraMonth. With a single month
                                    // there is nowhere else to go, so lock and pick any priced
                                    // day.
                                    if (EmptyUtils.isNotEmpty(calendarFragment.getMonths()) && calendarFragment.getMonths().size() > 1) {
                                        calendarFragment.selectFirstTab();
                                        hasExtraMonth = true;
                                    } else {
                                        calendarFragment.setNavigationLocked(true);
                                        selectFirstAvailableDay(days, isTag);
                                        if (isShowProgress) {
                                            dismissDialog();
                                            dismissLoadingAndEmptyView();
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
            }, 500L);
        }
    }

    /**
     * 选择首个有价格的日历日期
     *
     * @param days：需更新的日历天数列表
     * @param flag：是否已找到匹配的日期
     */
    private void selectFirstAvailableDay(List<CalendarDay> days, boolean[] flag) {
        // Selects the first cell that has any showPrice, whatever its remainSeat, loads that day's
        // groups and sets flag[0]. When no cell has a price, nothing is selected and flag[0] keeps
        // its value.
        CalendarDay calendarDay;
        for (int i = 0; i < days.size(); i++) {
            calendarDay = days.get(i);
            if (TextUtils.isEmpty(calendarDay.showPrice)) {
                continue;
            }
            calendarDay.selected = true;
            calendarFragment.getDayAdapter().notifyDataSetChanged();
            String weekDate = weekdayName(i % 7);
            calendarData = calendarDay;
            selectedDate = weekDate;
            loadGroups(calendarDay, weekDate);
            flag[0] = true;
            break;
        }
    }

    protected boolean pickUp;
    protected TicketApi ticketApi = new TicketApi();

    /**
     * 折扣优惠
     */
    public enum DiscountType {
        /**
         * 日结
         */
        DAILY("DailySettle", "日结"),
        /**
         * 立减，目前名称为"PC立减"或"APP立减"
         */
        PC("ReduceNow", "PC立减"),
        /**
         * The constants mirror PromotionType. Their codes are matched against server tag codes in
         * applyTagSettings and in the total and summary methods, and are written into the tags
         * that buildGroupTag creates.
         */
        APP("AppReduceNow", "APP立减"),
        /**
         * 现抵券
         */
        USE_TICKET("UseTicket", "现抵券"),
        /**
         * 发券
         */
        EXTEND_TICKET("Fanquan", "发券"),
        /**
         * 加返
         */
        PC_FULL_BACK("ReturnNow", "加返"),
        /**
         * 小八认证
         */
        SpeciallyType("SpeciallyType", "小八认证"),
        /**
         * 后抵券
         */
        HOUDIKOU("HOUDIKOU", "后抵券");

        /**
         * The code is fixed. Only the label can be changed, through setLabel.
         */
        private String code;
        private String label;

        DiscountType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return code;
        }

        /**
         * applyTagSettings calls this with server tag names. Enum constants are shared, so a
         * renamed label stays in effect for later screens in the same process until the next
         * rename. renderPriceSummary shows getLabel() on its deduction lines.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }

    /**
     * 加载某日期下的所有团期
     */
    protected void loadGroups(CalendarDay calendarDay, String weekName) {
        // Both containers are cleared first, so a failed request leaves only the retry layout on
        // screen.
        groupOfOneLayout.removeAllViews();
        contentContainer.removeAllViews();

        setVisibility(R.id.empty_layout, View.GONE);
        // Requests every group departing on calendarDay.date for this line and bookingType.
        // renderGroups draws the response, and onFinish closes the dialogs.
        priceCalculator.getLineGroupsOfOneDate(TAG, lineGuid, calendarDay.date, bookingType, new RequestCallback<LineGroupsOfOneDateData>() {
            @Override
            public void onSuccess(LineGroupsOfOneDateData groupsClass) {
                renderGroups(groupsClass);
            }

            // Rebuilds the header for the date. It stops the old countdown, stores the group list
            // and flags, renames the discount labels and sorts the activity rules. It then picks
            // the group (the ordered one, or else the first), fills in its code, seats, end time
            // and countdown, and builds the dropdown when there are several groups. Finally it
            // renders the price rows and restarts the countdown.
            public void renderGroups(final LineGroupsOfOneDateData groupsData) {
                // The countdown must stop before countDownBeans is cleared, because the ticking
                // handler compares every bean with groupInfo.
                stopCountDown();
                countDownBeans.clear();
                pickUp = groupsData.isPickUp();
                versionGuid = groupsData.versionGuid;
                bigTrafficStepEnabled = groupsData.getIsRecommendBigTraffic();
                isIncludeBigTraffic = groupsData.getIsRecommendBigTraffic();//默认从服务端下发开关出发
                groupsOfDate = groupsData;
                // The toolbar is dereferenced here, so this path needs the layout that onCreate
                // sets up.
                TextView textCenter = toolbar.getTextCenter();
                String text;
                if (TextUtils.equals(bookingType, "2") && bigTrafficStepEnabled) {
                    //4步
                    text = "选择团期 1/4";
                } else {
                    //3步
                    text = "选择团期 1/3";
                }
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new StyleSpan(Typeface.BOLD), 0, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textCenter.setText(style);
                // Rules are reordered before any price row computes discounts, because the rule
                // finders take the first match in list order.
                sortMemberRules(groupsData.getGroupInfo());
                groupTags = groupsData.tagSettings;
                // Server tag names replace the DiscountType labels here, before the price rows
                // build their tags from them.
                applyTagSettings(groupTags);

                View groupOfOneLayoutItem = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_title_item, null);
                groupOfOneLayout.addView(groupOfOneLayoutItem);

                TextView dateText = (TextView) groupOfOneLayoutItem.findViewById(R.id.date_text);
                final TextView endDateText = (TextView) groupOfOneLayoutItem.findViewById(R.id.group_date_end_text);
                final TextView retailPriceText = (TextView) groupOfOneLayoutItem.findViewById(R.id.retail_price_text);
                final TextView groupCodeText = (TextView) groupOfOneLayoutItem.findViewById(R.id.group_code_text);
                final TextView seatCountText = (TextView) groupOfOneLayoutItem.findViewById(R.id.seat_count_text);
                final LinearLayout groupListLayout = (LinearLayout) groupOfOneLayoutItem.findViewById(R.id.group_layout);
                LinearLayout groupTitleLayout = (LinearLayout) groupOfOneLayoutItem.findViewById(R.id.group_title_layout);
                final ImageView arrowImage = (ImageView) groupOfOneLayoutItem.findViewById(R.id.group_arrow_image);
                TextView countdownText = (TextView) groupOfOneLayoutItem.findViewById(R.id.group_countdown_text);
                final LinearLayout countdownLayout = (LinearLayout) groupOfOneLayoutItem.findViewById(R.id.countdown_layout);
                // The header bean is created with salesDate 0 and filled once the group is known.
                // A non-positive remaining time hides the countdown.
                GroupCountDownBean mainCountDown = new GroupCountDownBean(0L);
                mainCountDown.countText = countdownText;
                mainCountDown.countdownLayout = countdownLayout;
                countDownBeans.add(mainCountDown);

                departureDate = calendarDay.date;
                String dateString = calendarDay.date + " " + weekName;
                dateText.setText(dateString);

                if (EmptyUtils.isNotEmpty(groupsData.getGroupInfo())) {
                    // With an existing order the group is fixed to the ordered one, so the price
                    // and the dropdown arrow are hidden. If no guid matches, no group is selected
                    // for this date.
                    if (groupOrder != null) {
                        // Clearing groupInfo first keeps the previous date's group from surviving
                        // a failed search.
                        groupInfo = null;
                        for (GroupInfoBean groupInfoBean : groupsOfDate.getGroupInfo()) {
                            if (groupInfoBean != null) {
                                if (TextUtils.equals(groupInfoBean.getGroupGuid(), groupOrder.groupGuid)) {
                                    groupInfo = groupInfoBean;
                                    break;
                                }
                            } else {
                                //空数据继续循环
                                continue;
                            }
                        }
                        retailPriceText.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.GONE);
                        if (groupInfo == null) {
                            updateNextStepButton(null);
                            return;
                        }
                    } else {
                        //默认第一个为选择数据
                        groupInfo = groupsOfDate.getGroupInfo().get(0);
                    }
                    mainCountDown.groudGuid = groupInfo.getGroupGuid();
                    // The header price is the calendar cell's sale price rather than a figure per
                    // group, so every group on that date shows the same value.
                    retailPriceText.setText(buildPriceText(getContext(), calendarDay.price));

                    /** 团号 or 团号(subName) **/
                    String code = TextUtils.isEmpty(groupInfo.subName) ? groupInfo.getGroupCode() : groupInfo.getGroupCode() + "(" + groupInfo.subName + ")";


                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    /** 发售时间 **/
                    long salesDate = 0L;
                    if (!TextUtils.isEmpty(groupInfo.salesDate)) {
                        // Anything beyond the 19 characters of yyyy-MM-dd HH:mm:ss is cut off
                        // before parsing. An unparsable value leaves salesDate at 0, so no
                        // countdown appears.
                        if (groupInfo.salesDate.length() > 19) {
                            groupInfo.salesDate = groupInfo.salesDate.substring(0, 19);
                        }
                        try {
                            salesDate = dateFormat.parse(groupInfo.salesDate).getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    /** 团期结束时间 **/
                    if (!TextUtils.isEmpty(groupInfo.returnDate)) {
                        // The label shows returnDate to the minute (its first 16 characters). An
                        // end time of exactly 00:00 hides it.
                        String temp = groupInfo.returnDate;
                        if (temp.length() > 16) {
                            temp = temp.substring(0, 16);
                        }
                        String endTimeString = "";
                        try {
                            // Parses the full returnDate; SimpleDateFormat.parse(String) reads
                            // from the start and ignores trailing text.
                            endTimeString = new SimpleDateFormat("HH:mm").format(dateFormat.parse(groupInfo.returnDate).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(endTimeString, "00:00")) {
                            endDateText.setVisibility(View.GONE);
                        } else {
                            endDateText.setText(temp + " 团期结束");
                            endDateText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        endDateText.setVisibility(View.GONE);
                    }
                    countDownBeans.get(0).checked = true;
                    countDownBeans.get(0).salesDate = salesDate;
                    long currentTime = System.currentTimeMillis();
                    // While the sales time lies ahead, the button is greyed and disabled whatever
                    // the group's status. Once sales have started, updateNextStepButton decides.
                    long requestTime = countDownBeans.get(0).salesDate - currentTime;
                    if (requestTime > 0) {
                        countDownBeans.get(0).countText.setText(formatCountDown(requestTime));
                        countDownBeans.get(0).countdownLayout.setVisibility(View.VISIBLE);
                        bookButton.setEnabled(false);
                        bookButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.LightGray));
                    } else {
                        countDownBeans.get(0).countdownLayout.setVisibility(View.GONE);
                        updateNextStepButton(groupInfo);
                    }

                    groupCodeText.setText(code);
                    if (groupInfo.isEnough()) {
                        seatCountText.setText("充足");
                    } else {
                        seatCountText.setText(groupInfo.remainingSeatCount);
                    }

                    // The dropdown is only built for several groups on a new booking. With an
                    // order the group stays fixed.
                    if (groupsData.getGroupInfo().size() > 1 && groupOrder == null) {
                        final SimpleDateFormat finalDateFormat = dateFormat;
                        final TextView finalEndDateText = endDateText;
                        final TextView finalGroupCodeText = groupCodeText;
                        final TextView finalSeatCountText = seatCountText;
                        final TextView finalRetailPriceText = retailPriceText;
                        // One check image per built row; the row click uses its position to pick
                        // which image shows the tick.
                        final ArrayList<ImageView> checkBox = new ArrayList<>();
                        for (int i = 0; i < groupsData.getGroupInfo().size(); i++) {
                            final int position = i;
                            final GroupInfoBean groupInfoBean = groupsData.getGroupInfo().get(i);
                            if (groupInfoBean != null) {
                                View groupLayoutItem = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_title_item, null);
                                TextView finalGroupCodeText1 = (TextView) groupLayoutItem.findViewById(R.id.group_code_text);
                                TextView finalSeatCountText1 = (TextView) groupLayoutItem.findViewById(R.id.seat_count_text);
                                ImageView finalCheckBox = (ImageView) groupLayoutItem.findViewById(R.id.group_checked_image);
                                TextView tempCountdownText = (TextView) groupLayoutItem.findViewById(R.id.group_countdown_text);
                                LinearLayout tempCountdownLayout = (LinearLayout) groupLayoutItem.findViewById(R.id.countdown_layout);
                                // The first row starts ticked, matching the default choice of the
                                // first group.
                                if (i == 0) {
                                    finalCheckBox.setImageResource(R.drawable.tour_icon_gou_tours_order_rest);
                                }

                                /** 发售时间 **/
                                long temploadGroupsOfOneDate = 0L;
                                if (!TextUtils.isEmpty(groupInfoBean.salesDate)) {
                                    if (groupInfoBean.salesDate.length() > 19) {
                                        groupInfoBean.salesDate = groupInfoBean.salesDate.substring(0, 19);
                                    }
                                    try {
                                        temploadGroupsOfOneDate = dateFormat.parse(groupInfoBean.salesDate).getTime();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Each row gets its own countdown bean, appended after the header
                                // bean so row i sits at index i + 1.
                                final GroupCountDownBean groupCountDown = new GroupCountDownBean(temploadGroupsOfOneDate);

                                long currentTimeOrderDetail = groupCountDown.salesDate - System.currentTimeMillis();
                                if (currentTimeOrderDetail > 0) {
                                    tempCountdownLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tempCountdownLayout.setVisibility(View.GONE);
                                }
                                groupCountDown.groudGuid = groupInfoBean.getGroupGuid();
                                groupCountDown.countText = tempCountdownText;
                                groupCountDown.countdownLayout = tempCountdownLayout;
                                countDownBeans.add(groupCountDown);

                                checkBox.add(finalCheckBox);
                                /** 团号 or 团号(subName) **/
                                String groupCode = TextUtils.isEmpty(groupInfoBean.subName) ? groupInfoBean.getGroupCode() : groupInfoBean.getGroupCode() + "(" + groupInfoBean.subName + ")";
                                finalGroupCodeText1.setText(groupCode);
                                if (groupInfoBean.isEnough()) {
                                    finalSeatCountText1.setText("充足");
                                } else {
                                    finalSeatCountText1.setText(groupInfoBean.remainingSeatCount);
                                }
                                groupListLayout.addView(groupLayoutItem);
                                // Choosing a different group updates the header fields, rebuilds
                                // the price rows for that group with its position, and moves the
                                // tick. It also copies the row's salesDate and guid into the
                                // header bean, so the countdown and the button follow the new
                                // group. The list collapses on any tap, even on the current group.
                                groupLayoutItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        NBSActionInstrumentation.onClickEventEnter(view, this);
                                        if (groupInfoBean != groupInfo) {
                                            //部分参数更新
                                            groupInfo = groupInfoBean;

                                            /** 团期结束时间 **/
                                            if (!TextUtils.isEmpty(groupInfo.returnDate)) {
                                                String temp = groupInfo.returnDate;
                                                if (temp.length() > 16) {
                                                    temp = temp.substring(0, 16);
                                                }
                                                String endTimeString = "";
                                                try {
                                                    endTimeString = new SimpleDateFormat("HH:mm").format(finalDateFormat.parse(groupInfo.returnDate).getTime());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (TextUtils.equals(endTimeString, "00:00")) {
                                                    finalEndDateText.setVisibility(View.GONE);
                                                } else {
                                                    finalEndDateText.setText(temp + " 团期结束");
                                                    finalEndDateText.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                finalEndDateText.setVisibility(View.GONE);
                                            }

                                            //修改价格列表
                                            renderPriceList(groupInfoBean, groupsData.paymentProductType, position);

                                            //修改checkbox
                                            for (int i = 0; i < checkBox.size(); i++) {
                                                if (i == position) {
                                                    checkBox.get(i).setImageResource(R.drawable.tour_icon_gou_tours_order_rest);
                                                } else {
                                                    checkBox.get(i).setImageResource(R.drawable.tour_icon_gou_tours_order_unrest);
                                                }
                                            }

                                            //切换倒计时
                                            for (int i = 0; i < countDownBeans.size(); i++) {
                                                if (i == position + 1) {
                                                    countDownBeans.get(i).checked = true;
                                                    if (countDownBeans.size() > position + 1) {
                                                        countDownBeans.get(0).salesDate = countDownBeans.get(position + 1).salesDate;
                                                        countDownBeans.get(0).groudGuid = countDownBeans.get(position + 1).groudGuid;

                                                        refreshCountDown(countDownBeans.get(0));
                                                        refreshCountDown(countDownBeans.get(position + 1));
                                                    }
                                                } else {
                                                    countDownBeans.get(i).checked = false;
                                                }
                                            }
                                            /** 团号 or 团号(subName) **/
                                            String groupCode = TextUtils.isEmpty(groupInfoBean.subName) ? groupInfoBean.getGroupCode() : groupInfoBean.getGroupCode() + "(" + groupInfoBean.subName + ")";
                                            finalGroupCodeText.setText(groupCode);
                                            if (groupInfoBean.isEnough()) {
                                                finalSeatCountText.setText("充足");
                                            } else {
                                                finalSeatCountText.setText(groupInfoBean.remainingSeatCount);
                                            }
                                            // The header price again comes from the calendar cell,
                                            // so it does not change between groups.
                                            finalRetailPriceText.setText(buildPriceText(getContext(), calendarDay.price));
                                            updateNextStepButton(groupInfoBean);
                                        }

                                        // Collapses the dropdown from its current measured height
                                        // to 0 and hides it when the animation ends.
                                        arrowImage.setImageResource(R.drawable.icon_arrow_down_lightgray);
                                        ValueAnimator animator = createHeightAnimator(groupListLayout, groupListLayout.getMeasuredHeight(), 0);
                                        animator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                groupListLayout.setVisibility(View.GONE);
                                            }
                                        });

                                        animator.start();
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });

                                // A 1-pixel divider with a 15 dp left margin goes between rows,
                                // but not after the last one.
                                if (i != groupsData.getGroupInfo().size() - 1) {
                                    ImageView lineImageView = new ImageView(getContext());
                                    lineImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.DividerLineGray));
                                    ViewGroup.MarginLayoutParams lineParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                    lineParams.leftMargin = SizeUtils.dp2px(getContext(), 15);
                                    groupListLayout.addView(lineImageView, lineParams);
                                }
                            }
                        }

                        // measure(0, 0) asks for the unconstrained size; that height is the target
                        // when the list expands.
                        groupListLayout.measure(0, 0);
                        final int measuredHeight = groupListLayout.getMeasuredHeight();

                        // Tapping the title toggles the list: it collapses to 0 and hides, or
                        // shows and grows to the height measured above, with the arrow image
                        // switched to match.
                        groupTitleLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                if (groupListLayout.getVisibility() == View.VISIBLE) {
                                    arrowImage.setImageResource(R.drawable.icon_arrow_down_lightgray);
                                    ValueAnimator animator = createHeightAnimator(groupListLayout, measuredHeight, 0);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            groupListLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    animator.start();
                                } else {
                                    arrowImage.setImageResource(R.drawable.icon_arrow_up_lightgray);
                                    groupListLayout.setVisibility(View.VISIBLE);
                                    ValueAnimator animator = createHeightAnimator(groupListLayout, 0, measuredHeight);
                                    animator.start();
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    } else {
                        arrowImage.setVisibility(View.GONE);
                    }

                    //加载价格项
                    renderPriceList(groupInfo, groupsData.paymentProductType, 0);
                    // The first set of price rows uses position 0, which ties its quantity
                    // controls to bean 1 when a dropdown exists and to bean 0 otherwise.
                    // startCountDown only starts ticking when some group's sales time is still
                    // ahead.
                    startCountDown();
                } else {
                    arrowImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
                dismissLoadingAndEmptyView();
            }

            // On failure the button is disabled and the retry layout is shown; onFinish still
            // closes the dialogs.
            @Override
            public void onFailure(RequestError error) {

                updateNextStepButton(null);
                setVisibility(R.id.empty_layout, View.VISIBLE);
            }

        });
    }

    /**
     * For each server tag whose code matches a DiscountType, a non-empty tagName becomes that
     * type's label. SpeciallyType has no branch and keeps its label. When several tags share a
     * code, the last one wins.
     */
    protected void applyTagSettings(List<GroupTagBean> tagSettings) {
        if (EmptyUtils.isNotEmpty(tagSettings)) {
            for (int i = 0; i < tagSettings.size(); i++) {
                GroupTagBean tempTagSetting = tagSettings.get(i);
                if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.DAILY.getCode())) {
                    //日结
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.DAILY.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.PC.getCode())) {
                    //PC立减
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.PC.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.APP.getCode())) {
                    //APP立减
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.APP.setLabel(tempTagSetting.tagName);

                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.PC_FULL_BACK.getCode())) {
                    //加返
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.PC_FULL_BACK.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.USE_TICKET.getCode())) {
                    //现抵券
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.USE_TICKET.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.HOUDIKOU.getCode())) {
                    //后抵券
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.HOUDIKOU.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.EXTEND_TICKET.getCode())) {
                    //发券
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.EXTEND_TICKET.setLabel(tempTagSetting.tagName);
                    }
                }
            }
        }
    }

    /**
     * Starts true. startCountDown clears it and stopCountDown sets it, and both the tick runnable
     * and the handler check it.
     */
    private boolean isCountdownPaused = true;
    /**
     * Ticks once a second by posting itself again after 1000 ms. Stop clears the pause flag check
     * and removes the pending post, which ends the chain. Each tick sends message 0 to
     * countdownHandler.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStopped()) {
                countdownHandler.sendEmptyMessage(0);
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Reorders rules in place inside each group's activities. Member, app-member, use-ticket and
     * extend-ticket rules are sorted by expense amount, largest first; daily-settle rules keep
     * their order. For member, app-member and daily-settle rules, rules whose subSiteGuid matches
     * the session's site area, ignoring case, then move to the front in their existing order. The
     * rule finders take the first match, so this order decides which rule applies.
     */
    protected void sortMemberRules(List<GroupInfoBean> groups) {
        if (EmptyUtils.isEmpty(groups)) return;

        for (int i = 0; i < groups.size(); i++) {
            GroupInfoBean group = groups.get(i);
            if (EmptyUtils.isNotEmpty(group.memberActivities)) {
                for (int j = 0; j < group.memberActivities.size(); j++) {
                    MemberActivityBean memberActivityBean = group.memberActivities.get(j);
                    if (memberActivityBean != null && EmptyUtils.isNotEmpty(memberActivityBean.rules)) {
                        // 规则按费用从大到小排序
                        Collections.sort(memberActivityBean.rules, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareExpense((MemberActivityRuleBean) o, (MemberActivityRuleBean) o1);
                            }

                            public int compareExpense(MemberActivityRuleBean lhs, MemberActivityRuleBean rhs) {
                                if (lhs != null && rhs != null) {
                                    double lAmount = lhs.getExpenseAmount();
                                    double rAmount = rhs.getExpenseAmount();
                                    if (lAmount < rAmount) return 1;
                                    if (lAmount == rAmount) return 0;
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        // 同一站点规则排序到前面
                        List<MemberActivityRuleBean> sameSiteAreaRules = new ArrayList<MemberActivityRuleBean>();
                        for (int k = 0; k < memberActivityBean.rules.size(); k++) {
                            MemberActivityRuleBean rule = memberActivityBean.rules.get(k);
                            if (rule != null && !TextUtils.isEmpty(rule.subSiteGuid)
                                    && TextUtils.equals(rule.subSiteGuid.toLowerCase(),
                                    UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
                                sameSiteAreaRules.add(rule);
                                memberActivityBean.rules.remove(rule);
                                k--;
                            }
                        }
                        // Inserting at index 0 from the last collected rule down to the first
                        // restores their order: collected A and B end up as A, B, followed by the
                        // rest.
                        for (int k = sameSiteAreaRules.size() - 1; k >= 0; k--) {
                            memberActivityBean.rules.add(0, sameSiteAreaRules.get(k));
                        }
                    }
                }
            }
            if (EmptyUtils.isNotEmpty(group.appMemberActivities)) {
                for (int j = 0; j < group.appMemberActivities.size(); j++) {
                    MemberActivityBean memberActivityBean = group.appMemberActivities.get(j);
                    if (memberActivityBean != null && EmptyUtils.isNotEmpty(memberActivityBean.rules)) {
                        // 规则按费用从大到小排序
                        Collections.sort(memberActivityBean.rules, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareExpense((MemberActivityRuleBean) o, (MemberActivityRuleBean) o1);
                            }

                            public int compareExpense(MemberActivityRuleBean lhs, MemberActivityRuleBean rhs) {
                                if (lhs != null && rhs != null) {
                                    double lAmount = lhs.getExpenseAmount();
                                    double rAmount = rhs.getExpenseAmount();
                                    if (lAmount < rAmount) return 1;
                                    if (lAmount == rAmount) return 0;
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        // 同一站点规则排序到前面
                        List<MemberActivityRuleBean> sameSiteAreaRules = new ArrayList<MemberActivityRuleBean>();
                        for (int k = 0; k < memberActivityBean.rules.size(); k++) {
                            MemberActivityRuleBean rule = memberActivityBean.rules.get(k);
                            if (rule != null && !TextUtils.isEmpty(rule.subSiteGuid)
                                    && TextUtils.equals(rule.subSiteGuid.toLowerCase(),
                                    UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
                                sameSiteAreaRules.add(rule);
                                memberActivityBean.rules.remove(rule);
                                k--;
                            }
                        }
                        for (int k = sameSiteAreaRules.size() - 1; k >= 0; k--) {
                            memberActivityBean.rules.add(0, sameSiteAreaRules.get(k));
                        }
                    }
                }
            }
            // Daily-settle rules are not sorted by expense; only the same-site move applies to
            // them.
            if (EmptyUtils.isNotEmpty(group.dailySettleActivities)) {
                for (int j = 0; j < group.dailySettleActivities.size(); j++) {
                    DailySettleBean dailySettleBean = group.dailySettleActivities.get(j);
                    if (dailySettleBean != null && EmptyUtils.isNotEmpty(dailySettleBean.rules)) {
                        // 同一站点规则排序到前面
                        List<DailySettleRuleBean> sameSiteAreaRules = new ArrayList<DailySettleRuleBean>();
                        for (int k = 0; k < dailySettleBean.rules.size(); k++) {
                            DailySettleRuleBean rule =
                                    dailySettleBean.rules.get(k);
                            if (rule != null && !TextUtils.isEmpty(rule.subSiteGuid)
                                    && TextUtils.equals(rule.subSiteGuid.toLowerCase(),
                                    UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
                                sameSiteAreaRules.add(rule);
                                dailySettleBean.rules.remove(rule);
                                k--;
                            }
                        }
                        for (int k = sameSiteAreaRules.size() - 1; k >= 0; k--) {
                            dailySettleBean.rules.add(0, sameSiteAreaRules.get(k));
                        }
                    }
                }
            }
            // Use-ticket and extend-ticket rules are only sorted by expense; no site reordering is
            // done for them.
            if (EmptyUtils.isNotEmpty(group.useTicketPlans)) {
                for (int j = 0; j < group.useTicketPlans.size(); j++) {
                    UseTicketPlanBean useTicketPlanBean = group.useTicketPlans.get(j);
                    if (useTicketPlanBean != null && EmptyUtils.isNotEmpty(useTicketPlanBean.rules)) {
                        // 规则按费用从大到小排序
                        Collections.sort(useTicketPlanBean.rules, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareExpense((UseTicketPlanRuleBean) o, (UseTicketPlanRuleBean) o1);
                            }

                            public int compareExpense(UseTicketPlanRuleBean lhs, UseTicketPlanRuleBean rhs) {
                                if (lhs != null && rhs != null) {
                                    double lAmount = lhs.getExpenseAmount();
                                    double rAmount = rhs.getExpenseAmount();
                                    if (lAmount < rAmount) return 1;
                                    if (lAmount == rAmount) return 0;
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                }
            }
            if (EmptyUtils.isNotEmpty(group.extendTicketPlans)) {
                for (int j = 0; j < group.extendTicketPlans.size(); j++) {
                    ExtendTicketPlanBean extendTicketPlanBean = group.extendTicketPlans.get(j);
                    if (extendTicketPlanBean != null && EmptyUtils.isNotEmpty(extendTicketPlanBean.rules)) {
                        // 规则按费用从大到小排序
                        Collections.sort(extendTicketPlanBean.rules, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareExpense((ExtendTicketPlanRuleBean) o, (ExtendTicketPlanRuleBean) o1);
                            }

                            public int compareExpense(ExtendTicketPlanRuleBean lhs, ExtendTicketPlanRuleBean rhs) {
                                if (lhs != null && rhs != null) {
                                    double lAmount = lhs.getExpenseAmount();
                                    double rAmount = rhs.getExpenseAmount();
                                    if (lAmount < rAmount) return 1;
                                    if (lAmount == rAmount) return 0;
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 刷新剩余时间：未开售时显示剩余时间并锁定相关操作，开售后恢复。
     */
    private void refreshCountDown(GroupCountDownBean timeBean) {
        // Recomputes the remaining time from the wall clock. While time remains, it updates the
        // label, greys out the book button, disables every view in viewList and clears the
        // quantity fields. Once the time is reached, it hides the label, re-enables those views
        // and leaves the button to updateNextStepButton.
        long nowTime = System.currentTimeMillis();
        timeBean.diff = timeBean.salesDate - nowTime;
        if (timeBean.diff > 0) {
            if (timeBean.countText != null) {
                timeBean.countText.setText(formatCountDown(timeBean.diff));
            }
            if (timeBean.countdownLayout != null) {
                timeBean.countdownLayout.setVisibility(View.VISIBLE);
            }
            if (bookButton != null) {
                bookButton.setEnabled(false);
                bookButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.LightGray));
            }
        } else {
            if (timeBean.countdownLayout != null) {
                timeBean.countdownLayout.setVisibility(View.GONE);
            }
            updateNextStepButton(groupInfo);
        }
        for (int i = 0; i < timeBean.viewList.size(); i++) {
            if (timeBean.diff > 0) {
                View view = timeBean.viewList.get(i);
                if (view != null) {
                    view.setEnabled(false);
                    // Clearing the field runs its text watcher, which in the usual case resets the
                    // price's inputNum to 0 and recomputes the total.
                    if (view instanceof EditText) {
                        ((EditText) view).setText("");
                    }
                }
            } else {
                View view = timeBean.viewList.get(i);
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }
    }

    /**
     * 格式化剩余时间
     */
    public SpannableStringBuilder formatCountDown(long diff) {
        // Splits milliseconds into days, hours, minutes and seconds, starting at the largest
        // non-zero unit. For example, 90,061,000 ms gives 1天01时01分01秒, 125,000 ms gives 02分05秒,
        // and anything under one second gives 00秒. Hours, minutes and seconds are padded to two
        // digits, days are not.
        String remainDay = "";
        String remainHour = "";
        String remainMin = "";
        String remainSec = "";
        // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int; dividing the long diff by it
        // keeps the arithmetic in long.
        long t = diff / (1000 * 60 * 60 * 24);
        if (t > 0) {
            remainDay = "" + t;
            diff = diff % (1000 * 60 * 60 * 24);
            t = diff / (1000 * 60 * 60);
            remainHour = "" + t;
            diff = diff % (1000 * 60 * 60);
            t = diff / (1000 * 60);
            remainMin = "" + t;
            diff = diff % (1000 * 60);
            t = diff / (1000);
            remainSec = "" + t;
        } else {
            t = diff / (1000 * 60 * 60);
            if (t > 0) {
                remainHour = "" + t;
                diff = diff % (1000 * 60 * 60);
                t = diff / (1000 * 60);
                remainMin = "" + t;
                diff = diff % (1000 * 60);
                t = diff / (1000);
                remainSec = "" + t;
            } else {
                t = diff / (1000 * 60);
                if (t > 0) {
                    remainMin = "" + t;
                    diff = diff % (1000 * 60);
                    t = diff / (1000);
                    remainSec = "" + t;
                } else {
                    t = diff / (1000);
                    remainSec = "" + t;
                }
            }
        }
        String unitDay = "";
        String unitHour = "";
        String unitMin = "";
        String unitSec = "";
        if (remainDay.length() > 0) {
            unitDay = "天";
        }
        if (remainHour.length() > 0) {
            unitHour = "时";
            if (remainHour.length() == 1) {
                remainHour = "0" + remainHour;
            }
        }
        if (remainMin.length() > 0) {
            unitMin = "分";
            if (remainMin.length() == 1) {
                remainMin = "0" + remainMin;
            }
        }
        if (remainSec.length() > 0) {
            unitSec = "秒";
            if (remainSec.length() == 1) {
                remainSec = "0" + remainSec;
            }
        }
        // Each colour span covers one number only. An absent unit gives a zero-length span, which
        // colours nothing.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(remainDay + unitDay + remainHour + unitHour + remainMin + unitMin + remainSec + unitSec);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                0, remainDay.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                remainDay.length() + unitDay.length(), remainDay.length() + unitDay.length() + remainHour.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                remainDay.length() + unitDay.length() + remainHour.length() + unitHour.length(), remainDay.length() + unitDay.length() + remainHour.length() + unitHour.length() + remainMin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                remainDay.length() + unitDay.length() + remainHour.length() + unitHour.length() + remainMin.length() + unitMin.length(), remainDay.length() + unitDay.length() + remainHour.length() + unitHour.length() + remainMin.length() + unitMin.length() + remainSec.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        // Resumes ticking that onStop paused, provided some group's sales time is still ahead.
        startCountDown();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Stops the tick chain while the screen is not visible.
        stopCountDown();
    }

    public void setLoading(boolean isPriceShown) {
        this.isPriceShown = isPriceShown;
    }

    /**
     * Reports the pause flag; the runnable stops rescheduling itself once it is true.
     */
    public boolean isStopped() {
        return isCountdownPaused;
    }

    /**
     * Starts only from the paused state, so a second call cannot post a second chain. Running the
     * runnable directly gives an immediate first tick.
     */
    public void startCountDown() {
        if (EmptyUtils.isNotEmpty(countDownBeans) && countdownHandler != null
                && countDownRunnable != null && isStopped() && hasUpcomingSales()) {
            isCountdownPaused = false;
            countDownRunnable.run();
        }
    }

    /**
     * True as soon as one bean's salesDate lies after the current time.
     */
    private boolean hasUpcomingSales() {
        boolean hasUpcomingSales = false;
        if (EmptyUtils.isNotEmpty(countDownBeans)) {
            for (int i = 0; i < countDownBeans.size(); i++) {
                GroupCountDownBean countDownBean = countDownBeans.get(i);
                long diff = countDownBean.salesDate - System.currentTimeMillis();
                if (diff > 0) {
                    hasUpcomingSales = true;
                    break;
                }
            }
        }
        return hasUpcomingSales;
    }

    /**
     * With an empty bean list the flag and the queue are left unchanged.
     */
    public void stopCountDown() {
        if (EmptyUtils.isNotEmpty(countDownBeans) && countdownHandler != null && countDownRunnable != null) {
            isCountdownPaused = true;
            countdownHandler.removeCallbacks(countDownRunnable);
        }
    }

    /**
     * Builds "价格 ¥N 起" when checkPermission() is true and "市场价 ¥N 起" otherwise, after passing the
     * price through removeDecimalPart (empty becomes "0"). The sign and number are bold and
     * coloured, and the number alone is enlarged.
     */
    protected SpannableStringBuilder buildPriceText(Context context, String price) {
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String titleText;
        if (UserSession.INSTANCE.checkPermission()) {
            titleText = "价格 ";
        } else {
            titleText = "市场价 ";
        }
        String priceText = titleText + "\u00a5" + price + " 起";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title),
                false), titleText.length() + "\u00a5".length(), titleText.length() + "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)),
                titleText.length(), titleText.length() + "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                titleText.length(), titleText.length() + "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Same styling for "¥N" without title or suffix. Compact screens use the Title size for the
     * number, others the List size.
     */
    public SpannableStringBuilder buildAmountText(Context context, String price) {
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String priceText = "\u00a5" + price;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceText);
        if (compact) {
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title),
                    false), "\u00a5".length(), "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_List),
                    false), "\u00a5".length(), "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)),
                0, "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                0, "\u00a5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Fills contentContainer with one row per price of groupInfo. day is the selected group's
     * position: the row's minus, plus and count views join the viewList of countDownBeans[day + 1]
     * when a dropdown exists, or of countDownBeans[0] otherwise, so refreshCountDown can lock them
     * until sales open. Each row shows its prices, discount tags, attributes and a quantity field
     * whose watcher validates input and updates the total.
     */
    protected void renderPriceList(final GroupInfoBean groupInfo, String paymentProductType, int day) {
        contentContainer.removeAllViews();

        // Clears the target bean's old controls before this build registers new ones, so views
        // from a previous render are not toggled.
        if (countDownBeans.size() > 1) {
            if (countDownBeans.size() > day + 1) {
                countDownBeans.get(day + 1).viewList.clear();
            }
        } else if (countDownBeans.size() == 1) {
            if (countDownBeans.size() > day) {
                countDownBeans.get(day).viewList.clear();
            }
        }

        for (int i = 0; i < groupInfo.prices.size(); i++) {
            final GroupInfoPriceBean priceItem = groupInfo.prices.get(i);

            // Tag lists start empty on every render; applyActivityDiscounts refills them below.
            priceItem.tagItems = new ArrayList<>();
            priceItem.detailTagItems = new ArrayList<>();
            View priceItemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_item, null);

            contentContainer.addView(priceItemView);

            TextView price_type_name_text = priceItemView.findViewById(R.id.price_type_name_text);
            TextView subTitle = priceItemView.findViewById(R.id.subtitle_text);
            TextView tv_singlePrice = priceItemView.findViewById(R.id.daren_singleRoomPrice_text);
            LinearLayout remarkLayout = priceItemView.findViewById(R.id.remark_layout);

            Button btn = priceItemView.findViewById(R.id.single_detail_btn);
            LinearLayout priceNormalLayout = priceItemView.findViewById(R.id.price_normal_layout);

            RelativeLayout installmentPriceLayout = priceItemView.findViewById(R.id.installment_price_layout);

            TextView parkinglot_title = priceItemView.findViewById(R.id.parkinglot_title);
            TextView stay_title = priceItemView.findViewById(R.id.stay_title);
            final LinearLayout attrLayout = priceItemView.findViewById(R.id.attr_layout);

            final LinearLayout ship_attrLayout = priceItemView.findViewById(R.id.ship_attr_layout);

            price_type_name_text.setText(priceItem.priceTypeName);

            // A promotion other than "1" with a promotionName shows that name in parentheses,
            // link-coloured and smaller, in front of the price name.
            if (!TextUtils.equals(priceItem.getPromotionStr(), "1") && !TextUtils.isEmpty(priceItem.promotionName)) {

                String promotionName = "(" + priceItem.promotionName + ")";
                String text = !TextUtils.isEmpty(priceItem.name) ? priceItem.name : "";
                SpannableStringBuilder style = new SpannableStringBuilder(promotionName + text);

                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Link))
                        , 0
                        , promotionName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.fontsize_small_p);
                style.setSpan(new AbsoluteSizeSpan(textSize, false)
                        , 0
                        , promotionName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                subTitle.setText(style);
            } else {
                if (!TextUtils.isEmpty(priceItem.name)) {
                    subTitle.setText(priceItem.name);
                } else {
                    subTitle.setVisibility(View.GONE);
                }
            }

            //价格
            String retailPrice = CommonUtils.removeDecimalPart(priceItem.getRetailPrice() + priceItem.getAdditionTotalAmount() + "");
            // Both shown prices include additionTotalAmount: a retail price of 1999 with 100 in
            // additional amounts gives 2099 before removeDecimalPart.
            String settlementPrice = CommonUtils.removeDecimalPart(priceItem.getSettlementPrice() + priceItem.getAdditionTotalAmount() + "");
            String singleRoomPrice = CommonUtils.removeDecimalPart(!TextUtils.isEmpty(priceItem.singleRoomPrice) ? priceItem.singleRoomPrice : "0");

            final TextView settlement_price_text = priceItemView.findViewById(R.id.settlement_price_text);

            final LinearLayout price_layout = priceItemView.findViewById(R.id.price_layout);

            // Each flow label's minimum width is a third of the screen width after subtracting 40
            // dp. On a 1080-pixel screen at density 3 that is (1080 - 120) / 3 = 320 pixels. The
            // label at position 2 keeps its natural width.
            final int widthPixels = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 20 + 20)) / 3;

            final ImageView imgCline = (ImageView) priceItemView.findViewById(R.id.price_divider);
            // When checkPermission() is true, only the single-room supplement line shows. The
            // detail block and divider are hidden, and the detail button becomes INVISIBLE so it
            // still takes up its space.
            if (UserSession.INSTANCE.checkPermission()) {
                if (priceItem.getSingleRoomPrice() > 0) {
                    tv_singlePrice.setText("补房差: ¥" + singleRoomPrice + "/人");
                    tv_singlePrice.setVisibility(View.VISIBLE);
                } else {
                    tv_singlePrice.setVisibility(View.GONE);
                }

                btn.setVisibility(View.INVISIBLE);
                price_layout.setVisibility(View.GONE);
                imgCline.setVisibility(View.GONE);
            } else {
                tv_singlePrice.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                // Installment products ("1") swap the normal price layout for retail, supplement
                // and a bold rebate line.
                if (TextUtils.equals(paymentProductType, "1")) {
                    priceNormalLayout.setVisibility(View.GONE);
                    installmentPriceLayout.setVisibility(View.VISIBLE);

                    TextView installment_retailPrice_text = priceItemView.findViewById(R.id.installment_retailPrice_text);
                    TextView installment_singleRoomPrice_text = priceItemView.findViewById(R.id.installment_singleRoomPrice_text);
                    TextView installment_rebatePrice_text = priceItemView.findViewById(R.id.installment_rebatePrice_text);

                    installment_retailPrice_text.setText("市场价: ¥" + retailPrice + "/人");

                    if (priceItem.getSingleRoomPrice() > 0) {
                        installment_singleRoomPrice_text.setText("补房差: ¥" + singleRoomPrice + "/人");
                    }

                    //返利
                    String rebateAmount = CommonUtils.removeDecimalPart(!TextUtils.isEmpty(priceItem.rebatePrice) ? priceItem.rebatePrice : "0");
                    // The rebate reads 返利 ¥N/人. Span offsets are counted from the fixed "返利 "
                    // prefix: the number is enlarged, and the sign plus number are coloured and
                    // bold.
                    String rebatePrice = "返利 ¥" + rebateAmount + "/人";
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(rebatePrice);

                    int textSize1 = getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Title);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize1, false)
                            , "返利 ".length() + "¥".length()
                            , "返利 ".length() + "¥".length() + rebateAmount.length()
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent))
                            , "返利 ".length()
                            , "返利 ".length() + "¥".length() + rebateAmount.length()
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD)
                            , "返利 ".length()
                            , "返利 ".length() + "¥".length() + rebateAmount.length()
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    installment_rebatePrice_text.setText(spannableStringBuilder);
                } else {
                    priceNormalLayout.setVisibility(View.VISIBLE);
                    installmentPriceLayout.setVisibility(View.GONE);

                    TagFlowLayout price_tagflowlayout = priceItemView.findViewById(R.id.price_textlayout);

                    final List<String> prices = new ArrayList<>();
                    prices.add("市场价: ¥" + retailPrice + "/人");
                    prices.add("结算价: ¥" + settlementPrice + "/人");
                    if (priceItem.getSingleRoomPrice() > 0) {
                        prices.add("补房差: ¥" + singleRoomPrice + "/人");
                    }

                    price_tagflowlayout.setAdapter(new TagAdapter<String>(prices) {
                        @Override
                        public View getView(FlowLayout parent, final int position, String price) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_price_text_item, parent, false);
                            TextView price_text_label = view.findViewById(R.id.price_text_label);
                            if (position != 2) {
                                price_text_label.setMinWidth(widthPixels);
                            }

                            // Every label except the last gets a trailing space as a separator.
                            price_text_label.setText(position != prices.size() - 1 ? price + " " : price);

                            return view;
                        }
                    });

                    //计算立减 明细
                    double settlementPriceT = applyActivityDiscounts(groupInfo, priceItem.priceType, priceItem.getPromotionStr(), priceItem.getPromotion(), priceItem.getSettlementPrice(), priceItem.tagItems, priceItem.detailTagItems, true, true) + priceItem.getAdditionTotalAmount();
                    // The call above fills tagItems and detailTagItems and returns the unit
                    // settlement price after deductions, to which the additional amount is added.
                    // This second call repeats the search on the price plus the single-room
                    // supplement for the whole unit (supplement × promotion) and fills only
                    // tagItemsWidthSingleRoomPrice, which is used for tourists marked
                    // singleRoomDiff.
                    applyActivityDiscounts(groupInfo, priceItem.priceType, priceItem.getPromotionStr(), priceItem.getPromotion(), priceItem.getSettlementPrice() + priceItem.getSingleRoomPrice() * priceItem.getPromotion(), priceItem.tagItemsWidthSingleRoomPrice, null, true, true);

                    // fanquan adds up the floored amounts of the detail tags. With tags of 50.6
                    // and 20 it is 70, and a rebate of 100 then shows 170 as the 预计赚 figure.
                    double fanquan = 0.00;
                    for (int j = 0; j < priceItem.detailTagItems.size(); j++) {
                        fanquan = fanquan + Math.floor(priceItem.detailTagItems.get(j).getAmount());//活动减的小数点
                    }

                    settlement_price_text.setText(buildSettlementPriceText(settlementPriceT + "", (priceItem.getRebatePrice() + fanquan) + ""));

                    remarkLayout.removeAllViews();

                    // Only app and PC instant-reduction tags that carry a remark get a hint line,
                    // with the leading asterisk coloured.
                    if (EmptyUtils.isNotEmpty(priceItem.tagItems)) {
                        for (int t = 0; t < priceItem.tagItems.size(); t++) {
                            GroupTagBean tagItem = priceItem.tagItems.get(t);
                            if (!TextUtils.isEmpty(tagItem.remark) && (TextUtils.equals(tagItem.tagCode, DiscountType.APP.getCode()) || TextUtils.equals(tagItem.tagCode, DiscountType.PC.getCode()))) {
                                TextView textView = new TextView(getContext());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontSize_Hint));
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.Hint));
                                SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder("*温馨提示: " + tagItem.remark);
                                spannableStringBuilder1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent))
                                        , 0
                                        , 1
                                        , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                textView.setText(spannableStringBuilder1);
                                remarkLayout.addView(textView);

                                // addView gave the TextView LinearLayout params, which extend
                                // MarginLayoutParams, so they can be cast and their top margin set
                                // afterwards.
                                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                marginLayoutParams.topMargin = SizeUtils.dp2px(getContext(), 2);
                            }
                        }
                    }

                    if (remarkLayout.getChildCount() == 0) {
                        remarkLayout.setVisibility(View.GONE);
                    }

                    TagFlowLayout tagflowlayout = priceItemView.findViewById(R.id.coupon_textlayout);
                    if (EmptyUtils.isNotEmpty(priceItem.detailTagItems)) {
                        tagflowlayout.setAdapter(new TagAdapter<GroupTagBean>(priceItem.detailTagItems) {

                            @Override
                            public View getView(FlowLayout parent, final int position, GroupTagBean tagItem) {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_coupon_text_item, parent, false);

                                TextView coupon_text_label = view.findViewById(R.id.coupon_text_label);
                                if (position != 2) {
                                    coupon_text_label.setMinWidth(widthPixels);
                                }

                                String title = priceItem.detailTagItems.get(position).tagName + ": ";
                                String price = priceItem.detailTagItems.get(position).amount;
                                String content = "¥" + CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price) + "/人";
                                content = position != 2 ? content + " " : content;

                                SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(title + content);
                                spannableStringBuilder1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent))
                                        , title.length()
                                        , spannableStringBuilder1.length()
                                        , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                coupon_text_label.setText(spannableStringBuilder1);

                                return view;
                            }

                        });
                    } else {
                        tagflowlayout.setVisibility(View.GONE);
                    }
                }

                // measure(0, 0) gives the detail block's unconstrained height. The posted runnable
                // reads that height after layout and pins the block to it, so the toggle can
                // animate between 0 and that value.
                price_layout.measure(0, 0);

                final int[] heights = {0};
                final int itemIndex = i;
                price_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        heights[0] = price_layout.getMeasuredHeight();

                        // Only the first row opens expanded, and only for a user without
                        // permission; every other row starts collapsed.
                        if (UserSession.INSTANCE.checkPermission() || (itemIndex != 0)) {
                            price_layout.setVisibility(View.GONE);
                            imgCline.setVisibility(View.GONE);
                        } else {
                            price_layout.setVisibility(View.VISIBLE);
                            imgCline.setVisibility(View.VISIBLE);
                            Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getMinimumHeight());

                            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heights[0]);
                            price_layout.setLayoutParams(layoutParams);
                            btn.setText("收起明细");
                        }
                    }
                });

                // Collapsing animates the height to 0 over 200 ms and hides the block at the end;
                // expanding shows the block and animates back to the stored height.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (price_layout.getVisibility() == View.VISIBLE) {
                            btn.setText("展开明细");
                            Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getMinimumHeight());
                            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
                            ValueAnimator anim = createHeightAnimator(price_layout, heights[0], 0);
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    price_layout.setVisibility(View.GONE);
                                    imgCline.setVisibility(View.GONE);
                                }
                            });
                            anim.start();
                        } else {
                            price_layout.setVisibility(View.VISIBLE);
                            imgCline.setVisibility(View.VISIBLE);
                            Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getMinimumHeight());
                            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
                            btn.setText("收起明细");
                            ValueAnimator anim = createHeightAnimator(price_layout, 0, heights[0]);
                            anim.start();
                        }
                    }
                });

            }

            TextView cabin_area = priceItemView.findViewById(R.id.cabin_area);
            TextView cabin_person_num = priceItemView.findViewById(R.id.cabin_person_num);
            // Special destinations show cabin area and capacity, using 0 when empty, instead of
            // the parking, ticket and stay icons. Other rows hide the icon strip when none of the
            // three flags is "true".
            if (isSpecialDestination()//邮轮不显示停车场、住宿信息
                    || (!TextUtils.equals(priceItem.isParkingLot, "true") && !TextUtils.equals(priceItem.isTicket, "true") && !TextUtils.equals(priceItem.isStay, "true"))) {
                attrLayout.setVisibility(View.GONE);

                if (isSpecialDestination()) {
                    ship_attrLayout.setVisibility(View.VISIBLE);
                    cabin_area.setText("房间面积：" + (!TextUtils.isEmpty(priceItem.cabinArea) ? priceItem.cabinArea : "0") + "㎡");
                    cabin_person_num.setText("可住人数：" + (!TextUtils.isEmpty(priceItem.cabinOccupantNum) ? priceItem.cabinOccupantNum : "0") + "人");
                } else {
                    ship_attrLayout.setVisibility(View.GONE);
                }

            } else {
                ImageView parkinglotImage = priceItemView.findViewById(R.id.ParkingLot_image);
                if (TextUtils.equals(priceItem.isParkingLot, "true")) {
                    parkinglotImage.setImageResource(R.drawable.tour_icon_equipment_yes_order_rest);
                } else {//否
                    parkinglotImage.setImageResource(R.drawable.tour_icon_equipment_nothing_order_rest);
                }

                ImageView ticketImage = priceItemView.findViewById(R.id.Ticket_image);
                if (TextUtils.equals(priceItem.isTicket, "true")) {
                    ticketImage.setImageResource(R.drawable.tour_icon_equipment_yes_order_rest);
                } else {
                    ticketImage.setImageResource(R.drawable.tour_icon_equipment_nothing_order_rest);
                }

                ImageView stayImage = priceItemView.findViewById(R.id.Stay_image);
                if (TextUtils.equals(priceItem.isStay, "true")) {
                    stayImage.setImageResource(R.drawable.tour_icon_equipment_yes_order_rest);
                } else {
                    stayImage.setImageResource(R.drawable.tour_icon_equipment_nothing_order_rest);
                }

                attrLayout.setVisibility(View.VISIBLE);
                ship_attrLayout.setVisibility(View.GONE);
            }

            //是否有现抵券
            if (UserSession.INSTANCE.checkPermission() && couponInfo != null && TextUtils.equals(couponInfo.haveUseTicket, "true") && TextUtils.equals(priceItem.priceType, "1")) {
                // For a permitted user with couponInfo.haveUseTicket "true", a type "1" price gets
                // a single use-ticket tag with couponInfo's money and quota "0", replacing the
                // tags computed above.
                priceItem.tagItems = new ArrayList<>();
                priceItem.tagItems.add(buildGroupTag(DiscountType.USE_TICKET.getCode(), couponInfo.getMoney(), "0", "0", "", ""));
            }

            TagLayout tag_layout = priceItemView.findViewById(R.id.tag_layout);
            showGroupTags(priceItem.tagItems, tag_layout);

            ImageButton minus_btn = priceItemView.findViewById(R.id.minus_btn);
            ImageButton plus_btn = priceItemView.findViewById(R.id.plus_btn);
            final EditText num_txt = priceItemView.findViewById(R.id.num_txt);

            if (countDownBeans.size() > 1) {
                if (countDownBeans.size() > day + 1) {
                    countDownBeans.get(day + 1).viewList.add(minus_btn);
                    countDownBeans.get(day + 1).viewList.add(plus_btn);
                    countDownBeans.get(day + 1).viewList.add(num_txt);
                }
            } else if (countDownBeans.size() == 1) {
                if (countDownBeans.size() > day) {
                    countDownBeans.get(day).viewList.add(minus_btn);
                    countDownBeans.get(day).viewList.add(plus_btn);
                    countDownBeans.get(day).viewList.add(num_txt);
                }
            }

            final TextView single_txt = priceItemView.findViewById(R.id.single_price_text);
            if (UserSession.INSTANCE.checkPermission()) {
                if (TextUtils.equals(priceItem.paymentProductType, "1")) {
                    single_txt.setText(buildAmountText(getContext(), (priceItem.getRetailPrice() + priceItem.getAdditionTotalAmount()) + ""));
                } else {
                    single_txt.setText(buildAmountText(getContext(), (priceItem.getRetailPrice() + priceItem.getAdditionTotalAmount()) + ""));
                }
            } else {
                if (TextUtils.equals(priceItem.paymentProductType, "1")) {
                    single_txt.setText(buildAmountText(getContext(), (priceItem.getRetailPrice() + priceItem.getAdditionTotalAmount()) + ""));
                } else {
                    single_txt.setText(buildAmountText(getContext(), (priceItem.getSettlementPrice() + priceItem.getAdditionTotalAmount()) + ""));
                }
            }
            // promotion_str is the row's step size: counts must be multiples of it, and the plus
            // and minus buttons move by it.
            final int promotion_str = priceItem.getPromotionInt();

            // groupNumber is the per-price limit and ordered is added to the requested count
            // before the comparison; a groupNumber of 0 or less disables that check.
            final int groupNumber = priceItem.getLimitNumber();
            final int ordered = priceItem.getOrdered();

            // plannedSeat is the group's remaining seats, read once when the row is built. The
            // zero toast here shows once per row.
            final int plannedSeat = groupInfo.getRemainingSeatCount();
            if (plannedSeat == 0) {
                showToast("当前余位为0，请查看其它团期");

                setPriceText(totalPriceText, 0.00, "0", "1", 1);
            }
            num_txt.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Runs on every change, including programmatic setText calls. Checks run in a
                // fixed order: zero seats, cabin limit, remaining seats, per-order maximum,
                // per-price limit, then tag limits. The first failing check rewrites the field.
                // Only text that passes all of them updates inputNum, the button and the total.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int currentNum = 0;
                    //当前输入的数字
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            currentNum = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // The minus icon switches to its off state at 0 or below.
                    if (currentNum <= 0) {
                        minus_btn.setImageResource(R.drawable.tour_icon_selector_reduce_order_off);
                    } else {
                        minus_btn.setImageResource(R.drawable.tour_price_minus_selector);
                    }

                    //剩余库存
                    if (plannedSeat == 0) {
                        showToast("当前余位为0，请查看其它团期");
                        if (currentNum > 0) {
                            num_txt.setText("0");
                            num_txt.setSelection(1);
                        }
                        return;
                    }

                    // selectedCount still includes this row's old inputNum, so the new total is
                    // selectedCount - inputNum + currentNum. With rows of 3 and 2 and the second
                    // edited to 6, the total is 3 + 6 = 9.
                    int selectedCount = countSeats(groupInfo.prices);
                    if (isSpecialDestination() && exceedsCabinLimit(groupInfo.prices, priceItem, currentNum)) {
                        showToast("超出舱房人数限制");

                        // The rejected edit is undone by deleting the character at start, where
                        // the change happened. Typing 5 after 1 gives "15" with start 1 and leaves
                        // "1". setText runs this watcher again on the shortened text.
                        int index = start;
                        String text = removeCharAt(s, index);
                        num_txt.setText(text);
                        num_txt.setSelection(text.length());
                        return;
                    }

                    if (selectedCount - priceItem.inputNum + currentNum > plannedSeat) {
                        showToast("超出剩余人数");

                        int index = start;
                        String text = removeCharAt(s, index);
                        num_txt.setText(text);
                        num_txt.setSelection(text.length());
                        return;
                    }

                    if (selectedCount - priceItem.inputNum + currentNum > maxPerOrder) {
                        showToast("单次预订最多可订" + maxPerOrder + "位游客");

                        int index = start;
                        String text = removeCharAt(s, index);
                        num_txt.setText(text);
                        num_txt.setSelection(text.length());
                        return;
                    }

                    if (groupNumber > 0) {
                        if (currentNum + ordered > groupNumber) {
                            showToast("超出票数限制");

                            int index = start;
                            String text = removeCharAt(s, index);
                            num_txt.setText(text);
                            num_txt.setSelection(text.length());
                            return;
                        }
                    }

                    // Tag limits are compared with the total across all rows, not with this row's
                    // count.
                    if (exceedsTagLimit(priceItem, selectedCount - priceItem.inputNum + currentNum)) {
                        showToast("活动已超出人数限制");

                        int index = start;
                        String text = removeCharAt(s, index);
                        num_txt.setText(text);
                        num_txt.setSelection(text.length());
                        return;
                    }

                    // A count that is not a multiple is kept but flagged: hasLoaded becomes false
                    // and contentText holds the message, and the keyboard listener clears the
                    // field when the keyboard closes. With promotion 2, 3 is flagged and 4
                    // accepted.
                    if (currentNum % promotion_str != 0) {
                        hasLoaded = false;
                        contentText = "此价格人数，只能输入" + priceItem.getPromotionStr() + "的倍数";
                    } else {
                        hasLoaded = true;
                    }

                    inputEditText = num_txt;
                    priceItem.inputNum = currentNum;

                    updateNextStepButton(groupInfo);

                    // With an order, the tourists and the single-room total are rebuilt from the
                    // new counts before the total is computed.
                    if (groupOrder != null) {
                        buildGroupTourists(groupOrder.personInfos, GroupBookingActivity.this.groupInfo);
                        roomDiffPrice = sumSingleRoomDiff(groupOrderTourists);
                    }

                    double total;
                    // Permitted users and installment products are totalled at retail prices.
                    // Everyone else is totalled at settlement prices after discounts.
                    if (UserSession.INSTANCE.checkPermission() || TextUtils.equals(groupInfo.paymentProductType, "1")) {
                        total = calculateRetailTotal(groupInfo);
                    } else {
                        total = calculateSettlementTotal(groupInfo);
                    }

                    // installmentCount is passed both as the displayed basis string and as the
                    // divisor through getInstallmentCount().
                    setPriceText(totalPriceText, total, groupInfo.paymentProductType, groupInfo.installmentCount, groupInfo.getInstallmentCount());
                }

                public void afterTextChanged(Editable s) {
                }
            });

            num_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On the keyboard's done action, a non-multiple is cleared at once with a
                    // toast and the keyboard is hidden.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        int number = 0;

                        try {
                            number = Integer.parseInt(num_txt.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (number % promotion_str != 0) {
                            showToast("此价格人数，只能输入" + priceItem.getPromotionStr() + "的倍数");
                            num_txt.setText("");
                        }
                        CommonUtils.hideKeyboard(getContext(), num_txt.getWindowToken());
                        return true;
                    }
                    return false;
                }
            });

            // With an order, each of its priceInfos that targets this price sets the count after
            // calculateBookableCount has trimmed it, and the first trimmed result chooses the
            // toast. Without an order, only the first row gets one promotion unit, and only when
            // seats remain.
            int[] exceedResult = null;
            if (groupOrder != null && EmptyUtils.isNotEmpty(groupOrder.priceInfos)) {
                for (int l = 0; l < groupOrder.priceInfos.size(); l++) {
                    TouristOrderDataPriceBean priceInfoBean = groupOrder.priceInfos.get(l);

                    if (TextUtils.equals(priceItem.guid, priceInfoBean.priceGuid)) {
                        int[] priceIntArray = calculateBookableCount(priceInfoBean.getPersonCnt(), priceItem, groupInfo, plannedSeat, groupNumber, ordered, promotion_str);

                        num_txt.setText(priceIntArray[0] + "");
                        num_txt.setSelection(num_txt.getText().toString().length());
                        if (exceedResult == null && priceIntArray[1] > 0) {
                            exceedResult = priceIntArray;
                        }
                    }
                }

                if (exceedResult != null) {
                    // The reason codes come from calculateBookableCount: 1 remaining seats, 2
                    // per-price limit, 3 tag limit, 4 cabin limit.
                    if (exceedResult[1] == 1) {
                        showToast("超出剩余人数");
                    } else if (exceedResult[1] == 2) {
                        showToast("超出票数限制");
                    } else if (exceedResult[1] == 3) {
                        showToast("活动已超出人数限制");
                    } else if (exceedResult[1] == 4) {
                        showToast("超出舱房人数限制");
                    }
                }
            } else {
                if (i == 0 && plannedSeat > 0) {
                    num_txt.setText(priceItem.getPromotionStr());
                }
            }

            // Reads the field back into inputNum after the pre-fill. An empty field throws, is
            // logged, and leaves inputNum unchanged.
            try {
                priceItem.inputNum = Integer.parseInt(num_txt.getText().toString().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            minus_btn.setTag(num_txt);

            // Lowers the count by one promotion unit, or resets it to 0 when it is already 0 or
            // below. The new text goes through the watcher, which revalidates it and recomputes
            // the total.
            minus_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (priceItem.inputNum <= 0) {
                            priceItem.inputNum = 0;
                        } else {
                            priceItem.inputNum = priceItem.inputNum - promotion_str;
                        }

                        num_txt.setText(priceItem.inputNum + "");
                        num_txt.setSelection(num_txt.getText().toString().length());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    updateNextStepButton(groupInfo);
                }
            });

            // Adds one promotion unit after running the watcher's checks on the current counts.
            // With 8 of 10 seats entered and a step of 2, plus works once, reaching 10, and is
            // then refused.
            plus_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //剩余人数
                    if (plannedSeat == 0) {
                        showToast("当前余位为0，请查看其它团期");

                        return;
                    }

                    try {
                        if (isSpecialDestination() && exceedsCabinLimit(groupInfo.prices, priceItem, priceItem.inputNum + promotion_str)) {
                            showToast("超出舱房人数限制");

                            return;
                        }


                        int count = countSeats(groupInfo.prices);

                        if (count + promotion_str > plannedSeat) {
                            showToast("超出剩余人数");

                            return;
                        }

                        if (count + promotion_str > maxPerOrder) {
                            showToast("单次预订最多可订" + maxPerOrder + "位游客");

                            return;
                        }

                        if (groupNumber > 0) {
                            if (priceItem.inputNum + promotion_str + ordered > groupNumber) {
                                showToast("超出票数限制");

                                return;
                            }
                        }

                        if (exceedsTagLimit(priceItem, count + promotion_str)) {
                            showToast("活动已超出人数限制");

                            return;
                        }

                        priceItem.inputNum = priceItem.inputNum + promotion_str;
                        num_txt.setText(priceItem.inputNum + "");
                        num_txt.setSelection(num_txt.getText().toString().length());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    updateNextStepButton(groupInfo);
                }
            });
        }
    }

    /**
     * True for STEAMER lines, and for LONG_LINE or ABROAD lines whose subLineType is "2". Their
     * rows show cabin data, and quantities are checked against cabin limits.
     */
    private boolean isSpecialDestination() {
        return TextUtils.equals(lineType, DestinationType.STEAMER.value()) ||
                ((TextUtils.equals(lineType, DestinationType.LONG_LINE.value()) || TextUtils.equals(lineType, DestinationType.ABROAD.value()))
                        && TextUtils.equals(subLineType, "2"));
    }

    // Returns {bookable count, reason code of the limit that reduced it (0 if none)}
    private int[] calculateBookableCount(final int requestedCount, GroupInfoPriceBean priceBean, GroupInfoBean groupInfoBean, int limitOrderNum,
                                         int limitOneOrderNum, int orderedByUser, int minMultiple) {
        // Trims the requested count in stages: cabin limit, remaining seats, per-price limit, tag
        // limit, then rounding down to a multiple of minMultiple, never below 0. Example: 5
        // requested with 10 seats, 7 already entered and a step of 2. The seat limit cuts it to 3,
        // rounding gives 2, and the result is {2, 1}. When several stages trim, the reason follows
        // the order cabin, seats, per-price, tag.
        int bookableCount = requestedCount;
        int[] reFixResult = new int[2];
        // With no seats the result is {0, 0}, so no toast is shown.
        if (limitOrderNum == 0) {
            reFixResult[0] = 0;
            return reFixResult;
        }

        boolean fixOrderByCabinLimit = false;
        int cabinCount = bookableCount;
        // Counts down from the request to the largest count the cabin still allows. If not even 1
        // fits, the loop ends and the request is left as it was.
        while (cabinCount > 0) {
            boolean check = exceedsCabinLimit(groupInfoBean.prices, priceBean, cabinCount);
            if (!check) {
                if (cabinCount < bookableCount) {
                    bookableCount = cabinCount;
                    fixOrderByCabinLimit = true;
                }
                break;
            }
            cabinCount--;
        }

        // originBookingCount adds up the current inputNum of every row, this row included.
        int originBookingCount = countSeats(groupInfoBean.prices);

        boolean fixOrderByLimitOrderNumCount = false;
        if (originBookingCount + bookableCount > limitOrderNum) {
            // 该分团期能预定的总共人数超过了 limitOrderNum，重新计算能预订人数的值
            fixOrderByLimitOrderNumCount = true;
            bookableCount = limitOrderNum - originBookingCount;
        }

        boolean fixOrderByLimitOneOrderNumCount = false;
        if (limitOneOrderNum > 0 && orderedByUser + bookableCount > limitOneOrderNum) {
            fixOrderByLimitOneOrderNumCount = true;
            bookableCount = limitOneOrderNum - orderedByUser;
        }

        boolean fixOrderByTagCount = false;
        int tagCount = bookableCount;
        // Same downward search against the tag limits, checked against the total including
        // originBookingCount.
        while (tagCount > 0) {
            boolean check = exceedsTagLimit(priceBean, tagCount + originBookingCount);
            if (!check) {
                if (tagCount < bookableCount) {
                    bookableCount = tagCount;
                    fixOrderByTagCount = true;
                }
                break;
            }
            tagCount--;
        }

        // For example, 7 with a step of 2 leaves 6.
        int orderCountRest = bookableCount % minMultiple;
        if (orderCountRest != 0) {
            bookableCount -= orderCountRest;
        }
        bookableCount = bookableCount < 0 ? 0 : bookableCount;
        reFixResult[0] = bookableCount;
        if (fixOrderByCabinLimit) {
            reFixResult[1] = 4;
        } else if (fixOrderByLimitOrderNumCount) {
            reFixResult[1] = 1;
        } else if (fixOrderByLimitOneOrderNumCount) {
            reFixResult[1] = 2;
        } else if (fixOrderByTagCount) {
            reFixResult[1] = 3;
        }

        return reFixResult;
    }

    /**
     * Writes a total into textView. For priceType "1" the amount is divided by touristNum, and
     * "*N期" (N from priceBasis) is appended when the amount is positive: 3000 with touristNum 3
     * and basis "3" shows the 1000 share with *3期. Other types show "总价: " (or "单地接: " for
     * bookingType "2" with the traffic step) and the amount. Font sizes shrink as the text gets
     * longer.
     */
    public void setPriceText(final TextView textView, double price, String priceType, String priceBasis, double touristNum) {

        if (TextUtils.equals(priceType, "1")) {
            String priceStr = CommonUtils.formatDecimalTrimmed(price / touristNum + "");
            String basisStr = "*" + priceBasis + "期";
            SpannableStringBuilder stringBuilder;
            if (price > 0) {
                stringBuilder = new SpannableStringBuilder("总价: " + "¥" + priceStr + basisStr);
            } else {
                stringBuilder = new SpannableStringBuilder("总价: " + "¥" + priceStr);
            }
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), "总价: ".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (compact) {
                // "总价: " is 4 characters, so on compact screens these tiers begin above 18, 16 and
                // 14 characters, each with smaller sizes.
                if (stringBuilder.length() > "总价: ".length() + 7 + 7) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (stringBuilder.length() > "总价: ".length() + 6 + 6) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (stringBuilder.length() > "总价: ".length() + 5 + 5) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_List), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Title), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (stringBuilder.length() > "总价: ".length() + 5 + 6) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Tiny), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Tiny), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(stringBuilder);
        } else {
            String priceHint = "总价: ";
            // bookingType "2" with the traffic step labels the amount 单地接 instead of 总价.
            if (TextUtils.equals(bookingType, "2") && bigTrafficStepEnabled) {
                priceHint = "单地接: ";
            }
            String priceStr = CommonUtils.formatDecimalTrimmed(price + "");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(priceHint + "¥" + priceStr);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), priceHint.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (compact) {
                // Thresholds count from the label's length. With "总价: " (4 characters), compact
                // screens shrink above 15, 13 and 11 characters. "单地接: " is one character longer,
                // and each threshold moves up by one.
                if (stringBuilder.length() > priceHint.length() + 5 + 6) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (stringBuilder.length() > priceHint.length() + 5 + 4) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (stringBuilder.length() > priceHint.length() + 5 + 2) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_List), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Title), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (stringBuilder.length() > priceHint.length() + 5 + 3) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(stringBuilder);
        }
    }

    /**
     * True when any tag of the price has a positive numeric limitNumber below touristCount. An
     * empty or unparsable limit counts as no limit. Example: a limit of "6" is exceeded by 7
     * tourists. tagItems must not be null; renderPriceList sets it before any row can call this.
     */
    private boolean exceedsTagLimit(final GroupInfoPriceBean priceBean, int touristCount) {
        boolean exceedsLimit = false;
        for (int priceTagIndex = 0; priceTagIndex < priceBean.tagItems.size(); priceTagIndex++) {
            GroupTagBean tag = priceBean.tagItems.get(priceTagIndex);
            double tagLimitNum = 0;
            if (!TextUtils.isEmpty(tag.limitNumber)) {
                try {
                    tagLimitNum = Double.parseDouble(tag.limitNumber);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (tagLimitNum > 0 && touristCount > tagLimitNum) {
                exceedsLimit = true;
                break;
            }
        }
        return exceedsLimit;
    }

    /**
     * Only applies to prices with a positive cabin limit. The free places are the limit minus
     * getCabinOrdered(). Other rows with the same cabinGuid add their inputNum, and the request
     * exceeds when that sum is larger. Example: limit 4, 1 ordered, another row holding 2, a
     * request of 2: 3 < 4, so it exceeds.
     */
    private boolean exceedsCabinLimit(List<GroupInfoPriceBean> priceBeans, GroupInfoPriceBean priceBean, int requestCount) {
        if (priceBean.getCabinLimitNumber() <= 0) {
            return false;
        }

        int restCount = priceBean.getCabinLimitNumber() - priceBean.getCabinOrdered();
        int userCabinOrderNum = 0;
        for (int cabinExistOrderIndex = 0; cabinExistOrderIndex < priceBeans.size(); cabinExistOrderIndex++) {
            GroupInfoPriceBean tmpPriceBean = priceBeans.get(cabinExistOrderIndex);
            if (TextUtils.equals(tmpPriceBean.cabinGuid, priceBean.cabinGuid)) {
                if (tmpPriceBean != priceBean) {
                    userCabinOrderNum += tmpPriceBean.inputNum;
                }
            }
        }
        return restCount < userCabinOrderNum + requestCount;
    }

    /**
     * Adds up getSingleRoomDiff() over the tourists; an empty or null list gives 0.
     */
    private double getSingleRoomDiffTotal(List<GroupOrderTouristBean> touristBeans) {
        double singleRoomDiffTotalPrice = 0;
        if (EmptyUtils.isNotEmpty(touristBeans)) {
            for (int priceBeanIndex = 0; priceBeanIndex < touristBeans.size(); priceBeanIndex++) {
                singleRoomDiffTotalPrice += touristBeans.get(priceBeanIndex).getSingleRoomDiff();
            }
        }
        return singleRoomDiffTotalPrice;
    }

    /**
     * Returns {air total, train total}. Air adds price × count, minus offAmount × count when the
     * user lacks permission, plus each air insurance's settlement price per air ticket. Train adds
     * price × count plus the first train insurance's unit price per train ticket. With no
     * ticketData or no tourists, both totals stay 0.
     */
    protected double[] calcTotalPrices(TicketData selectedTicket, List<GroupOrderTouristBean> touristBeans, List<AirInsuranceBean> airInsuranceBeans,
                                       List<TrainInsuranceBean> trainInsuranceBeans) {
        double[] totalPrices = new double[2];
        List<TicketBriefBean> airTickets = new ArrayList<>();
        List<TicketBriefBean> trainTickets = new ArrayList<>();
        if (selectedTicket != null && EmptyUtils.isNotEmpty(touristBeans)) {
            buildTicketBriefs(selectedTicket, touristBeans, airTickets, trainTickets);
            if (EmptyUtils.isNotEmpty(airTickets)) {
                for (int ticketIndex = 0; ticketIndex < airTickets.size(); ticketIndex++) {
                    TicketBriefBean ticket = airTickets.get(ticketIndex);
                    double ticketTotalPrice = ticket.price * ticket.ticketCount;
                    if (!UserSession.INSTANCE.checkPermission()) {
                        totalPrices[0] += (ticketTotalPrice - ticket.offAmount * ticket.ticketCount);
                    } else {
                        totalPrices[0] += ticketTotalPrice;
                    }

                }
            }

            if (EmptyUtils.isNotEmpty(trainTickets)) {
                for (int ticketIndex = 0; ticketIndex < trainTickets.size(); ticketIndex++) {
                    TicketBriefBean ticket = trainTickets.get(ticketIndex);
                    double ticketTotalPrice = ticket.price * ticket.ticketCount;
                    totalPrices[1] += ticketTotalPrice;
                }
            }
        }
        if (EmptyUtils.isNotEmpty(airInsuranceBeans)) {
            for (int airInsuranceIndex = 0; airInsuranceIndex < airInsuranceBeans.size(); airInsuranceIndex++) {
                AirInsuranceBean air = airInsuranceBeans.get(airInsuranceIndex);
                // Each air insurance is charged once per air ticket across all legs: two
                // insurances at 20 with 3 tickets add 120.
                int airTicketCount = 0;
                for (int flylineIndex = 0; flylineIndex < airTickets.size(); flylineIndex++) {
                    TicketBriefBean flyline = airTickets.get(flylineIndex);
                    airTicketCount += flyline.ticketCount;
                }
                totalPrices[0] += air.getSettlementprice() * airTicketCount;
            }
        }
        if (EmptyUtils.isNotEmpty(trainInsuranceBeans)) {
            // Only the first train insurance in the list is charged.
            TrainInsuranceBean trainInsurance = trainInsuranceBeans.get(0);
            int trainTicketCount = 0;
            for (int flylineIndex = 0; flylineIndex < trainTickets.size(); flylineIndex++) {
                TicketBriefBean flyline = trainTickets.get(flylineIndex);
                trainTicketCount += flyline.ticketCount;
            }
            totalPrices[1] += trainInsurance.getInsureUnitPrice() * trainTicketCount;
        }
        return totalPrices;
    }

    /**
     * 构造去程和返程票单价
     *
     * @return 两个列表：第0个按第一组机票构造并带优惠金额，第1个按第二组机票构造并含纸质票加价
     */
    protected List<List<TicketGoBackPriceBean>> buildTicketPrices(TicketData ticketData,
            List<GroupOrderTouristBean> groupOrderTourists, double backPaperTypeAllowance) {
        // Each brief is expanded into one entry per ticket, so a brief with 3 tickets gives three
        // identical entries. In the second list, paper tickets get backPaperTypeAllowance added to
        // their leg's price.
        List<List<TicketGoBackPriceBean>> prices = new ArrayList<>();
        prices.add(new ArrayList<TicketGoBackPriceBean>());
        prices.add(new ArrayList<TicketGoBackPriceBean>());

        List<TicketBriefBean> ticketBriefBeans = new ArrayList<>();
        List<TicketBriefBean> ticketPriceBeans = new ArrayList<>();

        //费用包含的机票信息
        if (ticketData != null && EmptyUtils.isNotEmpty(groupOrderTourists)) {
            //构建ticketBeriefBean
            buildTicketBriefs(ticketData, groupOrderTourists, ticketBriefBeans, ticketPriceBeans);
            //填充第一个列表
            if (EmptyUtils.isNotEmpty(ticketBriefBeans)) {
                for (int i = 0; i < ticketBriefBeans.size(); i++) {
                    TicketBriefBean bean = ticketBriefBeans.get(i);
                    for (int j = 0; j < bean.ticketCount; j++) {
                        TicketGoBackPriceBean item = new TicketGoBackPriceBean();
                        //去程票
                        if (TextUtils.equals(bean.goType, "1")) {
                            item.goPrice = bean.price;
                            item.coupon = bean.offAmount;
                        } else {
                            //返程票
                            item.backPrice = bean.price;
                            item.coupon = bean.offAmount;
                        }
                        prices.get(0).add(item);
                    }
                }
            }

            //填充第二个列表
            if (EmptyUtils.isNotEmpty(ticketPriceBeans)) {
                for (int i = 0; i < ticketPriceBeans.size(); i++) {
                    TicketBriefBean bean = ticketPriceBeans.get(i);
                    for (int j = 0; j < bean.ticketCount; j++) {
                        TicketGoBackPriceBean item = new TicketGoBackPriceBean();
                        //去程票
                        if (TextUtils.equals(bean.goType, "1")) {
                            item.goPrice = bean.price;
                            if (bean.paperTicket) {
                                item.goPrice += backPaperTypeAllowance;
                            }
                        } else {
                            //返程票
                            item.backPrice = bean.price;
                            if (bean.paperTicket) {
                                item.backPrice += backPaperTypeAllowance;
                            }
                        }
                        prices.get(1).add(item);
                    }
                }
            }

        }
        return prices;
    }

    /**
     * 机票优惠总额
     */
    protected double sumTicketCoupon(TicketData ticketData, List<GroupOrderTouristBean> groupOrderTourists) {
        // Adds up offAmount × ticketCount over the first list only, and only when the user lacks
        // permission; otherwise the result is 0.
        List<TicketBriefBean> ticketBriefBeans = new ArrayList<>();
        ArrayList<TicketBriefBean> ticketPriceBeans = new ArrayList<>();
        double sumTicker = 0.0d;
        //费用包含的机票信息
        if (ticketData != null && EmptyUtils.isNotEmpty(groupOrderTourists)) {
            //构建ticketBeriefBean
            buildTicketBriefs(ticketData, groupOrderTourists, ticketBriefBeans, ticketPriceBeans);
            //累加第一个列表的优惠
            if (EmptyUtils.isNotEmpty(ticketBriefBeans)) {
                for (int i = 0; i < ticketBriefBeans.size(); i++) {
                    TicketBriefBean bean = ticketBriefBeans.get(i);
                    if (!UserSession.INSTANCE.checkPermission()) {
                        sumTicker += bean.offAmount * bean.ticketCount;
                    }
                }
            }
        }

        return sumTicker;
    }

    /**
     * 出游人单房差总价
     */
    protected double sumSingleRoomDiff(List<GroupOrderTouristBean> groupOrderTourists) {
        // Adds up getSingleRoomDiff() over the tourists; an empty list gives 0.
        double result = 0;
        if (EmptyUtils.isNotEmpty(groupOrderTourists)) {
            for (int i = 0; i < groupOrderTourists.size(); i++) {
                result += groupOrderTourists.get(i).getSingleRoomDiff();
            }
        }

        return result;
    }


    /**
     * 计算结算总计费用
     */
    public double calculateSettlementTotal(GroupInfoBean groupInfo) {
        // Without an order, each price with a count and a promotion string adds (settlement +
        // additional) × count / promotion, minus deductions from its daily, app, PC and use-ticket
        // tags. Each deduction is num × couponPrice, capped by the tag's quota. A positive
        // roomDiffPrice is added last. Example: settlement 2000, 4 seats, promotion 2 gives 4000;
        // a 50 daily tag with quota 150 then subtracts 150.
        double priceTotal = 0;
        List<GroupTagBean> tagItems; //出游人的标签列表
        //wapOrderGuid为空时按团期价格计算，否则按出游人计算
        if (TextUtils.isEmpty(wapOrderGuid)) {
            //遍历团期价格
            if (EmptyUtils.isNotEmpty(groupInfo.prices)) {
                for (int i = 0; i < groupInfo.prices.size(); i++) {
                    GroupInfoPriceBean priceBean = groupInfo.prices.get(i);

                    if (priceBean != null && priceBean.inputNum > 0) {
                        //计算当前价格类型折扣总价
                        if (!TextUtils.isEmpty(priceBean.getPromotionStr())) {
                            double promotion = priceBean.getPromotion();
                            priceTotal += (priceBean.getSettlementPrice() + priceBean.getAdditionTotalAmount())
                                    * priceBean.inputNum / promotion;
                            //在这种情况下才去算优惠金额
                            if (EmptyUtils.isNotEmpty(priceBean.tagItems)) {
                                for (int m = 0; m < priceBean.tagItems.size(); m++) {
                                    GroupTagBean dailyTagIns = priceBean.tagItems.get(m);
                                    if (dailyTagIns != null) {
                                        //日结
                                        if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.DAILY.getCode())) {
                                            // totalAmount is always 0.0 here, so each tag is
                                            // capped separately by its own quota.
                                            priceTotal -= calculateCouponDiscount(priceBean.inputNum, dailyTagIns, 0.0);
                                            //APP立减
                                        } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.APP.getCode())) {
                                            priceTotal -= calculateCouponDiscount(priceBean.inputNum, dailyTagIns, 0.0);
                                            //PC立减
                                        } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.PC.getCode())) {
                                            priceTotal -= calculateCouponDiscount(priceBean.inputNum, dailyTagIns, 0.0);
                                            //现抵券
                                        } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.USE_TICKET.getCode())) {
                                            priceTotal -= calculateCouponDiscount(priceBean.inputNum, dailyTagIns, 0.0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            //遍历出行人
            for (int i = 0; i < groupOrderTourists.size(); i++) {
                GroupOrderTouristBean groupOrderTourist = groupOrderTourists.get(i);
                priceTotal += groupOrderTourist.__settlementPrice + groupOrderTourist.__additionTotalAmount;
                if (TextUtils.equals(groupOrderTourist.singleRoomDiff, "true")) {
                    tagItems = groupOrderTourist.__tagItemsWidthSingleRoomPrice;
                } else {
                    tagItems = groupOrderTourist.__tagItems;
                }
                //按单人计算优惠金额
                if (EmptyUtils.isNotEmpty(tagItems)) {
                    for (int m = 0; m < tagItems.size(); m++) {
                        GroupTagBean dailyTagIns = tagItems.get(m);
                        if (dailyTagIns != null) {
                            //日结
                            if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.DAILY.getCode())) {
                                priceTotal -= calculateCouponDiscount(1, dailyTagIns, 0.0);
                                //APP立减
                            } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.APP.getCode())) {
                                priceTotal -= calculateCouponDiscount(1, dailyTagIns, 0.0);
                                //PC立减
                            } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.PC.getCode())) {
                                priceTotal -= calculateCouponDiscount(1, dailyTagIns, 0.0);
                                //现抵券
                            } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.USE_TICKET.getCode())) {
                                priceTotal -= calculateCouponDiscount(1, dailyTagIns, 0.0);
                            }
                        }
                    }
                }
            }
        }

        if (roomDiffPrice > 0) {
            priceTotal += roomDiffPrice;
        }

        return priceTotal;
    }


    /**
     * 计算零售总计费用
     */
    public double calculateRetailTotal(GroupInfoBean lineGroup) {
        // Adds (retail + additional) × count / promotion for every non-null price, without
        // discounts, then a positive roomDiffPrice. Example: retail 1999 with 4 seats and
        // promotion 2 gives 3998.
        double priceTotal = 0;
        if (EmptyUtils.isNotEmpty(lineGroup.prices)) {
            for (int i = 0; i < lineGroup.prices.size(); i++) {
                GroupInfoPriceBean priceBean = lineGroup.prices.get(i);
                if (priceBean != null) {
                    //计算当前价格类型折扣总价
                    double promotion = priceBean.getPromotion();
                    priceTotal += (priceBean.getRetailPrice() + priceBean.getAdditionTotalAmount()) * priceBean.inputNum
                            / promotion;
                }
            }
        }

        if (roomDiffPrice > 0) {
            priceTotal += roomDiffPrice;
        }

        return priceTotal;
    }

    /**
     * 活动可预订且未过期
     */
    private boolean isActivityValid(String isReserve, long validEndDate) {
        // Valid only when isReserve is "true" and the end time is later than
        // System.currentTimeMillis().
        return TextUtils.equals(isReserve, "true") && validEndDate > System.currentTimeMillis();
    }

    /**
     * 计算各优惠活动，把命中的活动加入标签列表，返回扣除立减后的总价
     */
    public double applyActivityDiscounts(GroupInfoBean groupInfo, String goTime, String backTime, double personCount,
            double personDaySum, List<GroupTagBean> mutilTagsResult, List<GroupTagBean> personTagsResult,
            boolean isSelectDailySettle, boolean isSelectPinkageTicket) {
        // Permitted users get the price back unchanged, and the tag lists are left as they are.
        if (UserSession.INSTANCE.checkPermission()) {
            return personDaySum;
        }
        if (mutilTagsResult != null) {
            mutilTagsResult.clear();
        }
        if (personTagsResult != null) {
            personTagsResult.clear();
        }
        // Activities are tried in this order: daily settle, member, app member, use ticket, extend
        // ticket. goTime carries the price type, backTime the promotion, personCount the promotion
        // value and personDaySum the unit price. Each activity computes a per-person amount
        // against the price left after the earlier ones. An exception ends the search, and the
        // price reduced so far is returned.
        try {
            DailySettleBean defaultTag = null;
            MemberActivityBean defaultMemberActivity = null;
            UseTicketPlanBean defaultUseTicketPlanActivity = null;
            double daySum = 0;
            double dayReduce;

            //已经失效的活动不用来计算
            if (EmptyUtils.isNotEmpty(groupInfo.dailySettleActivities)) {
                // Expired or non-reservable activities are removed from groupInfo's own list, so
                // later calls never see them. Walking backwards keeps the indexes valid during
                // removal.
                for (int i = groupInfo.dailySettleActivities.size() - 1; i >= 0; i--) {
                    if (!isActivityValid(groupInfo.dailySettleActivities.get(i).isReserve,
                            groupInfo.dailySettleActivities.get(i).getValidEndDate())) {
                        groupInfo.dailySettleActivities.remove(i);
                    }
                }
            }

            //日结
            if (EmptyUtils.isNotEmpty(groupInfo.dailySettleActivities) && isSelectDailySettle) {
                // A single daily activity is used whatever its range. With several, the range "2"
                // activity is tried first, and the range "1" one is used when the first yields 0.
                if (groupInfo.dailySettleActivities.size() == 1) {
                    defaultTag = groupInfo.dailySettleActivities.get(0);
                    daySum = calculateActivityDiscount(defaultTag, goTime, backTime, personCount, personDaySum);
                } else {
                    //优先使用集体的
                    defaultTag = getGroupDailySettle(groupInfo.dailySettleActivities);
                    if (defaultTag != null) {
                        daySum = calculateActivityDiscount(defaultTag, goTime, backTime, personCount, personDaySum);
                        if (daySum == 0) {
                            defaultTag = getSingleDailySettle(groupInfo.dailySettleActivities);
                            daySum = calculateActivityDiscount(defaultTag, goTime, backTime, personCount,
                                    personDaySum);
                        }
                    } else {
                        defaultTag = getSingleDailySettle(groupInfo.dailySettleActivities);
                        daySum = calculateActivityDiscount(defaultTag, goTime, backTime, personCount, personDaySum);
                    }
                }

                //优惠不为0时才添加标签
                if (daySum != 0 && defaultTag != null) {
                    if (mutilTagsResult != null) {
                        mutilTagsResult.add(buildGroupTag(DiscountType.DAILY.getCode(), daySum, defaultTag.quota,
                                defaultTag.limitNumber, defaultTag.beginDate, defaultTag.endDate));
                    }
                    if (personTagsResult != null) {
                        personTagsResult.add(buildAmountTag(DiscountType.DAILY.getCode(), daySum + ""));
                    }
                }
                // Example: a unit price of 2000 for promotion 2 with 50 per person leaves 1900 for
                // the next activities.
                personDaySum -= daySum * personCount;
            }


            //已经失效的活动不用来计算
            if (EmptyUtils.isNotEmpty(groupInfo.memberActivities)) {
                for (int i = groupInfo.memberActivities.size() - 1; i >= 0; i--) {
                    if (!isActivityValid(groupInfo.memberActivities.get(i).isReserve,
                            groupInfo.memberActivities.get(i).getValidEndDate())) {
                        groupInfo.memberActivities.remove(i);
                    }
                }
            }

            if (EmptyUtils.isNotEmpty(groupInfo.memberActivities)) {
                // Member activities follow the same range-"2"-first rule, and the range "1"
                // activity is used when the first yields 0 or is absent.
                MemberActivityBean groupMemberActivity = getGroupMemberActivity(groupInfo.memberActivities);
                MemberActivityBean singleMemberActivity = getSingleMemberActivity(groupInfo.memberActivities);
                if (groupMemberActivity != null) {
                    //优先使用集体的
                    defaultMemberActivity = groupMemberActivity;
                    dayReduce = calculateActivityDiscount(groupMemberActivity, goTime, backTime, personCount,
                            personDaySum);
                    if (dayReduce == 0 && singleMemberActivity != null) {
                        dayReduce = calculateActivityDiscount(singleMemberActivity, goTime, backTime, personCount,
                                personDaySum);
                        defaultMemberActivity = singleMemberActivity;
                    }
                } else {
                    if (singleMemberActivity != null) {
                        defaultMemberActivity = singleMemberActivity;
                        dayReduce = calculateActivityDiscount(singleMemberActivity, goTime, backTime, personCount,
                                personDaySum);
                    } else {
                        dayReduce = 0;
                        defaultMemberActivity = null;
                    }
                }
                // activityType "2" subtracts and is tagged PC; activityType "1" is only tagged
                // PC_FULL_BACK and leaves the price unchanged.
                if (dayReduce != 0 && defaultMemberActivity != null) {
                    //PC立减
                    if (TextUtils.equals(defaultMemberActivity.activityType, "2")) {
                        if (mutilTagsResult != null) {
                            mutilTagsResult.add(buildGroupTag(DiscountType.PC.getCode(), dayReduce,
                                    defaultMemberActivity.quota, defaultMemberActivity.limitNumber,
                                    defaultMemberActivity.activitiesBeginDate, defaultMemberActivity.activitiesEndDate,
                                    defaultMemberActivity.remark));
                        }
                        if (personTagsResult != null) {
                            personTagsResult.add(buildAmountTag(DiscountType.PC.getCode(), dayReduce + ""));
                        }
                        personDaySum -= dayReduce * personCount;
                    } else if (TextUtils.equals(defaultMemberActivity.activityType, "1")) {
                        //加返只加到标签，不减价
                        if (mutilTagsResult != null) {
                            mutilTagsResult.add(buildGroupTag(DiscountType.PC_FULL_BACK.getCode(), dayReduce,
                                    defaultMemberActivity.quota, defaultMemberActivity.limitNumber,
                                    defaultMemberActivity.activitiesBeginDate, defaultMemberActivity.activitiesEndDate,
                                    defaultMemberActivity.remark));
                        }
                    }
                }
            }


            //已经失效的活动不用来计算
            if (EmptyUtils.isNotEmpty(groupInfo.appMemberActivities)) {
                for (int i = groupInfo.appMemberActivities.size() - 1; i >= 0; i--) {
                    if (!isActivityValid(groupInfo.appMemberActivities.get(i).isReserve,
                            groupInfo.appMemberActivities.get(i).getValidEndDate())) {
                        groupInfo.appMemberActivities.remove(i);
                    }
                }
            }
            //APP立减，只取一个活动
            if (EmptyUtils.isNotEmpty(groupInfo.appMemberActivities)) {
                // App activities use the same selection as daily settle and always subtract.
                if (groupInfo.appMemberActivities.size() == 1) {
                    defaultMemberActivity = groupInfo.appMemberActivities.get(0);
                    dayReduce = calculateActivityDiscount(defaultMemberActivity, goTime, backTime, personCount,
                            personDaySum);
                } else {
                    //优先使用集体的
                    defaultMemberActivity = getGroupMemberActivity(groupInfo.appMemberActivities);
                    if (defaultMemberActivity != null) {
                        dayReduce = calculateActivityDiscount(defaultMemberActivity, goTime, backTime, personCount,
                                personDaySum);
                        if (dayReduce == 0) {
                            defaultMemberActivity = getSingleMemberActivity(groupInfo.appMemberActivities);
                            dayReduce = calculateActivityDiscount(defaultMemberActivity, goTime, backTime, personCount,
                                    personDaySum);
                        }
                    } else {
                        defaultMemberActivity = getSingleMemberActivity(groupInfo.appMemberActivities);
                        dayReduce = calculateActivityDiscount(defaultMemberActivity, goTime, backTime, personCount,
                                personDaySum);
                    }
                }

                //优惠不为0时才添加标签
                if (dayReduce != 0 && defaultMemberActivity != null) {
                    if (mutilTagsResult != null) {
                        mutilTagsResult.add(buildGroupTag(DiscountType.APP.getCode(), dayReduce,
                                defaultMemberActivity.quota, defaultMemberActivity.limitNumber,
                                defaultMemberActivity.activitiesBeginDate, defaultMemberActivity.activitiesEndDate,
                                defaultMemberActivity.remark));
                    }
                    if (personTagsResult != null) {
                        personTagsResult.add(buildAmountTag(DiscountType.APP.getCode(), dayReduce + ""));
                    }
                    personDaySum -= dayReduce * personCount;
                }
            }



            //现抵券
            if (EmptyUtils.isNotEmpty(groupInfo.useTicketPlans) && isSelectPinkageTicket) {
                // The range "2" plan is tried first, and the range "1" plan is used when the first
                // gives 0.
                UseTicketPlanBean pcGroupUseTicketPlan = getGroupUseTicketPlan(groupInfo.useTicketPlans);
                UseTicketPlanBean pcSingleUseTicketPlan = getSingleUseTicketPlan(groupInfo.useTicketPlans);
                double discount = 0;
                if (pcGroupUseTicketPlan != null) {
                    //优先计算集体
                    discount = calculateActivityDiscount(pcGroupUseTicketPlan, goTime, backTime, personCount,
                            personDaySum);
                    defaultUseTicketPlanActivity = pcGroupUseTicketPlan;
                    if (discount == 0 && pcSingleUseTicketPlan != null) {
                        discount = calculateActivityDiscount(pcSingleUseTicketPlan, goTime, backTime, personCount,
                                personDaySum);
                        defaultUseTicketPlanActivity = pcSingleUseTicketPlan;
                    }
                } else if (pcSingleUseTicketPlan != null) {
                    discount = calculateActivityDiscount(pcSingleUseTicketPlan, goTime, backTime, personCount,
                            personDaySum);
                    defaultUseTicketPlanActivity = pcSingleUseTicketPlan;
                }
                // activityType "1" adds a USE_TICKET tag and subtracts; "2" adds a HOUDIKOU tag
                // only.
                if (discount != 0 && defaultUseTicketPlanActivity != null) {
                    //现抵券的添加到商品优惠
                    if (TextUtils.equals(defaultUseTicketPlanActivity.activityType, "1")) {
                        if (mutilTagsResult != null) {
                            mutilTagsResult.add(buildGroupTag(DiscountType.USE_TICKET.getCode(), discount,
                                    defaultUseTicketPlanActivity.quota, "0"));
                        }
                        if (personTagsResult != null) {
                            personTagsResult.add(buildAmountTag(DiscountType.USE_TICKET.getCode(), discount + ""));
                        }
                        personDaySum -= discount * personCount;
                    } else if (TextUtils.equals(defaultUseTicketPlanActivity.activityType, "2")) {
                        //后抵券添加到标签
                        if (mutilTagsResult != null) {
                            mutilTagsResult.add(buildGroupTag(DiscountType.HOUDIKOU.getCode(), discount,
                                    defaultUseTicketPlanActivity.quota, "0"));
                        }
                    }
                }
            }

            //已经失效的活动不用来计算
            if (EmptyUtils.isNotEmpty(groupInfo.extendTicketPlans)) {
                // Extend-ticket plans are filtered by end time alone, since "true" is passed as
                // isReserve.
                for (int i = groupInfo.extendTicketPlans.size() - 1; i >= 0; i--) {
                    if (!isActivityValid("true", groupInfo.extendTicketPlans.get(i).getValidEndDate())) {
                        groupInfo.extendTicketPlans.remove(i);
                    }
                }
            }

            //发券(可以有多张)
            if (groupInfo.extendTicketPlans.size() == 1) {
                // A single extend-ticket plan is used whatever its rangeType. With several, the
                // first plan that yields a non-zero amount ends the loop, whether or not its tag
                // is added.
                ExtendTicketPlanBean extendTicketPlan = groupInfo.extendTicketPlans.get(0);
                double discount = calculateActivityDiscount(extendTicketPlan, goTime, backTime, personCount,
                        personDaySum);
                if (discount != 0 && extendTicketPlan != null && mutilTagsResult != null) {
                    String extendTicketQuota = extendTicketPlan.quota;
                    // The tag's quota becomes "-1" when isArriveQuota is not "true" and the quota
                    // is 0; calculateCouponDiscount treats -1 on extend tags as uncapped. A tag is
                    // added only for a positive quota or that -1.
                    if (TextUtils.equals(extendTicketPlan.isArriveQuota, "true") || extendTicketPlan.getQuota() != 0) {
                        // 勾选了立即到账 或者填写了额度则正常处理
                    } else {
                        extendTicketQuota = "-1";
                    }
                    if (extendTicketPlan.getQuota() > 0 || TextUtils.equals(extendTicketQuota, "-1")) {
                        //发券只加到标签，不减价
                        mutilTagsResult.add(buildGroupTag(DiscountType.EXTEND_TICKET.getCode(), discount,
                                extendTicketQuota, "0", extendTicketPlan.validBeginDate, extendTicketPlan.validEndDate));
                    }
                }
            } else if (EmptyUtils.isNotEmpty(groupInfo.extendTicketPlans)) {
                //按rangeType 4、2、3、1的顺序排列，取第一个优惠不为0的券
                List<ExtendTicketPlanBean> extendTicketPlanBeans = new ArrayList<>();
                for (int i = 0; i < groupInfo.extendTicketPlans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlanBean = groupInfo.extendTicketPlans.get(i);
                    if (extendTicketPlanBean != null && TextUtils.equals(extendTicketPlanBean.rangeType, "4")) {
                        extendTicketPlanBeans.add(extendTicketPlanBean);
                    }
                }
                for (int i = 0; i < groupInfo.extendTicketPlans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlanBean = groupInfo.extendTicketPlans.get(i);
                    if (extendTicketPlanBean != null && TextUtils.equals(extendTicketPlanBean.rangeType, "2")) {
                        extendTicketPlanBeans.add(extendTicketPlanBean);
                    }
                }
                for (int i = 0; i < groupInfo.extendTicketPlans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlanBean = groupInfo.extendTicketPlans.get(i);
                    if (extendTicketPlanBean != null && TextUtils.equals(extendTicketPlanBean.rangeType, "3")) {
                        extendTicketPlanBeans.add(extendTicketPlanBean);

                    }
                }

                for (int i = 0; i < groupInfo.extendTicketPlans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlanBean = groupInfo.extendTicketPlans.get(i);
                    if (extendTicketPlanBean != null && TextUtils.equals(extendTicketPlanBean.rangeType, "1")) {
                        extendTicketPlanBeans.add(extendTicketPlanBean);
                    }
                }
                for (int i = 0; i < extendTicketPlanBeans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlan = extendTicketPlanBeans.get(i);
                    double discount = calculateActivityDiscount(extendTicketPlan, goTime, backTime, personCount,
                            personDaySum);
                    if (discount != 0 && extendTicketPlan != null) {
                        if (mutilTagsResult != null) {
                            String extendTicketQuota = extendTicketPlan.quota;
                            if (TextUtils.equals(extendTicketPlan.isArriveQuota, "true")
                                    || extendTicketPlan.getQuota() != 0) {
                                // 勾选了立即到账 或者填写了额度则正常处理
                            } else {
                                extendTicketQuota = "-1";
                            }
                            if (extendTicketPlan.getQuota() > 0 || TextUtils.equals(extendTicketQuota, "-1")) {
                                //发券只加到标签，不减价
                                mutilTagsResult.add(buildGroupTag(DiscountType.EXTEND_TICKET.getCode(), discount,
                                        extendTicketQuota, "0", extendTicketPlan.validBeginDate,
                                        extendTicketPlan.validEndDate));
                            }
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return personDaySum;
    }

    /**
     * 构建结算价格文本
     */
    @NonNull
    private SpannableStringBuilder buildSettlementPriceText(String manualSettlementPrice, String calcedProfit) {


        manualSettlementPrice = TextUtils.isEmpty(manualSettlementPrice) ?"0":manualSettlementPrice;
        calcedProfit = TextUtils.isEmpty(calcedProfit) ?"0":calcedProfit;
        manualSettlementPrice = CommonUtils.removeDecimalPart(manualSettlementPrice);
        calcedProfit = CommonUtils.removeDecimalPart(calcedProfit);
        SpannableStringBuilder  ssb=new SpannableStringBuilder("最终结算价: ¥"+manualSettlementPrice+"/人　预计赚: ¥"+ calcedProfit +"/人");

        ssb.setSpan(new AbsoluteSizeSpan(  getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint),false),
                0,ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new AbsoluteSizeSpan(  getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_List),false),
                "最终结算价: ".length()  +"¥".length(),"最终结算价: ".length()  +"¥".length() + manualSettlementPrice.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(  getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_List),false),
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() +"/人".length() + "　预计赚: ".length()  +"¥".length(),"最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() + "/人".length() +"　预计赚: ".length()  +"¥".length()+calcedProfit.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new StyleSpan(Typeface.BOLD),
                "最终结算价: ".length(),"最终结算价: ".length()  +"¥".length() + manualSettlementPrice.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD),
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length()  +"/人".length() +"　预计赚: ".length() ,"最终结算价: ".length()+"¥".length() + manualSettlementPrice.length()  +"/人".length() +"　预计赚: ".length()+"¥".length()+calcedProfit.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(
                        android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Prominent)),
                "最终结算价: ".length() ,
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() ,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(
                        android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Prominent)),
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() +"/人".length() + "　预计赚: ".length()  ,
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() + "/人".length() +"　预计赚: ".length()  +"¥".length()+calcedProfit.length() ,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * This finder and the five below return the first entry whose activityRange is "2" (the group
     * variants) or "1" (the single variants), or null. Entries are dereferenced without a null
     * check.
     */
    private MemberActivityBean getGroupMemberActivity(List<MemberActivityBean> memberActivityList){
        for (int i = 0; i < memberActivityList.size(); i++) {
            MemberActivityBean activityBean = memberActivityList.get(i);
            if (TextUtils.equals(activityBean.activityRange, "2")) {
                return activityBean;
            }
        }
        return null;
    }
    /**
     * Same search for activityRange "1".
     */
    private MemberActivityBean getSingleMemberActivity(List<MemberActivityBean> memberActivityList){
        for (int i = 0; i < memberActivityList.size(); i++) {
            MemberActivityBean activityBean = memberActivityList.get(i);
            if (TextUtils.equals(activityBean.activityRange, "1")) {
                return activityBean;
            }
        }
        return null;
    }

    /**
     * Same search over daily-settle activities for range "2".
     */
    private DailySettleBean getGroupDailySettle(List<DailySettleBean> dailySettleList){
        for (int i = 0; i < dailySettleList.size(); i++) {
            DailySettleBean settleBean = dailySettleList.get(i);
            if (TextUtils.equals(settleBean.activityRange, "2")) {
                return settleBean;
            }
        }
        return null;
    }
    /**
     * Same search over daily-settle activities for range "1".
     */
    private DailySettleBean getSingleDailySettle(List<DailySettleBean> dailySettleList){
        for (int i = 0; i < dailySettleList.size(); i++) {
            DailySettleBean settleBean = dailySettleList.get(i);
            if (TextUtils.equals(settleBean.activityRange, "1")) {
                return settleBean;
            }
        }
        return null;
    }


    /**
     * Same search over use-ticket plans for range "2".
     */
    private UseTicketPlanBean getGroupUseTicketPlan(List<UseTicketPlanBean> useTicketPlanList){
        for (int i = 0; i < useTicketPlanList.size(); i++) {
            UseTicketPlanBean ticketPlanBean = useTicketPlanList.get(i);
            if (TextUtils.equals(ticketPlanBean.activityRange, "2")) {
                return ticketPlanBean;
            }
        }
        return null;
    }
    /**
     * Same search over use-ticket plans for range "1".
     */
    private UseTicketPlanBean getSingleUseTicketPlan(List<UseTicketPlanBean> useTicketPlanList){
        for (int i = 0; i < useTicketPlanList.size(); i++) {
            UseTicketPlanBean ticketPlanBean = useTicketPlanList.get(i);
            if (TextUtils.equals(ticketPlanBean.activityRange, "1")) {
                return ticketPlanBean;
            }
        }
        return null;
    }

    /**
     * 计算优惠金额
     */
    private double calculateActivityDiscount(ItemData activity, String seatType, String tourTypeTaste, double memberNum, double totalPrice) {

        // Returns a per-person amount. The rule is looked up with the per-person price totalPrice
        // / memberNum. Discount type "1" returns the rule amount as is; type "2" treats it as a
        // percentage of the per-person price, so 2000 for 2 people at 5 gives 2000 × 5 / 2 / 100 =
        // 50. No matching rule, or any other type, gives 0.
        double activityDiscount = 0;

        String discountType = "";
        double discountSum = 0;
        if (activity instanceof MemberActivityBean || activity instanceof UseTicketPlanBean) {

            if (activity instanceof MemberActivityBean) {
                MemberActivityRuleBean memberActivityRuleBean = findMemberActivityRule((MemberActivityBean) activity, seatType, totalPrice / memberNum);
                if (memberActivityRuleBean == null) {
                    return 0;
                }

                discountType = memberActivityRuleBean.discountType;
                discountSum =  memberActivityRuleBean.getFullBackAmount();

            } else
            if (activity instanceof UseTicketPlanBean) {
                UseTicketPlanRuleBean planRuleBean = findUseTicketPlanRule((UseTicketPlanBean) activity, seatType, totalPrice / memberNum);
                if (planRuleBean == null) {
                    return 0;
                }

                discountType = planRuleBean.discountType;
                discountSum =  planRuleBean.getFullBackAmount();
            }

            if (TextUtils.equals(discountType, "1")) {
                activityDiscount = discountSum;
            }
            else if (TextUtils.equals(discountType, "2")) {
                activityDiscount = totalPrice * discountSum / memberNum / 100;
            }



        } else if (activity instanceof DailySettleBean) {

            // Daily-settle rules also match on promotion, passed here as tourTypeTaste.
            DailySettleRuleBean dailySettleRuleBean = findDailySettleRule((DailySettleBean) activity, seatType, tourTypeTaste, totalPrice / memberNum);
            if (dailySettleRuleBean == null) {
                return 0;
            }

            discountType = dailySettleRuleBean.discountType;
            discountSum = dailySettleRuleBean.getFullBackAmount();
            if (TextUtils.equals(discountType, "1")) {
                activityDiscount = discountSum;
            }
            else if (TextUtils.equals(discountType, "2")) {
                activityDiscount = totalPrice * dailySettleRuleBean.getFullBackAmount() / memberNum / 100;
            }
        }
        else if (activity instanceof ExtendTicketPlanBean) {


            ExtendTicketPlanRuleBean extendTicketPlanRuleBean = findExtendTicketPlanRule((ExtendTicketPlanBean) activity, seatType, totalPrice / memberNum);
            if (extendTicketPlanRuleBean == null) {
                return 0;
            }

            discountType = extendTicketPlanRuleBean.extendTicketType;
            discountSum = extendTicketPlanRuleBean.getTicketAmount();
            if (TextUtils.equals(discountType, "1")) {
                activityDiscount = discountSum;
            }
            else if (TextUtils.equals(discountType, "2")) {
                activityDiscount = totalPrice * extendTicketPlanRuleBean.getTicketAmount() / memberNum / 100;
            }
        }

        return activityDiscount;
    }

    /**
     * 查找一个会员活动对应当前座位及金额的规则
     */
    private MemberActivityRuleBean findMemberActivityRule(MemberActivityBean memberActivity, String seatType, double perPrice) {
        // Returns the first rule whose priceType equals seatType or is "0" and whose expense
        // amount is at most perPrice; sortMemberRules sets the order. Null rules are skipped, and
        // a null rule list gives null.
        if (memberActivity.rules != null){

            for (int i = 0; i < memberActivity.rules.size(); i++) {
                MemberActivityRuleBean activityRuleBean = memberActivity.rules.get(i);
                if (activityRuleBean != null) {
                    if ((TextUtils.equals(activityRuleBean.priceType, seatType) || TextUtils.equals(activityRuleBean.priceType, "0"))
                            && perPrice >= activityRuleBean.getExpenseAmount()) {
                        return activityRuleBean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 查找日结活动对应当前座位、促销类型及人均金额的规则
     */
    private DailySettleRuleBean findDailySettleRule(DailySettleBean dailySettle, String seatType, String tourTypeTaste, double perPrice) {
        // Like the member lookup, but promotion must also equal tourTypeTaste or be "0". A rule
        // with priceType "0", promotion "2" and expense 800 matches price type "1" with promotion
        // "2" at 900 per person, but not at 700.
        if (dailySettle.rules != null){

            for (int i = 0; i < dailySettle.rules.size(); i++) {
                DailySettleRuleBean dailySettleRuleBean = dailySettle.rules.get(i);
                if (dailySettleRuleBean != null) {
                    if ((TextUtils.equals(dailySettleRuleBean.priceType, seatType) || TextUtils.equals(dailySettleRuleBean.priceType, "0"))
                            && (TextUtils.equals(dailySettleRuleBean.promotion, tourTypeTaste) || TextUtils.equals(dailySettleRuleBean.promotion, "0"))
                            && perPrice >= dailySettleRuleBean.getExpenseAmount()) {
                        return dailySettleRuleBean;
                    }
                }
            }
        }

        return null;
    }
    /**
     * 查找使用票券活动对应当前座位及金额的规则
     */
    private UseTicketPlanRuleBean findUseTicketPlanRule(UseTicketPlanBean useTicketPlanBean, String seatType, double perPrice) {
        // Same first-match lookup over use-ticket rules, matching on priceType and expense.
        if (useTicketPlanBean.rules != null){

            for (int i = 0; i < useTicketPlanBean.rules.size(); i++) {
                UseTicketPlanRuleBean activityRuleBean = useTicketPlanBean.rules.get(i);
                if (activityRuleBean != null) {
                    if ((TextUtils.equals(activityRuleBean.priceType, seatType) || TextUtils.equals(activityRuleBean.priceType, "0"))
                            && perPrice >= activityRuleBean.getExpenseAmount()) {
                        return activityRuleBean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 查找送票活动对应当前座位及金额的规则
     */
    private ExtendTicketPlanRuleBean findExtendTicketPlanRule(ExtendTicketPlanBean extendTicketPlanBean, String seatType, double perPrice) {
        // Same first-match lookup over extend-ticket rules, matching on priceType and expense.
        if (extendTicketPlanBean.rules != null){

            for (int i = 0; i < extendTicketPlanBean.rules.size(); i++) {
                ExtendTicketPlanRuleBean  activityRuleBean = extendTicketPlanBean.rules.get(i);
                if (activityRuleBean != null) {
                    if ((TextUtils.equals(activityRuleBean.priceType, seatType) || TextUtils.equals(activityRuleBean.priceType, "0"))
                            && perPrice >= activityRuleBean.getExpenseAmount()) {
                        return activityRuleBean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 更新下一步按钮
     */
    protected void updateNextStepButton(GroupInfoBean groupInfo) {
        // Enables the button only when the group's status allows it (activeStatus "1" for
        // bookingType "1", scheduleStatus "5" for "2"), at least one seat is entered, and the
        // account type is not ACCOUNT_TYPE_1. Statuses "3" and "6" show 已锁定. Other blocked
        // statuses keep the current text, and a null group resets to a disabled 下一步.
        if (groupInfo != null) {
            if ((TextUtils.equals(bookingType, "1") && TextUtils.equals(groupInfo.activeStatus, "1"))
                    || (TextUtils.equals(bookingType, "2") && TextUtils.equals(groupInfo.scheduleStatus, "5"))) {
                int countSeats = countSeats(groupInfo.prices);
                if (countSeats > 0 && !TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_1)) {
                    bookButton.setEnabled(true);
                    bookButton.setBackgroundResource(R.drawable.common_main_ripple);
                    bookButton.setText("下一步");
                }
                else {
                    bookButton.setEnabled(false);
                    bookButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.LightGray));
                    bookButton.setText("下一步");
                }
            }
            else {
                bookButton.setEnabled(false);
                bookButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.LightGray));

                if (TextUtils.equals(bookingType, "1") && TextUtils.equals(groupInfo.activeStatus, "3")) {
                    bookButton.setText("已锁定");
                }
                else if (TextUtils.equals(bookingType, "2") && TextUtils.equals(groupInfo.scheduleStatus, "6")) {
                    bookButton.setText("已锁定");
                }
            }
        }
        else {
            bookButton.setEnabled(false);
            bookButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.LightGray));
            bookButton.setText("下一步");
        }
    }

    /**
     * Returns the go leg's flight number for segType "1" and the return leg's for "2", only when
     * that leg is an AirTicketBean; otherwise an empty string.
     */
    protected String getFlightNo(TicketData selectFlightData, String segType) {
        if (selectFlightData != null) {
            if (TextUtils.equals("1", segType)) {
                if (selectFlightData.goData instanceof AirTicketBean) {
                    return ((AirTicketBean)selectFlightData.goData).flightNo;
                }
            }
            else if (TextUtils.equals("2", segType)) {
                if (selectFlightData.backData instanceof AirTicketBean) {
                    return ((AirTicketBean)selectFlightData.backData).flightNo;
                }
            }
        }

        return "";
    }

    /**
     * Same as getFlightNo for train legs, reading trainNo from TrainTicketBean.
     */
    protected String getTrainNo(TicketData selectFlightData, String segType) {
        if (selectFlightData != null) {
            if (TextUtils.equals("1", segType)) {
                if (selectFlightData.goData instanceof TrainTicketBean) {
                    return ((TrainTicketBean)selectFlightData.goData).trainNo;
                }
            }
            else if (TextUtils.equals("2", segType)) {
                if (selectFlightData.backData instanceof TrainTicketBean) {
                    return ((TrainTicketBean)selectFlightData.backData).trainNo;
                }
            }
        }

        return "";
    }

    /**
     * Returns the leg's cabin offAmount when both the leg and its seat are air types, else 0.
     */
    protected double getSeatOffAmount(TicketData ticket, String segType) {
        if (ticket != null) {
            if (TextUtils.equals("1", segType)) {
                if (ticket.goData instanceof AirTicketBean) {
                    if (ticket.goSeatData instanceof AirTicketCabinBean) {
                        return ((AirTicketCabinBean)ticket.goSeatData).getOffAmount();
                    }
                }
            }
            else if (TextUtils.equals("2", segType)) {
                if (ticket.backData instanceof AirTicketBean) {
                    if (ticket.backSeatData instanceof AirTicketCabinBean) {
                        return ((AirTicketCabinBean)ticket.backSeatData).getOffAmount();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Adds the construction fee and fuel tax of each air leg and the go seat's getTwoPrice().
     * buildTicketBriefs uses it for tourists whose air ticket type is "3".
     */
    protected double getAdultAirFeeTotal(TicketData ticketData) {
        double airFeeTotal = 0;
        if (ticketData != null) {
            if (ticketData.goData instanceof AirTicketBean) {
                AirTicketBean goTicketData = (AirTicketBean) (ticketData.goData);
                airFeeTotal += goTicketData.getAirConstructionFee() + goTicketData.getFuelTax();

                if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                    airFeeTotal += ((AirTicketCabinBean)(ticketData.goSeatData)).getTwoPrice();
                }
            }

            if (ticketData.backData instanceof AirTicketBean) {
                AirTicketBean backTicketData = (AirTicketBean) (ticketData.backData);
                airFeeTotal += backTicketData.getAirConstructionFee() + backTicketData.getFuelTax();
            }
        }

        return airFeeTotal;
    }

    /**
     * Child counterpart using the child group-ticket construction fee and fuel tax.
     */
    protected double getChildAirFeeTotal(TicketData ticketData) {
        double airFeeTotal = 0;
        if (ticketData != null) {
            if (ticketData.goData instanceof AirTicketBean) {
                AirTicketBean goTicketData = (AirTicketBean) (ticketData.goData);
                airFeeTotal += goTicketData.getAirConstructionFeeChildTuanPiao() + goTicketData.getFuelTaxChildTuanPiao();

                if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                    airFeeTotal += ((AirTicketCabinBean)(ticketData.goSeatData)).getTwoPrice();
                }
            }

            if (ticketData.backData instanceof AirTicketBean) {
                AirTicketBean backTicketData = (AirTicketBean) (ticketData.backData);
                airFeeTotal += backTicketData.getAirConstructionFeeChildTuanPiao() + backTicketData.getFuelTaxChildTuanPiao();
            }
        }

        return airFeeTotal;
    }

    /**
     * With valuation traffic, the adult air price comes from valuationTrafficData: on segType "1"
     * for traffic types "2" and "4", on segType "2" only for type "5", and 0 for type "2" on
     * segType "2". Otherwise it is the leg's construction fee, fuel tax and seat sale price. Every
     * other case returns 0.
     */
    protected double getAdultAirPrice(TicketData ticketData, String segType) {
        if (ticketData != null) {

            if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
                if (TextUtils.equals("1", segType)) {
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                        return ticketData.valuationTrafficData.getAirAdultPrice();
                    }
                    else
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
                        return ticketData.valuationTrafficData.getAirAdultPrice();
                    }
                }
                else
                if (TextUtils.equals("2", segType)) {
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                        return 0;
                    }
                    else
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
                        return ticketData.valuationTrafficData.getAirAdultPrice();
                    }
                }
            }
            else {
                if (TextUtils.equals("1", segType)) {
                    if (ticketData.goData instanceof AirTicketBean) {
                        AirTicketBean goTicketData = (AirTicketBean) (ticketData.goData);
                        double airPrice = goTicketData.getAirConstructionFee() + goTicketData.getFuelTax();
                        if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                            airPrice += ((AirTicketCabinBean)(ticketData.goSeatData)).getSalePrice();
                        }

                        return airPrice;
                    }
                }
                else
                if (TextUtils.equals("2", segType)) {
                    if (ticketData.backData instanceof AirTicketBean) {
                        AirTicketBean backTicketData = (AirTicketBean) (ticketData.backData);
                        double airPrice = backTicketData.getAirConstructionFee() + backTicketData.getFuelTax();
                        if (ticketData.backSeatData instanceof AirTicketCabinBean) {
                            airPrice += ((AirTicketCabinBean)(ticketData.backSeatData)).getSalePrice();
                        }

                        return airPrice;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Without valuation traffic, a child pays the child fuel tax plus half of the full fare
     * rounded up. The full fare is the seat price divided by getDiscount(), or by 1 when that is
     * 0. A price of 600 with discount 0.6 gives a full fare of 1000, so 500 plus the tax. A
     * formatting failure leaves the fare part at 0.
     */
    protected double getChildAirPrice(TicketData ticketData, String segType) {
        if (ticketData != null) {

            if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
                if (TextUtils.equals("1", segType)) {
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                        return ticketData.valuationTrafficData.getAirChildPrice();
                    }
                    else
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
                        return ticketData.valuationTrafficData.getAirChildPrice();
                    }
                }
                else
                if (TextUtils.equals("2", segType)) {
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                        return 0;
                    }
                    else
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
                        return ticketData.valuationTrafficData.getAirChildPrice();
                    }
                }
            }
            else {
                if (TextUtils.equals("1", segType)) {
                    if (ticketData.goData instanceof AirTicketBean) {
                        AirTicketBean goTicketData = (AirTicketBean) (ticketData.goData);
                        double airPrice = goTicketData.getFuelTaxChild();
                        double dChildPrice = 0;
                        if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                            AirTicketCabinBean goSeatData = (AirTicketCabinBean) (ticketData.goSeatData);
                            double offAmount = goSeatData.getDiscount();
                            String fullPrice = CommonUtils.formatTwoDecimals(goSeatData.getPrice() * 1.0 / (offAmount != 0 ? offAmount : 1) + "");
                            try {
                                // 正数向上取整
                                dChildPrice = Math.ceil(Float.parseFloat(fullPrice))/2;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        airPrice += dChildPrice;

                        return airPrice;
                    }
                }
                else
                if (TextUtils.equals("2", segType)) {
                    if (ticketData.backData instanceof AirTicketBean) {
                        AirTicketBean backTicketData = (AirTicketBean) (ticketData.backData);
                        double airPrice = backTicketData.getFuelTaxChild();
                        double dChildPrice = 0;
                        if (ticketData.backSeatData instanceof AirTicketCabinBean) {
                            AirTicketCabinBean backSeatData = (AirTicketCabinBean) (ticketData.backSeatData);
                            double offAmount = backSeatData.getDiscount();
                            String fullPrice = CommonUtils.formatTwoDecimals(backSeatData.getPrice() * 1.0 / (offAmount != 0 ? offAmount : 1) + "");
                            try {
                                // 正数向上取整
                                dChildPrice = Math.ceil(Float.parseFloat(fullPrice))/2;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        airPrice += dChildPrice;

                        return airPrice;
                    }
                }
            }
        }

        return 0;
    }
	/**
	 * 获取成人火车票价格
	 */
	protected double getAdultTicketPrice(TicketData ticketData, String goType) {
		// With valuation traffic, goType "1" takes the train adult price for types "5" and "3",
		// and goType "2" for type "4", with type "3" giving 0 there. Otherwise it reads the go or
		// return seat price, and any goType other than "1" counts as return.
		double price = 0;
		if (ticketData != null) {
			if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
				if (TextUtils.equals("1", goType)) {
					if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
						price = ticketData.valuationTrafficData.getTrainAdultPrice();

					} else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {

						price = ticketData.valuationTrafficData.getTrainAdultPrice();
					}
				} else if (TextUtils.equals("2", goType)) {
					if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
						price = ticketData.valuationTrafficData.getTrainAdultPrice();

					}else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {
						price = 0;
					}

				}
			}else{
				if (TextUtils.equals("1", goType)) {
					if (ticketData.goSeatData instanceof TrainTicketSeatBean) {
						TrainTicketSeatBean mTrainTicketSeatBean = (TrainTicketSeatBean) ticketData.goSeatData;
						price = mTrainTicketSeatBean.getPrice();
					}

				} else {
					if (ticketData.backSeatData instanceof TrainTicketSeatBean) {
						TrainTicketSeatBean mTrainTicketSeatBean = (TrainTicketSeatBean) ticketData.backSeatData;
						price = mTrainTicketSeatBean.getPrice();
					}

				}
			}

		}
		return price;
	}

	/**
	 * 获取儿童火车票价格
	 */
	protected double getChildTicketPrice(TicketData ticketData, String goType) {
		// Without valuation traffic, the seat price is rounded up before halving: 101.5 becomes
		// 102, then 51.
		double price = 0;
		if (ticketData != null) {

			if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
				if (TextUtils.equals("1", goType)) {
					if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
						price = ticketData.valuationTrafficData.getTrainChildPrice();

					} else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {

						price = ticketData.valuationTrafficData.getTrainChildPrice();
					}
				} else if (TextUtils.equals("2", goType)) {
					if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
						price = ticketData.valuationTrafficData.getTrainChildPrice();

					}else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {
						price = 0;
					}

				}
			} else {
				if (TextUtils.equals("1", goType)) {
					if (ticketData.goSeatData instanceof TrainTicketSeatBean) {
						TrainTicketSeatBean mTrainTicketSeatBean = (TrainTicketSeatBean) ticketData.goSeatData;
						price = Math.ceil(mTrainTicketSeatBean.getPrice()) / 2d;
					}

				} else {
					if (ticketData.backSeatData instanceof TrainTicketSeatBean) {
						TrainTicketSeatBean mTrainTicketSeatBean = (TrainTicketSeatBean) ticketData.backSeatData;
						price = Math.ceil(mTrainTicketSeatBean.getPrice()) / 2d;

					}

				}
			}
		}
		return price;
	}


	/**
	 * 填充交通票和保险的价格明细，返回其总价
	 */
	protected double fillPriceDetail(LinearLayout linearLayout, TicketData ticketData, List<GroupOrderTouristBean> touristBeans, List<AirInsuranceBean> airInsuranceBeans, List<TrainInsuranceBean> trainInsuranceBeans) {
		// Adds detail rows for air tickets, train tickets and insurance to linearLayout and
		// returns their sum. Air adds price × count less offAmount × count, train adds price ×
		// count, each air insurance adds its settlement price per air ticket, and the first train
		// insurance adds its unit price per train ticket. Users without permission get an extra
		// row with the total air discount.
		double allPrice = 0;
		List<TicketBriefBean> ticketAirBriefBeans = new ArrayList<>();
		List<TicketBriefBean> ticketTrainBriefBeans = new ArrayList<>();
		if (ticketData != null && EmptyUtils.isNotEmpty(touristBeans)) {
			buildTicketBriefs(ticketData, touristBeans, ticketAirBriefBeans, ticketTrainBriefBeans);
			//飞机票
			if (EmptyUtils.isNotEmpty(ticketAirBriefBeans)) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_head_item, null);
				TextView nameTv = (TextView) view.findViewById(R.id.name_text);
				nameTv.setText("机票（含机建+燃油费用）");
				linearLayout.addView(view);
				double ernieTotal = 0;
				for (int i = 0; i < ticketAirBriefBeans.size(); i++) {
					View item = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
					TextView name1Tv = (TextView) item.findViewById(R.id.name_text);
					TextView price1Tv = (TextView) item.findViewById(R.id.single_price_text);
					TextView price2Tv = (TextView) item.findViewById(R.id.price_text);
					TextView countTv = (TextView) item.findViewById(R.id.count_text);
					TicketBriefBean bean = ticketAirBriefBeans.get(i);
					double price = bean.price * bean.ticketCount;
					double offPrice = bean.offAmount * bean.ticketCount;
					ernieTotal = ernieTotal + offPrice;
					allPrice = allPrice + price - offPrice;
					if (TextUtils.equals(bean.ticketType, "3")) {
						name1Tv.setText(bean.priceTypeName + "（往返）");
					} else {
						// Air rows are labelled as round trip for ticketType "3" or valuation
						// traffic types "2" and "3"; otherwise they show the flight number when
						// one is known.
						if (ticketData.valuationTrafficData != null &&
								ticketData.isValuationTraffic &&
								(TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2") ||
										TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3"))) {
							name1Tv.setText(bean.priceTypeName + "（往返）");
						} else {
							if (EmptyUtils.isNotEmpty(bean.trafficNo)) {
								name1Tv.setText(bean.priceTypeName + "（" + bean.trafficNo + "）");
							} else {
								name1Tv.setText(bean.priceTypeName);
							}
						}
					}
					price1Tv.setText(CommonUtils.formatDecimalTrimmed(bean.price + ""));
					price2Tv.setText(CommonUtils.formatDecimalTrimmed(price + ""));
					countTv.setText(bean.ticketCount + "");
					linearLayout.addView(item);
				}
				if (!UserSession.INSTANCE.checkPermission()) {
					//展示机票-机建油费的估计优惠金额。
					if (ernieTotal > 0) {
						View offAmountAirTicketItem = LayoutInflater.from(getContext()).inflate(R.layout.tour_airticket_offamount_item, null);
						TextView price2Tv = (TextView) offAmountAirTicketItem.findViewById(R.id.price_text);
						price2Tv.setText(CommonUtils.formatDecimalTrimmed(ernieTotal + ""));
						linearLayout.addView(offAmountAirTicketItem);
					}
				}
			}
			//火车票
			if (EmptyUtils.isNotEmpty(ticketTrainBriefBeans)) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_head_item, null);
				TextView nameTv = (TextView) view.findViewById(R.id.name_text);
				nameTv.setText("火车票");
				linearLayout.addView(view);
				//先整合
				Map<String, List<TicketBriefBean>> ticketBriefMap = new LinkedHashMap<>();
				// Train briefs with the same name, number, price and direction are merged into one
				// row. For example, 2 adult e-tickets and 1 adult paper ticket on the same train
				// become one 成人 row of 3. The LinkedHashMap keeps first-seen order.
				for (TicketBriefBean bean : ticketTrainBriefBeans) {
					String key = bean.priceTypeName + bean.trafficNo + bean.price + bean.goType;
					if (ticketBriefMap.containsKey(key)) {
						ticketBriefMap.get(key).add(bean);
					} else {
						List<TicketBriefBean> briefBeanList = new ArrayList<>();
						briefBeanList.add(bean);
						ticketBriefMap.put(key, briefBeanList);
					}
				}
				//再合并
				List<TicketBriefBean> ticketBriefsByMerge = new ArrayList<>();
				for (Map.Entry<String, List<TicketBriefBean>> entry : ticketBriefMap.entrySet()) {
					List<TicketBriefBean> list = entry.getValue();
					if (EmptyUtils.isNotEmpty(list)) {
						TicketBriefBean bean = list.get(0);
						int count = 0;
						for (int j = 0; j < list.size(); j++) {
							count = count + list.get(j).ticketCount;
						}
						// The merged count is written into the first bean of each group, so that
						// bean object now carries the combined count.
						bean.ticketCount = count;
						ticketBriefsByMerge.add(bean);
					}
				}
				for (int i = 0; i < ticketBriefsByMerge.size(); i++) {
					View item = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
					TextView name1Tv = (TextView) item.findViewById(R.id.name_text);
					TextView price1Tv = (TextView) item.findViewById(R.id.single_price_text);
					TextView price2Tv = (TextView) item.findViewById(R.id.price_text);
					TextView countTv = (TextView) item.findViewById(R.id.count_text);
					TicketBriefBean bean = ticketBriefsByMerge.get(i);
					double price = bean.price * bean.ticketCount;
					allPrice = allPrice + price;
					if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null && TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {
						name1Tv.setText(bean.priceTypeName + "（往返）");
					} else {
						if (EmptyUtils.isNotEmpty(bean.trafficNo)) {
							name1Tv.setText(bean.priceTypeName + "（" + bean.trafficNo + "）");
						} else {
							name1Tv.setText(bean.priceTypeName);
						}
					}
					price1Tv.setText(CommonUtils.formatDecimalTrimmed(bean.price + ""));
					price2Tv.setText(CommonUtils.formatDecimalTrimmed(price + ""));
					countTv.setText(bean.ticketCount + "");
					linearLayout.addView(item);
				}
			}
		}
		int ticketCount = 0;
		//飞机保险
		if (EmptyUtils.isNotEmpty(airInsuranceBeans)) {
			//购买的保险数量跟飞机票购买数量一致
			for (int x = 0; x < ticketAirBriefBeans.size(); x++) {
				TicketBriefBean bean = ticketAirBriefBeans.get(x);
				ticketCount = ticketCount + bean.ticketCount;
			}
			if (ticketCount > 0) {
				for (int x = 0; x < airInsuranceBeans.size(); x++) {
					AirInsuranceBean bean = airInsuranceBeans.get(x);
					View item = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
					TextView name1Tv = (TextView) item.findViewById(R.id.name_text);
					TextView price1Tv = (TextView) item.findViewById(R.id.single_price_text);
					TextView price2Tv = (TextView) item.findViewById(R.id.price_text);
					TextView countTv = (TextView) item.findViewById(R.id.count_text);
					if (TextUtils.equals(bean.insurancetype, "1")) {
						name1Tv.setText("航空意外险");
					} else {
						name1Tv.setText("航空延误险");
					}
					price1Tv.setText(CommonUtils.formatDecimalTrimmed(bean.settlementprice));
					allPrice = allPrice + bean.getSettlementprice() * ticketCount;
					price2Tv.setText(CommonUtils.formatDecimalTrimmed((bean.getSettlementprice() * ticketCount) + ""));
					countTv.setText(ticketCount + "");
					linearLayout.addView(item);
				}
			}
		}
		//火车保险
		if (EmptyUtils.isNotEmpty(trainInsuranceBeans)) {
			//只添加一个火车意外险
			int trainTicketCount = 0;
			//购买的保险数量跟火车票购买数量一致
			for (int x = 0; x < ticketTrainBriefBeans.size(); x++) {
				TicketBriefBean bean = ticketTrainBriefBeans.get(x);
				trainTicketCount = trainTicketCount + bean.ticketCount;
			}
			if (trainTicketCount > 0) {
				TrainInsuranceBean trainInsuranceBean = trainInsuranceBeans.get(0);
				View item = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
				TextView name1Tv = (TextView) item.findViewById(R.id.name_text);
				TextView price1Tv = (TextView) item.findViewById(R.id.single_price_text);
				TextView price2Tv = (TextView) item.findViewById(R.id.price_text);
				TextView countTv = (TextView) item.findViewById(R.id.count_text);
				name1Tv.setText(trainInsuranceBean.insureTypeName);
				price1Tv.setText(CommonUtils.formatDecimalTrimmed(trainInsuranceBean.insureUnitPrice));
				allPrice = allPrice + trainInsuranceBean.getInsureUnitPrice() * trainTicketCount;
				price2Tv.setText(CommonUtils.formatDecimalTrimmed((trainInsuranceBean
						.getInsureUnitPrice() * trainTicketCount) + ""));
				countTv.setText(trainTicketCount + "");
				linearLayout.addView(item);
			}
		}
		return allPrice;
	}
    protected String lineId;

    // region ticket
    protected void buildTicketBriefs(TicketData ticketData, List<GroupOrderTouristBean> listTourist,
                                     List<TicketBriefBean> listTicketBrief, List<TicketBriefBean> listRrainBrief) {
        // Counts tickets per passenger type and leg into twelve accumulators: adult or child, for
        // air, train or paper train, on the go or return leg. Non-empty air accumulators go to
        // listTicketBrief and train and paper ones to listRrainBrief, in a fixed order. All prices
        // and discounts are computed once up front. A leg with no positive adult price is skipped.
        TicketBriefBean adultAirGo = new TicketBriefBean("1", "1");
        TicketBriefBean adultAirBack = new TicketBriefBean("1", "2");
        TicketBriefBean childAirGo = new TicketBriefBean("2", "1");
        TicketBriefBean childAirBack = new TicketBriefBean("2", "2");
        TicketBriefBean adultTrainGo = new TicketBriefBean("1", "1");
        TicketBriefBean adultTrainBack = new TicketBriefBean("1", "2");
        TicketBriefBean childTrainGo = new TicketBriefBean("2", "1");
        TicketBriefBean childTrainBack = new TicketBriefBean("2", "2");
        TicketBriefBean adultPaperGo = new TicketBriefBean("1", "1");
        TicketBriefBean adultPaperBack = new TicketBriefBean("1", "2");
        TicketBriefBean childPaperGo = new TicketBriefBean("2", "1");
        TicketBriefBean childPaperBack = new TicketBriefBean("2", "2");

        // Computed once per call; every tourist's ticket on a given leg uses these same values.
        double offAmountGo = getSeatOffAmount(ticketData, "1");
        double offAmountBack = getSeatOffAmount(ticketData, "2");
        double adultAirPriceGo = getAdultAirPrice(ticketData, "1");
        double adultAirPriceBack = getAdultAirPrice(ticketData, "2");
        double childAirPriceGo = getChildAirPrice(ticketData, "1");
        double childAirPriceBack = getChildAirPrice(ticketData, "2");
        double adultTrainPriceGo = getAdultTicketPrice(ticketData, "1");
        double adultTrainPriceBack = getAdultTicketPrice(ticketData, "2");
        double childTrainPriceGo = getChildTicketPrice(ticketData, "1");
        double childTrainPriceBack = getChildTicketPrice(ticketData, "2");
        String flightNoGo = getFlightNo(ticketData, "1");
        String flightNoBack = getFlightNo(ticketData, "2");
        String trainNoGo = getTrainNo(ticketData, "1");
        String trainNoBack = getTrainNo(ticketData, "2");

        // 去程/返程出发日期，用于按出生日期判断是否为儿童
        String departureDateGo = "";
        String departureDateBack = "";
        String priceType;
        String date;
        // With valuation traffic, only one departure date is kept: the return date when goType is
        // "2" and backType is "1", otherwise the departure date. Without valuation traffic, each
        // air leg supplies its own depDate.
        if (ticketData != null) {
            if (ticketData.isValuationTraffic && ticketData.trafficInfoData != null) {
                if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "1")) {
                    if (EmptyUtils.isNotEmpty(ticketData.trafficInfoData.returnDate) && ticketData.trafficInfoData.returnDate.length() >= 10) {
                        departureDateBack = ticketData.trafficInfoData.returnDate.substring(0, 10);
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(ticketData.trafficInfoData.departureDate) && ticketData.trafficInfoData.departureDate.length() >= 10) {
                        departureDateGo = ticketData.trafficInfoData.departureDate.substring(0, 10);
                    }
                }
            } else {
                if (ticketData.goData instanceof AirTicketBean) {
                    departureDateGo = ((AirTicketBean) ticketData.goData).depDate;
                }
                if (ticketData.backData instanceof AirTicketBean) {
                    departureDateBack = ((AirTicketBean) ticketData.backData).depDate;
                }
            }
        }

        for (int i = 0; i < listTourist.size(); i++) {
            GroupOrderTouristBean touristBean = listTourist.get(i);

            // ID type "1" takes the birth date from the ID number; every other type uses birthday.
            if (TextUtils.equals("1", touristBean.idCardType)) {
                date = CommonUtils.extractBirthDate(touristBean.idNumber);
            } else {
                date = touristBean.birthday;
            }

            // __airTicketSelectType "1" counts only the go leg, "2" only the return leg, and "3"
            // both legs.
            if (TextUtils.equals(touristBean.__airTicketSelectType, "1")) {
                if (adultAirPriceGo > 0) {
                    if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateGo)) {
                        // For air, a passenger is a child when under 12 at the leg's departure,
                        // provided both dates are known; otherwise __priceType decides, with "2"
                        // counting as a child.
                        priceType = CommonUtils.isUnder12(date.replace("-", ""), departureDateGo, "yyyy-MM-dd") ? "2" : "1";
                    } else {
                        priceType = touristBean.__priceType;
                    }
                    if (TextUtils.equals(priceType, "2")) {
                        childAirGo.ticketCount++;
                        childAirGo.priceTypeName = "儿童";
                        childAirGo.trafficNo = flightNoGo;
                        // __airTicketProp "1" charges the child the adult fare and discount.
                        // Otherwise the child fare applies, and the discount is dropped when it
                        // exceeds that fare: a fare of 300 with 350 off gets 0 off.
                        if (TextUtils.equals(touristBean.__airTicketProp, "1")) {
                            childAirGo.price = adultAirPriceGo;
                            childAirGo.offAmount = offAmountGo;
                        } else {
                            childAirGo.price = childAirPriceGo;
                            if (childAirPriceGo >= offAmountGo) {
                                childAirGo.offAmount = offAmountGo;
                            } else {
                                childAirGo.offAmount = 0;
                            }
                        }
                    } else {
                        adultAirGo.ticketCount++;
                        adultAirGo.priceTypeName = "成人";
                        adultAirGo.trafficNo = flightNoGo;
                        adultAirGo.price = adultAirPriceGo;
                        adultAirGo.offAmount = offAmountGo;
                    }
                }
            } else if (TextUtils.equals(touristBean.__airTicketSelectType, "2")) {
                if (adultAirPriceBack > 0) {
                    if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateBack)) {
                        priceType = CommonUtils.isUnder12(date.replace("-", ""), departureDateBack, "yyyy-MM-dd") ? "2" : "1";
                    } else {
                        priceType = touristBean.__priceType;
                    }
                    if (TextUtils.equals(priceType, "2")) {
                        childAirBack.ticketCount++;
                        childAirBack.priceTypeName = "儿童";
                        childAirBack.trafficNo = flightNoBack;
                        if (TextUtils.equals(touristBean.__airTicketProp, "1")) {
                            childAirBack.price = adultAirPriceBack;
                            childAirBack.offAmount = offAmountBack;
                        } else {
                            childAirBack.price = childAirPriceBack;
                            if (childAirPriceBack >= offAmountBack) {
                                childAirBack.offAmount = offAmountBack;
                            } else {
                                childAirBack.offAmount = 0;
                            }
                        }
                    } else {
                        adultAirBack.ticketCount++;
                        adultAirBack.priceTypeName = "成人";
                        adultAirBack.trafficNo = flightNoBack;
                        adultAirBack.price = adultAirPriceBack;
                        adultAirBack.offAmount = offAmountBack;
                    }
                }
            } else if (TextUtils.equals(touristBean.__airTicketSelectType, "3")) {
                // Air ticket type "3" puts the whole trip on the return accumulators at the
                // combined fee total, marked ticketType "3", and only when the adult fee total is
                // positive.
                if (TextUtils.equals(touristBean.__airTicketType, "3")) {
                    double adultAirFeeTotal = getAdultAirFeeTotal(ticketData);
                    double childAirFeeTotal = getChildAirFeeTotal(ticketData);
                    if (adultAirFeeTotal > 0) {
                        if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateGo)) {
                            priceType = CommonUtils.isUnder12(date.replace("-", ""), departureDateGo, "yyyy-MM-dd") ? "2" : "1";
                        } else {
                            priceType = touristBean.__priceType;
                        }
                        if (TextUtils.equals(priceType, "2")) {
                            childAirBack.ticketCount++;
                            childAirBack.priceTypeName = "儿童";
                            childAirBack.trafficNo = flightNoBack;
                            childAirBack.ticketType = "3";
                            childAirBack.price = childAirFeeTotal;
                            childAirBack.offAmount = offAmountBack;
                        } else {
                            adultAirBack.ticketCount++;
                            adultAirBack.priceTypeName = "成人";
                            adultAirBack.trafficNo = flightNoBack;
                            adultAirBack.ticketType = "3";
                            adultAirBack.price = adultAirFeeTotal;
                            adultAirBack.offAmount = offAmountBack;
                        }
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateGo)) {
                        date = date.replace("-", "");
                        priceType = CommonUtils.isUnder12(date, departureDateGo, "yyyy-MM-dd") ? "2" : "1";
                    } else {
                        priceType = touristBean.__priceType;
                    }
                    if (TextUtils.equals(priceType, "2")) {
                        if (adultAirPriceGo > 0) {
                            childAirGo.ticketCount++;
                            childAirGo.priceTypeName = "儿童";
                            childAirGo.trafficNo = flightNoGo;
                            if (TextUtils.equals(touristBean.__airTicketProp, "1")) {
                                childAirGo.price = adultAirPriceGo;
                                childAirGo.offAmount = offAmountGo;
                            } else {
                                childAirGo.price = childAirPriceGo;
                                if (childAirPriceGo >= offAmountGo) {
                                    childAirGo.offAmount = offAmountGo;
                                } else {
                                    childAirGo.offAmount = 0;
                                }
                            }
                        }
                    } else {
                        if (adultAirPriceGo > 0) {
                            adultAirGo.ticketCount++;
                            adultAirGo.priceTypeName = "成人";
                            adultAirGo.trafficNo = flightNoGo;
                            adultAirGo.price = adultAirPriceGo;
                            adultAirGo.offAmount = offAmountGo;
                        }
                    }

                    if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateBack)) {
                        priceType = CommonUtils.isUnder12(date.replace("-", ""), departureDateBack, "yyyy-MM-dd") ? "2" : "1";
                    } else {
                        priceType = touristBean.__priceType;
                    }
                    if (TextUtils.equals(priceType, "2")) {
                        if (adultAirPriceBack > 0) {
                            childAirBack.ticketCount++;
                            childAirBack.priceTypeName = "儿童";
                            childAirBack.trafficNo = flightNoBack;
                            if (TextUtils.equals(touristBean.__airTicketProp, "1")) {
                                childAirBack.price = adultAirPriceBack;
                                childAirBack.offAmount = offAmountBack;
                            } else {
                                childAirBack.price = childAirPriceBack;
                                if (childAirPriceBack >= offAmountBack) {
                                    childAirBack.offAmount = offAmountBack;
                                } else {
                                    childAirBack.offAmount = 0;
                                }
                            }
                        }
                    } else {
                        if (adultAirPriceBack > 0) {
                            adultAirBack.ticketCount++;
                            adultAirBack.priceTypeName = "成人";
                            adultAirBack.trafficNo = flightNoBack;
                            adultAirBack.price = adultAirPriceBack;
                            adultAirBack.offAmount = offAmountBack;
                        }
                    }
                }
            }

            // Train tickets rely on __priceType alone, with no age check. Children's paper tickets
            // are charged the adult price and kept in separate accumulators.
            if (TextUtils.equals(touristBean.__trainTicketSelectType, "1")) {
                if (adultTrainPriceGo > 0) {
                    if (TextUtils.equals(touristBean.__priceType, "2")) {
                        if (touristBean.__paperTicket) {
                            childPaperGo.ticketCount++;
                            childPaperGo.priceTypeName = "儿童配送票";
                            childPaperGo.trafficNo = trainNoGo;
                            childPaperGo.paperTicket = touristBean.__paperTicket;
                            childPaperGo.price = adultTrainPriceGo;
                        } else {
                            childTrainGo.ticketCount++;
                            childTrainGo.priceTypeName = "儿童";
                            childTrainGo.trafficNo = trainNoGo;
                            childTrainGo.paperTicket = touristBean.__paperTicket;
                            childTrainGo.price = childTrainPriceGo = childTrainPriceGo;
                        }
                    } else {
                        adultTrainGo.ticketCount++;
                        adultTrainGo.priceTypeName = "成人";
                        adultTrainGo.trafficNo = trainNoGo;
                        adultTrainGo.price = adultTrainPriceGo;
                        adultTrainGo.paperTicket = touristBean.__paperTicket;
                    }
                }
            } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "2")) {
                if (adultTrainPriceBack > 0) {
                    if (TextUtils.equals(touristBean.__priceType, "2")) {
                        if (touristBean.__paperTicket) {
                            childPaperBack.ticketCount++;
                            childPaperBack.priceTypeName = "儿童配送票";
                            childPaperBack.trafficNo = trainNoBack;
                            childPaperBack.paperTicket = touristBean.__paperTicket;
                            childPaperBack.price = adultTrainPriceBack;
                        } else {
                            childTrainBack.ticketCount++;
                            childTrainBack.priceTypeName = "儿童";
                            childTrainBack.trafficNo = trainNoBack;
                            childTrainBack.paperTicket = touristBean.__paperTicket;
                            childTrainPriceBack = childTrainBack.price = childTrainPriceBack;
                        }
                    } else {
                        adultTrainBack.ticketCount++;
                        adultTrainBack.priceTypeName = "成人";
                        adultTrainBack.trafficNo = trainNoBack;
                        adultTrainBack.price = adultTrainPriceBack;
                        adultTrainBack.paperTicket = touristBean.__paperTicket;
                    }
                }
            } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "3")) {
                if (TextUtils.equals(touristBean.__priceType, "2")) {
                    if (touristBean.__paperTicket) {
                        if (adultTrainPriceGo > 0) {
                            childPaperGo.ticketCount++;
                            childPaperGo.priceTypeName = "儿童配送票";
                            childPaperGo.trafficNo = trainNoGo;
                            childPaperGo.paperTicket = touristBean.__paperTicket;
                            childPaperGo.price = adultTrainPriceGo;
                        }
                        if (adultTrainPriceBack > 0) {
                            childPaperBack.ticketCount++;
                            childPaperBack.priceTypeName = "儿童配送票";
                            childPaperBack.trafficNo = trainNoBack;
                            childPaperBack.paperTicket = touristBean.__paperTicket;
                            childPaperBack.price = adultTrainPriceBack;
                        }
                    } else {
                        if (adultTrainPriceGo > 0) {
                            childTrainGo.ticketCount++;
                            childTrainGo.priceTypeName = "儿童";
                            childTrainGo.trafficNo = trainNoGo;
                            childTrainGo.paperTicket = touristBean.__paperTicket;
                            childTrainGo.price = childTrainPriceGo;
                        }
                        if (adultTrainPriceBack > 0) {
                            childTrainBack.ticketCount++;
                            childTrainBack.priceTypeName = "儿童";
                            childTrainBack.trafficNo = trainNoBack;
                            childTrainBack.paperTicket = touristBean.__paperTicket;
                            childTrainPriceBack = childTrainBack.price = childTrainPriceBack;
                        }
                    }
                } else {
                    if (touristBean.__paperTicket) {
                        if (adultTrainPriceGo > 0) {
                            adultPaperGo.ticketCount++;
                            adultPaperGo.priceTypeName = "成人";
                            adultPaperGo.trafficNo = trainNoGo;
                            adultPaperGo.price = adultTrainPriceGo;
                            adultPaperGo.paperTicket = touristBean.__paperTicket;
                        }
                        if (adultTrainPriceBack > 0) {
                            adultPaperBack.ticketCount++;
                            adultPaperBack.priceTypeName = "成人";
                            adultPaperBack.trafficNo = trainNoBack;
                            adultPaperBack.price = adultTrainPriceBack;
                            adultPaperBack.paperTicket = touristBean.__paperTicket;
                        }
                    } else {
                        if (adultTrainPriceGo > 0) {
                            adultTrainGo.ticketCount++;
                            adultTrainGo.priceTypeName = "成人";
                            adultTrainGo.trafficNo = trainNoGo;
                            adultTrainGo.price = adultTrainPriceGo;
                            adultTrainGo.paperTicket = touristBean.__paperTicket;
                        }
                        if (adultTrainPriceBack > 0) {
                            adultTrainBack.ticketCount++;
                            adultTrainBack.priceTypeName = "成人";
                            adultTrainBack.trafficNo = trainNoBack;
                            adultTrainBack.price = adultTrainPriceBack;
                            adultTrainBack.paperTicket = touristBean.__paperTicket;
                        }
                    }
                }
            }
        }

        // Empty accumulators are left out, so callers only get lines that have tickets.
        if (adultAirGo.ticketCount > 0) {
            listTicketBrief.add(adultAirGo);
        }
        if (adultAirBack.ticketCount > 0) {
            listTicketBrief.add(adultAirBack);
        }
        if (childAirGo.ticketCount > 0) {
            listTicketBrief.add(childAirGo);
        }
        if (childAirBack.ticketCount > 0) {
            listTicketBrief.add(childAirBack);
        }
        if (adultTrainGo.ticketCount > 0) {
            listRrainBrief.add(adultTrainGo);
        }
        if (adultTrainBack.ticketCount > 0) {
            listRrainBrief.add(adultTrainBack);
        }
        if (childTrainGo.ticketCount > 0) {
            listRrainBrief.add(childTrainGo);
        }
        if (childTrainBack.ticketCount > 0) {
            listRrainBrief.add(childTrainBack);
        }

        if (adultPaperGo.ticketCount > 0) {
            listRrainBrief.add(adultPaperGo);
        }
        if (adultPaperBack.ticketCount > 0) {
            listRrainBrief.add(adultPaperBack);
        }
        if (childPaperGo.ticketCount > 0) {
            listRrainBrief.add(childPaperGo);
        }
        if (childPaperBack.ticketCount > 0) {
            listRrainBrief.add(childPaperBack);
        }
    }
    // endregion

    protected ValueAnimator createHeightAnimator(final View view, int start, int end) {
        // Animates the view's height from start to end over 200 ms. Each frame replaces its layout
        // params with MATCH_PARENT-width LinearLayout params. The caller starts it.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (view != null) {
                    int value = (Integer) animator.getAnimatedValue();
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, value));
                }
            }
        });
        return animator;
    }

    /**
     * Inflates an attribute row with a yes or no icon, depending on whether isTrue is "true", and
     * appends it to layout.
     */
    private void addTagItem(LinearLayout layout, String name, String isTrue) {
        View tagItemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_tag_item, null);
        ImageView imageView = (ImageView) tagItemView.findViewById(R.id.attr_image);
        if (TextUtils.equals(isTrue, "true")) {
            imageView.setImageResource(R.drawable.tour_icon_equipment_yes_order_rest);
        } else {
            imageView.setImageResource(R.drawable.tour_icon_equipment_nothing_order_rest);
        }
        TextView tv = (TextView) tagItemView.findViewById(R.id.attr_name);
        tv.setText(name);
        layout.addView(tagItemView);
    }

    //日结、立减等优惠标签
    protected void showGroupTags(List<GroupTagBean> listGroupTags, TagLayout tagLayout) {
        // Turns tags into short labels with colours for tagLayout. 现抵券, 立减 and 日结 are shortened to
        // one character, and names containing "app" are replaced by a fixed glyph string. The
        // amount is appended except for HOUDIKOU, EXTEND_TICKET and PC_FULL_BACK. An empty or null
        // list hides the layout.
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(listGroupTags)) {
            List<String> list = new ArrayList<>();
            List<String> codeList = new ArrayList<>();

            List<Drawable> colorList = new ArrayList<>();
            if (EmptyUtils.isNotEmpty(listGroupTags)) {
                for (int i = 0; i < listGroupTags.size(); i++) {
                    GroupTagBean tagBean = listGroupTags.get(i);
                    String tagName = tagBean.tagName;
                    if (TextUtils.equals(tagBean.tagName, "现抵券")) {
                        tagName = "券";
                    } else if (TextUtils.equals(tagBean.tagName, "立减")) {
                        tagName = "减";
                    } else if (TextUtils.equals(tagBean.tagName, "日结")) {
                        tagName = "结";
                    }else if (!TextUtils.isEmpty(tagBean.tagName) && tagBean.tagName.toLowerCase().contains("app")) {
                        tagName = "\uf10b ";
                    }
                    String code = tagBean.tagCode;

                    if (!TextUtils.equals(code, DiscountType.HOUDIKOU.getCode()) &&
                            !TextUtils.equals(code, DiscountType.EXTEND_TICKET.getCode()) &&
                            !TextUtils.equals(code, DiscountType.PC_FULL_BACK.getCode())) {
                        tagName = tagName + (!TextUtils.isEmpty(tagBean.amount) ? tagBean.amount : "");
                    }

                    // A six-digit colour without # gets one. "#f03d58" yields "#ccf03d58" and
                    // "#08f03d58", the same colour at two alpha levels. Any other format falls
                    // back to a fixed red pair. A tag whose colour fails to parse is logged and
                    // left out of all three lists.
                    String tagColor = tagBean.tagColor;
                    if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                        tagColor = ("#" + tagColor);
                    }
                    try {
                        if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                            String whiteColor = tagColor.replace("#", "#cc");
                            String redColor = tagColor.replace("#", "#08");
                            Drawable drawable = DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor(whiteColor), Color.parseColor(redColor), SizeUtils.dp2px(getContext(), 5));
                            colorList.add(drawable);
                        } else {
                            Drawable drawable = DrawableUtils.createTwoColorDrawable(getContext(), ContextCompat.getColor(getContext(), com.alratec.module.line.R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(getContext(), 5));
                            colorList.add(drawable);
                        }
                        list.add(TextUtils.isEmpty(tagName) ? "" : tagName);
                        codeList.add(TextUtils.isEmpty(tagColor) ? "" : tagColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                tagLayout.setTagViewsWithDrawables(list, colorList, codeList, 9, TagItemView.class);
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }
    protected boolean isPickUp;

    /**
     * Copies chars without the character at pos: "156" with pos 1 gives "16", and a pos past the
     * end returns the text unchanged.
     */
    private String removeCharAt(CharSequence chars, int pos) {
        String newOne = "";
        for (int i = 0; i < chars.length(); i++) {
            if (i != pos) {
                newOne += chars.charAt(i);
            }
        }
        return newOne;
    }

    /**
     * Adds up inputNum over all prices, including rows with a count of 0.
     */
    private int countSeats(List<GroupInfoPriceBean> prices) {
        int seatCounts = 0;
        for (int i = 0; i < prices.size(); i++) {
            GroupInfoPriceBean price = prices.get(i);
            seatCounts += price.inputNum;
        }
        return seatCounts;
    }

    @Override
    public void onClick(View v) {
        // For users without permission, the next button first asks the server whether the group's
        // supplier is maintained and continues only when it is; otherwise a dialog explains the
        // refusal. Permitted users go straight on. Rapid repeated taps are dropped.
        if (v.getId() == R.id.next_btn) {//下一步
            if (CommonUtils.isRapidClick(200)) return;
            if (!UserSession.INSTANCE.checkPermission()) {//无权限时：非维护地接社不能下单
                showDialog();
                priceCalculator.isMaintainSupplier(TAG, groupInfo.getGroupGuid(), new RequestCallback<IsMaintainSupplierModel>() {
                    @Override
                    public void onSuccess(IsMaintainSupplierModel data) {
                        handleMaintainSupplier(data);
                    }

                    public void handleMaintainSupplier(IsMaintainSupplierModel data) {
                        if (data.isMaintainSupplier()) {
                            jumpToOrderInput();
                        } else {
                            ConfirmDialog dialog = ConfirmDialog.newInstance("", "当前团期无法下单，请联系销售或客服！", "确认", "");
                            dialog.setCancelable(true);
                            dialog.show(getActivity());
                        }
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
            } else {//有权限则直接下单
                jumpToOrderInput();
            }
        } else if (v.getId() == R.id.see_detail_price_btn) {//查看明细价格
            if (CommonUtils.isRapidClick(200)) return;
            // The detail panel opens only once at least one seat is entered. Permitted users see
            // retail rows; others see settlement rows with deduction lines.
            boolean hasInputNum = false;
            if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
                for (int i = 0; i < groupInfo.prices.size(); i++) {
                    GroupInfoPriceBean priceBean = groupInfo.prices.get(i);
                    if (priceBean != null && priceBean.inputNum > 0) {
                        hasInputNum = true;
                    }
                }
            }
            if (hasInputNum) {
                if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                    priceDetailLayout.setVisibility(View.GONE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
                } else {
                    priceDetailLayout.setVisibility(View.VISIBLE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_down_white);
                    if (UserSession.INSTANCE.checkPermission()) {
                        renderPriceDetail(priceContainer, groupInfo);
                    } else {
                        renderPriceSummary(priceContainer, groupInfo);
                    }
                }
            }
        } else if (v.getId() == R.id.price_detail_shadow) {//关闭价格明细
            if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                priceDetailLayout.setVisibility(View.GONE);
                setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
            }
        } else if (v.getId() == R.id.price_detail_close_btn) {//关闭价格明细
            priceDetailLayout.setVisibility(View.GONE);
            setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
        } else if (v.getId() == R.id.retry_btn) {//重试群表显示
            if (CommonUtils.isDoubleClick()) return;
            // Retry reloads the groups of the last chosen day and its weekday name.
            if (calendarData != null) {
                showDialog();
                loadGroups(calendarData, selectedDate);
            }
        }
    }

    /**
     * For bookingType "2", a booking with child seats (price type "2") and no other seats is
     * refused with a dialog. Otherwise the line, group, contact and seat data go into an intent
     * that opens OrderInputActivity, OrderInputDestinationActivity or
     * OrderTrafficDestinationActivity with request code 331, which onActivityResult handles.
     */
    private void jumpToOrderInput() {
        //儿童不允许单独下单
        boolean category = TextUtils.equals(bookingType, "2");
        if (category && groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            int childCount = 0;
            int adultCount = 0;
            for (int i = 0; i < groupInfo.prices.size(); i++) {
                GroupInfoPriceBean price = groupInfo.prices.get(i);
                if (TextUtils.equals(price.priceType, "2")) {
                    childCount += price.inputNum;
                } else {
                    adultCount += price.inputNum;
                }
            }

            if (childCount > 0 && adultCount == 0) {
                ConfirmDialog dialog = ConfirmDialog.newInstance("", "儿童不允许单独下单！", "确认", "");
                dialog.setCancelable(false);
                dialog.show(getActivity());
                return;
            }
        }

        //产品下单
        Intent intent = new Intent();
        intent.putExtra("productType", bookingType);
        intent.putExtra("versionGuid", versionGuid);
        intent.putExtra("isPickUp", isPickUp);

        boolean isRecommend = false;
        // The recommended ticket matching pageIndex is forwarded, and its isValuationTraffic()
        // helps decide whether the traffic step is needed.
        if (pageIndex == 0) {
            if (airRoundTicket != null) {
                isRecommend = airRoundTicket.isValuationTraffic();
                intent.putExtra("recommendTicketData", airRoundTicket);
            }
        } else if (pageIndex == 1) {
            if (trainRoundTicket != null) {
                isRecommend = trainRoundTicket.isValuationTraffic();
                intent.putExtra("recommendTicketData", trainRoundTicket);
            }
        } else if (pageIndex == 2) {
            if (airTrainTicket != null) {
                isRecommend = airTrainTicket.isValuationTraffic();
                intent.putExtra("recommendTicketData", airTrainTicket);
            }
        } else if (pageIndex == 3) {
            if (trainAirTicket != null) {
                isRecommend = trainAirTicket.isValuationTraffic();
                intent.putExtra("recommendTicketData", trainAirTicket);
            }
        }
        intent.putExtra("trafficType", pageIndex);
        if (TextUtils.equals(bookingType, "2")) {
            if (udeskInfo != null) {
                intent.putExtra("udeskInfo", udeskInfo);
            }
            if (groupOrder != null) {
                intent.putExtra("transportType", groupOrder.transportType);
                intent.putExtra("touristTrainTicket", groupOrder.trainTicket);
                intent.putExtra("touristAirTicket", groupOrder.airTicket);
                intent.putExtra("touristValuationTrafficInfo", groupOrder.valuationTrafficInfo);
            }
            intent.putExtra("isIncludeBigTraffic", isIncludeBigTraffic);
            intent.putExtra("isRecommendBigTraffic", bigTrafficStepEnabled);
            intent.putExtra("isShowValuationTraffic", includeChildren);
            // Without a valuation ticket and without the traffic step, permitted users go straight
            // to order input and others to the destination screen; otherwise the traffic screen
            // opens.
            if (!isRecommend && !bigTrafficStepEnabled) {//不需要进入交通类的计价
                if (UserSession.INSTANCE.checkPermission()) {
                    intent.setClass(getContext(), OrderInputActivity.class);//有权限直接跳入下单页
                } else {
                    intent.setClass(getContext(), OrderInputDestinationActivity.class);//无权限先进入获取目的地页
                }
            } else {//需要进入交通类的计价
                intent.setClass(getContext(), OrderTrafficDestinationActivity.class);
            }
        } else {
            intent.setClass(getContext(), OrderInputActivity.class);
        }
        intent.putExtra("lineGuid", lineGuid);
        intent.putExtra("lineName", lineName);
        intent.putExtra("linkMan", linkMan);
        intent.putExtra("linkPhone", linkPhone);
        intent.putExtra("lineType", lineType);
        intent.putExtra("routeType", routeType);
        intent.putExtra("buyerStoreGuid", buyerStoreGuid);
        intent.putExtra("departureDate", departureDate);
        intent.putExtra("wapOrderGuid", wapOrderGuid);
        intent.putExtra("isJicai", isJicai);
        intent.putExtra("contactName", contactName);
        intent.putExtra("contactPhone", contactPhone);
        intent.putExtra("contactType", contactType);
        if (groupOrder != null) {
            intent.putExtra("personInfos", (ArrayList) groupOrder.personInfos);
        }
        // The seat total is sent as a string, 0 when there is no group or no prices.
        intent.putExtra("seatCounts", "" + (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices) ? countSeats(groupInfo.prices) : 0));
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("lineType", lineType);
        if (couponInfo != null) {
            intent.putExtra("haveUseTicket", couponInfo.haveUseTicket);
        }
        startActivityForResult(intent, 331);
    }

    /**
     * 渲染每个已选价格项的单价、总价和数量
     */
    public void renderPriceDetail(LinearLayout layout, GroupInfoBean data) {
        // One row per price with a count. The unit price and line total come from retail plus
        // additional, divided by promotion: retail 1999 with 4 seats and promotion 2 gives 999.5
        // and 3998. A row without a promotion string shows only its name. Valuation passengers'
        // ticket rows follow.
        layout.removeAllViews();
        if (data != null && EmptyUtils.isNotEmpty(data.prices)) {
            for (int i = 0; i < data.prices.size(); i++) {
                GroupInfoPriceBean price = data.prices.get(i);
                if (price != null && price.inputNum > 0) {
                    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
                    TextView nameText = contentView.findViewById(R.id.name_text);
                    TextView singlePriceText = contentView.findViewById(R.id.single_price_text);
                    TextView priceText = contentView.findViewById(R.id.price_text);
                    TextView countText = contentView.findViewById(R.id.count_text);

                    if (!TextUtils.isEmpty(price.name)) {
                        nameText.setText(price.name);
                    } else {
                        nameText.setText(price.priceTypeName);
                    }
                    if (!TextUtils.isEmpty(price.getPromotionStr())) {
                        double promotion = price.getPromotion();
                        if (TextUtils.equals(price.paymentProductType, "1")) {
                            double price1 = (price.getRetailPrice() + price.getAdditionTotalAmount());
                            String value = CommonUtils.formatDecimalTrimmed("" + (price1 / promotion));
                            SpannableStringBuilder style = new SpannableStringBuilder(value);
                            style.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), value.length(), style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            singlePriceText.getPaint().setAntiAlias(true);
                            singlePriceText.setText(style);

                            String value1 = CommonUtils.formatDecimalTrimmed("" + (price1 * price.inputNum / promotion));
                            SpannableStringBuilder style1 = new SpannableStringBuilder(value1);
                            style1.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), value1.length(), style1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            priceText.getPaint().setAntiAlias(true);
                            priceText.setText(style1);
                        } else {
                            double priceValue = price.getRetailPrice() + price.getAdditionTotalAmount();
                            priceText.getPaint().setAntiAlias(true);
                            singlePriceText.getPaint().setAntiAlias(true);
                            singlePriceText.setText(CommonUtils.formatDecimalTrimmed("" + (priceValue / promotion)));
                            priceText.setText(CommonUtils.formatDecimalTrimmed("" + (priceValue * price.inputNum / promotion)));
                        }
                        countText.setText("" + price.inputNum);
                    }

                    layout.addView(contentView);
                }
            }
        }
        addValuationPassengers(layout);
    }

    /**
     * 渲染价格明细，并汇总补房差和各类优惠（日结、PC立减、APP立减、现抵券）
     */
    public void renderPriceSummary(LinearLayout layout, GroupInfoBean data) {

        // After renderPriceDetail2's settlement rows, adds a line for the single-room total and
        // one per deduction type. Each sum is capped by quota cumulatively, because
        // calculateCouponDiscount gets the running sum: a 50 daily tag with quota 120 over three
        // tourists adds 50, 50, then 20.
        renderPriceDetail2(layout, data);//显示价格

        double fullDiscount = 0;//日结
        double minusPrice = 0;//APP立减
        double couponPrice = 0;//现抵券
        double couponRebates = 0;//PC立减
        if (!TextUtils.isEmpty(wapOrderGuid)) {//按游客汇总
            for (int i = 0; i < groupOrderTourists.size(); i++) {
                GroupOrderTouristBean touristBean = groupOrderTourists.get(i);
                List<GroupTagBean> tagItems = null;
                if (TextUtils.equals(touristBean.singleRoomDiff, "true")) {
                    tagItems = touristBean.__tagItemsWidthSingleRoomPrice;
                } else {
                    tagItems = touristBean.__tagItems;
                }

                if (EmptyUtils.isNotEmpty(tagItems)) {
                    for (int j = 0; j < tagItems.size(); j++) {
                        GroupTagBean tagBean = tagItems.get(j);
                        if (tagBean == null) continue;
                        if (TextUtils.equals(tagBean.tagCode, DiscountType.DAILY.getCode())) {//日结
                            fullDiscount += calculateCouponDiscount(1, tagBean, fullDiscount);
                        } else if (TextUtils.equals(tagBean.tagCode, DiscountType.APP.getCode())) {//app立减
                            minusPrice += calculateCouponDiscount(1, tagBean, minusPrice);
                        } else if (TextUtils.equals(tagBean.tagCode, DiscountType.PC.getCode())) {//pc立减
                            couponRebates += calculateCouponDiscount(1, tagBean, couponRebates);
                        } else if (TextUtils.equals(tagBean.tagCode, DiscountType.USE_TICKET.getCode())) {//现抵券
                            couponPrice += calculateCouponDiscount(1, tagBean, couponPrice);
                        }
                    }
                }
            }
        } else {//按价格项汇总
            if (data != null && EmptyUtils.isNotEmpty(data.prices)) {
                for (int i = 0; i < data.prices.size(); i++) {
                    GroupInfoPriceBean price = data.prices.get(i);
                    if (price != null && price.inputNum > 0) {
                        if (TextUtils.isEmpty(price.getPromotionStr())) continue;
                        if (EmptyUtils.isNotEmpty(price.tagItems)) {
                            for (int j = 0; j < price.tagItems.size(); j++) {
                                GroupTagBean item = price.tagItems.get(j);
                                if (item == null) continue;
                                if (TextUtils.equals(item.tagCode, DiscountType.DAILY.getCode())) {
                                    fullDiscount += calculateCouponDiscount(price.inputNum, item, fullDiscount);
                                } else if (TextUtils.equals(item.tagCode, DiscountType.APP.getCode())) {
                                    minusPrice += calculateCouponDiscount(price.inputNum, item, minusPrice);
                                } else if (TextUtils.equals(item.tagCode, DiscountType.PC.getCode())) {
                                    couponRebates += calculateCouponDiscount(price.inputNum, item, couponRebates);
                                } else if (TextUtils.equals(item.tagCode, DiscountType.USE_TICKET.getCode())) {
                                    couponPrice += calculateCouponDiscount(price.inputNum, item, couponPrice);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (roomDiffPrice > 0) {//补房差
            layout.addView(createAddedAmountView("补房差", roomDiffPrice));
        }
        if (fullDiscount > 0) {//日结
            layout.addView(createDeductionView(DiscountType.DAILY.getLabel(), fullDiscount));
        }
        if (couponRebates > 0) {//pc立减
            layout.addView(createDeductionView(DiscountType.PC.getLabel(), couponRebates));
        }
        if (minusPrice > 0) {//app立减
            layout.addView(createDeductionView(DiscountType.APP.getLabel(), minusPrice));
        }
        if (couponPrice > 0) {//现抵券
            layout.addView(createDeductionView(DiscountType.USE_TICKET.getLabel(), couponPrice));
        }
        addValuationPassengers(layout);
    }

    /**
     * Only runs for valuation-priced recommended traffic. It builds one synthetic tourist per
     * entered seat, with ID type "1" and leg selections set by pageIndex, and appends their ticket
     * rows through fillPriceDetail without insurance.
     */
    private void addValuationPassengers(LinearLayout priceLayout) {
        if (!isSpecialLine) {
            return;
        }
        if (groupInfo == null) {
            return;
        }
        if (EmptyUtils.isEmpty(groupInfo.prices)) {
            return;
        }

        TicketData ticketData = null;
        if (pageIndex == 0) {
            // Each pageIndex builds TicketData with its own arguments and reads the recommended
            // ticket stored for that index.
            ticketData = new TicketData("11", "1", "1");
            ticketData.isValuationTraffic = true;
            ticketData.valuationTrafficData = airRoundTicket.valuationTrafficData;
        } else if (pageIndex == 1) {
            ticketData = new TicketData("21", "2", "2");
            ticketData.isValuationTraffic = true;
            ticketData.valuationTrafficData = trainRoundTicket.valuationTrafficData;
        } else if (pageIndex == 2) {
            ticketData = new TicketData("31", "1", "2");
            ticketData.isValuationTraffic = true;
            ticketData.valuationTrafficData = airTrainTicket.valuationTrafficData;
        } else if (pageIndex == 3) {
            ticketData = new TicketData("41", "2", "1");
            ticketData.isValuationTraffic = true;
            ticketData.valuationTrafficData = trainAirTicket.valuationTrafficData;
        }

        List<GroupOrderTouristBean> valuationPassengers = new ArrayList<>();
        if (ticketData != null) {
            for (GroupInfoPriceBean priceItem : groupInfo.prices) {
                for (int num = 0; num < priceItem.inputNum; num++) {
                    GroupOrderTouristBean touristBean = new GroupOrderTouristBean();
                    String title = priceItem.name;
                    if (TextUtils.isEmpty(title)) {
                        if (!TextUtils.isEmpty(priceItem.priceTypeName)) {
                            title = priceItem.priceTypeName;
                        } else {
                            title = "";
                        }
                    }
                    touristBean.__touristTitle = title;
                    touristBean.priceGuid = priceItem.guid;
                    touristBean.idCardType = "1";
                    touristBean.__singleRoomPrice = priceItem.singleRoomPrice;
                    touristBean.__tagItems = priceItem.tagItems;
                    touristBean.__tagItemsWidthSingleRoomPrice = priceItem.tagItemsWidthSingleRoomPrice;
                    touristBean.__priceType = priceItem.priceType;
                    touristBean.__promotionStr = priceItem.getPromotionStr();
                    touristBean.__promotion = priceItem.getPromotion();
                    touristBean.__settlementPrice = priceItem.getSettlementPrice() / priceItem.getPromotion();
                    touristBean.__additionTotalAmount = priceItem.getAdditionTotalAmount() / priceItem.getPromotion();// 附加费
                    touristBean.__settlementPriceWithSingleRoomPrice = priceItem.getSettlementPrice() / priceItem.getPromotion() + priceItem.getSingleRoomPrice();// 结算价加单房差
                    if (pageIndex == 0) {
                        touristBean.__airTicketSelectType = "3";
                    } else if (pageIndex == 1) {
                        touristBean.__trainTicketSelectType = "3";
                    } else if (pageIndex == 2) {
                        touristBean.__airTicketSelectType = "1";
                        touristBean.__trainTicketSelectType = "2";
                    } else if (pageIndex == 3) {
                        touristBean.__airTicketSelectType = "2";
                        touristBean.__trainTicketSelectType = "1";
                    }
                    valuationPassengers.add(touristBean);
                }
            }
            if (EmptyUtils.isNotEmpty(valuationPassengers)) {
                fillPriceDetail(priceLayout, ticketData, valuationPassengers, null, null);
            }
        }
    }

    /**
     * Starts with a 旅游费 header, then one row per price with a count. Installment products use
     * retail plus additional and others use settlement plus additional, divided by promotion for
     * the unit price and multiplied by the count for the total.
     */
    public void renderPriceDetail2(LinearLayout priceDetailLayout, GroupInfoBean groupInfo) {
        // 旅游费
        priceDetailLayout.removeAllViews();
        if (groupInfo == null) {
            return;
        }

        if (EmptyUtils.isNotEmpty(groupInfo.prices)) {
            View headView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_head_item, null);
            ((TextView) headView.findViewById(R.id.name_text)).setText("旅游费");
            priceDetailLayout.addView(headView);

            for (int i = 0; i < groupInfo.prices.size(); i++) {
                GroupInfoPriceBean priceBean = groupInfo.prices.get(i);
                if (priceBean == null) {
                    continue;
                }
                if (priceBean.inputNum <= 0) {
                    continue;
                }
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
                TextView nameText = (TextView) itemView.findViewById(R.id.name_text);
                TextView singlePriceText = (TextView) itemView.findViewById(R.id.single_price_text);
                TextView priceText = (TextView) itemView.findViewById(R.id.price_text);
                TextView countText = (TextView) itemView.findViewById(R.id.count_text);

                if (!TextUtils.isEmpty(priceBean.name)) {
                    nameText.setText(priceBean.name);
                } else {
                    nameText.setText(priceBean.priceTypeName);
                }

                if (!TextUtils.isEmpty(priceBean.getPromotionStr())) {
                    double promotion = priceBean.getPromotion();
                    if (TextUtils.equals(priceBean.paymentProductType, "1")) {
                        double retailPrice = priceBean.getRetailPrice() + priceBean.getAdditionTotalAmount();
                        String subPrice = CommonUtils.formatDecimalTrimmed("" + retailPrice / promotion);
                        SpannableStringBuilder singlePriceSb = new SpannableStringBuilder(subPrice);
                        singlePriceSb.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false),
                                subPrice.length(),
                                singlePriceSb.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // 抗锯齿
                        TextPaint textPaint = singlePriceText.getPaint();
                        textPaint.setAntiAlias(true);
                        singlePriceText.setText(singlePriceSb);

                        String price = CommonUtils.formatDecimalTrimmed("" + retailPrice * priceBean.inputNum / promotion);
                        SpannableStringBuilder sb = new SpannableStringBuilder(price);
                        sb.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false),
                                price.length(),
                                sb.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // 抗锯齿
                        TextPaint textPaint2 = priceText.getPaint();
                        textPaint2.setAntiAlias(true);
                        priceText.setText(sb);
                    } else {
                        // 抗锯齿
                        TextPaint textPaint = priceText.getPaint();
                        textPaint.setAntiAlias(true);
                        TextPaint singlePriceTextPaint = singlePriceText.getPaint();
                        singlePriceTextPaint.setAntiAlias(true);
                        double settlementPrice = priceBean.getSettlementPrice() + priceBean.getAdditionTotalAmount();
                        singlePriceText.setText(CommonUtils.formatDecimalTrimmed("" + settlementPrice / promotion));
                        priceText.setText(CommonUtils.formatDecimalTrimmed("" + (settlementPrice * priceBean.inputNum / promotion)));
                    }
                    countText.setText("" + priceBean.inputNum);
                }
                priceDetailLayout.addView(itemView);
            }
        }
    }

    /**
     * Returns this tag's deduction given totalAmount already deducted: num × couponPrice, or only
     * the rest of the quota (never below 0) when that would pass the quota. Example: quota 100 and
     * 4 × 30 = 120 from 0 gives 100, and a later call at 100 gives 0. An empty or unparsable quota
     * counts as 0, so nothing is deducted; an EXTEND_TICKET tag with quota -1 is uncapped.
     */
    public double calculateCouponDiscount(int num, GroupTagBean groupTagBean, double totalAmount) {

        double quota = 0;
        if (!TextUtils.isEmpty(groupTagBean.quota)) {
            try {
                quota = Double.parseDouble(groupTagBean.quota);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        double couponDeduct = num * groupTagBean.couponPrice;
        if (totalAmount + couponDeduct > quota) {
            if (TextUtils.equals(groupTagBean.tagCode, DiscountType.EXTEND_TICKET.getCode())) {
                if (quota != -1) {
                    if (quota > totalAmount) {
                        return quota - totalAmount;
                    } else {
                        return 0D;
                    }
                }
            } else {
                if (quota > totalAmount) {
                    return quota - totalAmount;
                } else {
                    return 0D;
                }
            }
        }
        return couponDeduct;
    }

    @NonNull
    public View createDeductionView(String title, double couponDeduct) {
        // Detail line with the title and "-¥" before the amount, formatted by
        // formatDecimalTrimmed.
        View couponView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_coupon_item, null);
        TextView nameText = (TextView) couponView.findViewById(R.id.name_text);
        TextView deductionText = (TextView) couponView.findViewById(R.id.coupon_price_rmb_text);
        TextView deductionPriceText = (TextView) couponView.findViewById(R.id.coupon_price_text);
        nameText.setText(title);
        deductionText.setText("-¥");
        deductionPriceText.setText(CommonUtils.formatDecimalTrimmed("" + couponDeduct));
        return couponView;
    }

    /**
     * Same line as createDeductionView, with a plain "¥" for added amounts.
     */
    public View createAddedAmountView(String title, double fanquanPrice) {
        View couponView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_coupon_item, null);
        TextView nameText = (TextView) couponView.findViewById(R.id.name_text);
        TextView deductionText = (TextView) couponView.findViewById(R.id.coupon_price_rmb_text);
        TextView deductionPriceText = (TextView) couponView.findViewById(R.id.coupon_price_text);
        nameText.setText(title);
        deductionText.setText("¥");
        deductionPriceText.setText(CommonUtils.formatDecimalTrimmed("" + fanquanPrice));
        return couponView;
    }

    /**
     * Builds a discount tag. amount (as text) and couponPrice both carry the per-person deduction,
     * deductionLimit becomes quota and deductionMinNum becomes limitNumber. HOUDIKOU takes its
     * name from the enum label. Other codes copy name and colour from the first server tag with
     * the same code, and stay unnamed when none matches.
     */
    private GroupTagBean buildGroupTag(String tagCode, double deductionPrice, String deductionLimit, String deductionMinNum, String startTime, String endTime, String remark) {
        GroupTagBean groupTagBean = new GroupTagBean();
        groupTagBean.tagCode = tagCode;
        groupTagBean.amount = deductionPrice + "";
        groupTagBean.couponPrice = deductionPrice;
        groupTagBean.quota = deductionLimit;
        groupTagBean.limitNumber = deductionMinNum;
        groupTagBean.beginDate = startTime;
        groupTagBean.endDate = endTime;
        groupTagBean.remark = remark;

        if (TextUtils.equals(DiscountType.HOUDIKOU.getCode(), tagCode)) {
            groupTagBean.tagName = DiscountType.HOUDIKOU.getLabel();
        } else if (EmptyUtils.isNotEmpty(groupTags)) {
            for (int i = 0; i < groupTags.size(); i++) {
                GroupTagBean tagBean = groupTags.get(i);
                if (TextUtils.equals(tagBean.tagCode, tagCode)) {
                    groupTagBean.tagColor = TextUtils.isEmpty(tagBean.tagColor) ? "" : tagBean.tagColor;
                    groupTagBean.tagName = TextUtils.isEmpty(tagBean.tagName) ? "" : tagBean.tagName;
                    break;
                }
            }
        }
        return groupTagBean;
    }

    /**
     * Overload with an empty remark.
     */
    private GroupTagBean buildGroupTag(String tagCode, double deductionPrice, String deductionLimit, String deductionMinNum, String startTime, String endTime) {
        return buildGroupTag(tagCode, deductionPrice, deductionLimit, deductionMinNum, startTime, endTime, "");
    }

    /**
     * Overload with empty dates and remark.
     */
    private GroupTagBean buildGroupTag(String tagCode, double deductionPrice, String deductionLimit, String deductionMinNum) {
        return buildGroupTag(tagCode, deductionPrice, deductionLimit, deductionMinNum, "", "", "");
    }

    /**
     * Detail tag holding only code, formatted amount and name; these fill detailTagItems.
     */
    private GroupTagBean buildAmountTag(String tagCode, String amount) {
        GroupTagBean groupTagBean = new GroupTagBean();
        groupTagBean.tagCode = tagCode;
        groupTagBean.amount = CommonUtils.formatDecimalTrimmed(amount);

        if (TextUtils.equals(DiscountType.HOUDIKOU.getCode(), tagCode)) {
            groupTagBean.tagName = DiscountType.HOUDIKOU.getLabel();
        } else if (EmptyUtils.isNotEmpty(groupTags)) {
            for (int i = 0; i < groupTags.size(); i++) {
                GroupTagBean tagBean = groupTags.get(i);
                if (TextUtils.equals(tagBean.tagCode, tagCode)) {
                    groupTagBean.tagName = TextUtils.isEmpty(tagBean.tagName) ? "" : tagBean.tagName;
                    break;
                }
            }
        }
        return groupTagBean;
    }

    /**
     * Tag with only code and couponPrice.
     */
    private GroupTagBean buildCouponTag(String tagCode, double price) {

        GroupTagBean groupTagBean = new GroupTagBean();
        groupTagBean.tagCode = tagCode;
        groupTagBean.couponPrice = price;
        return groupTagBean;
    }

    /**
     * Treats the keyboard as open when the root view is taller than the decor view by more than
     * the status and navigation bars plus 20 pixels; bars of 72 and 144 pixels need a gap above
     * 236. While it is open the bottom bar is hidden. When it closes the bar returns, and a
     * pending non-multiple quantity is cleared with its message. Clearing runs the watcher with 0,
     * which normally sets hasLoaded back to true.
     */
    protected void registerKeyboardListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = BarUtils.getStatusBarHeight(getContext());
                int navigationBarHeight = BarUtils.getNavigationBarHeight(getContext());
                int sumHeight = statusBarHeight + navigationBarHeight;// 状态栏 + 导航栏 的高度
                int heightDiff = decorView.getRootView().getHeight() - decorView.getHeight();
                boolean isShow = heightDiff > sumHeight + 20;// 根据高度差判断键盘是否弹起
                if (isShow) {
                    if (!isDetailShown) {
                        isDetailShown = true;
                        setVisibility(R.id.bottom_layout, View.GONE);
                    }
                } else {
                    isDetailShown = false;
                    setVisibility(R.id.bottom_layout, View.VISIBLE);
                    if (!hasLoaded) {
                        if (inputEditText != null) {
                            inputEditText.setText("");
                            showToast(contentText);
                        }
                    }
                }
            }
        });
    }

    /**
     * Formats begin and end as yyyy-MM-dd followed by (HH:mm), or (任意时段) when the time is 00:00,
     * on 成团时间 and 离团时间 lines. Inputs must be yyyy-MM-dd HH:mm:ss. Only a 17-character part (date
     * plus "(HH:mm)") gets its five time characters coloured; "(任意时段)" makes it 16 and leaves it
     * plain. Returns null when both are empty.
     */
    protected CharSequence formatGroupDates(String beginDate, String endDate) {
        SimpleDateFormat formatSrc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startText = "";
        if (!TextUtils.isEmpty(beginDate)) {
            String startYMDText = "";
            try {
                startYMDText = new SimpleDateFormat("yyyy-MM-dd").format(formatSrc.parse(beginDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String startHMText = "";
            try {
                startHMText = new SimpleDateFormat("HH:mm").format(formatSrc.parse(beginDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (TextUtils.equals(startHMText, "00:00")) {
                startHMText = "(任意时段)";
            } else {
                startHMText = "(" + startHMText + ")";
            }
            startText = startYMDText + startHMText;
        }

        String endText = "";
        if (!TextUtils.isEmpty(endDate)) {
            String endYMDText = "";
            try {
                endYMDText = new SimpleDateFormat("yyyy-MM-dd").format(formatSrc.parse(endDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String endHMText = "";
            try {
                endHMText = new SimpleDateFormat("HH:mm").format(formatSrc.parse(endDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (TextUtils.equals(endHMText, "00:00")) {
                endHMText = "(任意时段)";
            } else {
                endHMText = "(" + endHMText + ")";
            }
            endText = endYMDText + endHMText;
        }

        if (EmptyUtils.isNotEmpty(startText) && EmptyUtils.isNotEmpty(endText)) {
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("成团时间:" + startText + "\n离团时间:" + endText);
            if (startText.length() == 17 && endText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() - 6,
                        "成团时间:".length() + startText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() + "\n离团时间:".length() + endText.length() - 6,
                        "成团时间:".length() + startText.length() + "\n离团时间:".length() + endText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (startText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() - 6,
                        "成团时间:".length() + startText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (endText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() + "\n离团时间:".length() + endText.length() - 6,
                        "成团时间:".length() + startText.length() + "\n离团时间:".length() + endText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder2;
        } else if (EmptyUtils.isNotEmpty(startText)) {
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("成团时间:" + startText);
            if (startText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() - 6,
                        "成团时间:".length() + startText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder2;
        } else if (EmptyUtils.isNotEmpty(endText)) {
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("离团时间:" + endText);
            if (endText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "离团时间:".length() + endText.length() - 6,
                        "离团时间:".length() + endText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder2;
        }
        return null;
    }

    protected boolean bookingFlag;

    // Loads the recommended transport for the given traffic type and shows its price
    protected void loadRecommendTraffic(String traffic){
        // Only for new bookings. Cancels the previous recommendation request, clears the four
        // tickets and isSpecialLine, and maps traffic "2", "3", "4" and "5" to pageIndex 0, 1, 2
        // and 3. It then asks for the cheapest matching option for the group, and the bind method
        // shows the result. Other values leave pageIndex unchanged and request nothing. Failures
        // are ignored.
        if (EmptyUtils.isNotEmpty(wapOrderGuid)) {
            return;
        }
        OkGo.getInstance().cancelTag(TAG + "RecommendTraffic");

        airRoundTicket = null;
        airTrainTicket = null;
        trainAirTicket = null;
        trainRoundTicket = null;
        isSpecialLine = false;
        if (groupInfo == null) {
            return;
        }

        if (TextUtils.equals(traffic, "2") ) {
            pageIndex = 0;
            ticketHelper.queryCheapestRoundTripAir(TAG + "RecommendTraffic", groupInfo.getGroupGuid(),includeChildren, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindAirRoundTicket((AirTicketRoundData) data);
                }

                @Override
                public void onFailure(RequestError error) {}

                @Override
                public void onFinish() {}
            });
        } else if (TextUtils.equals(traffic, "4") ) {
            pageIndex = 2;
            ticketHelper.queryCheapestAirTrain(TAG + "RecommendTraffic", groupInfo.getGroupGuid(),includeChildren, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindAirTrainTicket((AirTrainTicketData) data);
                }

                @Override
                public void onFailure(RequestError error) {}

                @Override
                public void onFinish() {}
            });
        } else if (TextUtils.equals(traffic, "5") ) {
            pageIndex = 3;
            ticketHelper.queryCheapestTrainAir(TAG + "RecommendTraffic", groupInfo.getGroupGuid(),includeChildren, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindTrainAirTicket((TrainAirTicketData) data);
                }

                @Override
                public void onFailure(RequestError error) {}

                @Override
                public void onFinish() {}
            });
        } else if (TextUtils.equals(traffic, "3") ) {
            pageIndex = 1;
            ticketHelper.queryCheapestRoundTripTrain(TAG + "RecommendTraffic", groupInfo.getGroupGuid(),includeChildren, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindTrainRoundTicket((TrainTicketRoundData) data);
                }

                @Override
                public void onFailure(RequestError error) {}

                @Override
                public void onFinish() {}
            });
        }
    }

    /**
     * Stores the ticket, then patches it from the price check: result 0 sets the go leg's child
     * fuel tax and first cabin discount, and result 1 does the same for the return leg. Valuation
     * traffic shows the adult price. Otherwise the text adds fares, fuel taxes and construction
     * fees for both legs, less both cabins' offAmount for users without permission, and is hidden
     * when a cabin is missing.
     */
    private void bindAirRoundTicket(AirTicketRoundData roundTicket) {
        airRoundTicket = roundTicket;

        if (EmptyUtils.isNotEmpty(roundTicket.verifyPriceResults)) {
            if (roundTicket.verifyPriceResults.size() > 0 && roundTicket.goTicket != null) {
                VerifyPriceResult result = roundTicket.verifyPriceResults.get(0);
                roundTicket.goTicket.fuelTaxChild = result.chd_tax;
                if (EmptyUtils.isNotEmpty(roundTicket.goTicket.cabins)) {
                    roundTicket.goTicket.cabins.get(0).discount = result.getDiscount() + "";
                }
            }
            if (roundTicket.verifyPriceResults.size() > 1 && roundTicket.backTicket != null) {
                VerifyPriceResult result = roundTicket.verifyPriceResults.get(1);
                roundTicket.backTicket.fuelTaxChild = result.chd_tax;
                if (EmptyUtils.isNotEmpty(roundTicket.backTicket.cabins)) {
                    roundTicket.backTicket.cabins.get(0).discount = result.getDiscount() + "";
                }
            }
        }

        if (roundTicket.isValuationTraffic()
                && roundTicket.valuationTrafficData != null
                ) {
            isSpecialLine = roundTicket.isValuationTraffic();
            setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(roundTicket.valuationTrafficData.getAirAdultPrice() + ""));
            setVisibility(R.id.recommend_airticket_price_text,View.VISIBLE);
        } else {
            if(roundTicket.backTicket == null || roundTicket.goTicket == null){
                return;
            }
            // With return flightType "1", both legs are priced by the return cabin's getTwoPrice()
            // instead of two sale prices.
            if (TextUtils.equals(roundTicket.backTicket.flightType, "1")) {
                if (EmptyUtils.isEmpty(roundTicket.backTicket.cabins) || EmptyUtils.isEmpty(roundTicket.goTicket.cabins)) {
                    setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                    return;
                }
                AirTicketCabinBean goCabin = roundTicket.goTicket.cabins.get(0);
                AirTicketCabinBean backCabin = roundTicket.backTicket.cabins.get(0);

                if(goCabin == null || backCabin == null){
                    setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                    return;
                }

                if (UserSession.INSTANCE.checkPermission()) {
                    setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(backCabin.getTwoPrice()
                            + roundTicket.goTicket.getFuelTax() + roundTicket.goTicket.getAirConstructionFee()
                            + roundTicket.backTicket.getFuelTax() + roundTicket.backTicket.getAirConstructionFee() + ""));
                }else {
                    setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(backCabin.getTwoPrice()
                            + roundTicket.goTicket.getFuelTax() + roundTicket.goTicket.getAirConstructionFee()
                            + roundTicket.backTicket.getFuelTax() + roundTicket.backTicket.getAirConstructionFee()
                            - goCabin.getOffAmount() - backCabin.getOffAmount() + ""));
                }

                setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);
            } else {
                if (EmptyUtils.isEmpty(roundTicket.backTicket.cabins) || EmptyUtils.isEmpty(roundTicket.goTicket.cabins)) {
                    setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                    return;
                }

                AirTicketCabinBean leaveCabin = roundTicket.goTicket.cabins.get(0);
                AirTicketCabinBean backCabin = roundTicket.backTicket.cabins.get(0);

                if(leaveCabin == null  || backCabin == null){
                    setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                    return;
                }

                if (UserSession.INSTANCE.checkPermission()) {
                    setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(leaveCabin.getSalePrice()
                            + roundTicket.goTicket.getFuelTax() + roundTicket.goTicket.getAirConstructionFee()
                            + backCabin.getSalePrice() + roundTicket.backTicket.getFuelTax() + roundTicket.backTicket.getAirConstructionFee() + ""));
                }
                else {
                    setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(leaveCabin.getSalePrice()
                            + roundTicket.goTicket.getFuelTax() + roundTicket.goTicket.getAirConstructionFee()
                            + backCabin.getSalePrice() + roundTicket.backTicket.getFuelTax() + roundTicket.backTicket.getAirConstructionFee()
                            - leaveCabin.getOffAmount() - backCabin.getOffAmount() + ""));
                }
                setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);
            }


        }

    }

    /**
     * Air go leg with a train return. The price is the cabin sale price, fuel tax and construction
     * fee plus the first train seat's price, less the cabin offAmount for users without
     * permission. Valuation traffic shows the air plus train adult prices.
     */
    private void bindAirTrainTicket(AirTrainTicketData airtrainTicket) {
        airTrainTicket = airtrainTicket;

        if (EmptyUtils.isNotEmpty(airtrainTicket.verifyPriceResults)
                && airtrainTicket.verifyPriceResults.size() > 0
                && airtrainTicket.goTicket != null) {
            VerifyPriceResult result = airtrainTicket.verifyPriceResults.get(0);
            airtrainTicket.goTicket.fuelTaxChild = result.chd_tax;
            if (EmptyUtils.isNotEmpty(airtrainTicket.goTicket.cabins)) {
                airtrainTicket.goTicket.cabins.get(0).discount = result.getDiscount() + "";
            }
        }

        if (airtrainTicket.isValuationTraffic()
                && airtrainTicket.valuationTrafficData != null
                ) {
            isSpecialLine = airtrainTicket.isValuationTraffic();
            setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed((airtrainTicket.valuationTrafficData.getAirAdultPrice()
                    + airtrainTicket.valuationTrafficData.getTrainAdultPrice()) + ""));
            setVisibility(R.id.recommend_airticket_price_text,View.VISIBLE);
        } else {
            if(airtrainTicket.backTicket == null || airtrainTicket.goTicket == null){
                return;
            }
            if (EmptyUtils.isEmpty(airtrainTicket.backTicket.seatData) || EmptyUtils.isEmpty(airtrainTicket.goTicket.cabins)) {
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return;
            }

            AirTicketCabinBean cabin = airtrainTicket.goTicket.cabins.get(0);
            TrainTicketSeatBean fanchengSeat = airtrainTicket.backTicket.seatData.get(0);


            if(cabin == null  || fanchengSeat == null){
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return;
            }

            if (UserSession.INSTANCE.checkPermission()) {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥"
                        + CommonUtils.formatDecimalTrimmed((cabin.getSalePrice()
                        + airtrainTicket.goTicket.getFuelTax() + airtrainTicket.goTicket.getAirConstructionFee()
                        + fanchengSeat.getPrice()) + ""));
            }
            else {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(cabin.getSalePrice()
                        + airtrainTicket.goTicket.getFuelTax() + airtrainTicket.goTicket.getAirConstructionFee()
                        + fanchengSeat.getPrice() - cabin.getOffAmount() + ""));
            }
            setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);
        }
    }

    /**
     * Train go leg with an air return, priced like bindAirTrainTicket with the air parts taken
     * from the return leg.
     */
    private void bindTrainAirTicket(TrainAirTicketData trainAirticket) {
        trainAirTicket = trainAirticket;
        if (EmptyUtils.isNotEmpty(trainAirticket.verifyPriceResults) && trainAirticket.verifyPriceResults.size() > 0 && trainAirticket.backTicket != null) {
            VerifyPriceResult result = trainAirticket.verifyPriceResults.get(0);
            trainAirticket.backTicket.fuelTaxChild = result.chd_tax;
            if (EmptyUtils.isNotEmpty(trainAirticket.backTicket.cabins)) {
                trainAirticket.backTicket.cabins.get(0).discount = result.getDiscount() + "";
            }
        }
        if (trainAirticket.isValuationTraffic()
                && trainAirticket.valuationTrafficData != null) {
            isSpecialLine = trainAirticket.isValuationTraffic();
            setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed((trainAirticket.valuationTrafficData.getAirAdultPrice()
                    + trainAirticket.valuationTrafficData.getTrainAdultPrice())+ ""));
            setVisibility(R.id.recommend_airticket_price_text,View.VISIBLE);
        } else {
            if(trainAirticket.backTicket == null || trainAirticket.goTicket == null){
                return;
            }
            if (EmptyUtils.isEmpty(trainAirticket.backTicket.cabins) || EmptyUtils.isEmpty(trainAirticket.goTicket.seatData)) {
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return;
            }
            AirTicketCabinBean fanchengCabin = trainAirticket.backTicket.cabins.get(0);
            TrainTicketSeatBean cabin = trainAirticket.goTicket.seatData.get(0);

            if(cabin == null|| fanchengCabin == null){
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return ;
            }

            if (UserSession.INSTANCE.checkPermission()) {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(cabin.getPrice() + fanchengCabin.getSalePrice()
                        + trainAirticket.backTicket.getFuelTax() + trainAirticket.backTicket.getAirConstructionFee() + ""));
            }
            else {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(cabin.getPrice() + fanchengCabin.getSalePrice()
                        + trainAirticket.backTicket.getFuelTax() + trainAirticket.backTicket.getAirConstructionFee() - fanchengCabin.getOffAmount() + ""));
            }
            setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);

        }

    }

    /**
     * Train round trip without a price check or discount: both branches show the two first seats'
     * prices added.
     */
    private void bindTrainRoundTicket(TrainTicketRoundData roundticket) {
        trainRoundTicket = roundticket;
        if (roundticket.isValuationTraffic()
                && roundticket.valuationTrafficData != null) {
            isSpecialLine = roundticket.isValuationTraffic();
            setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(roundticket.valuationTrafficData.getTrainAdultPrice() + ""));
            setVisibility(R.id.recommend_airticket_price_text,View.VISIBLE);
        } else {
            if(roundticket.backTicket == null || roundticket.goTicket == null){
                return;
            }
            if (EmptyUtils.isEmpty(roundticket.backTicket.seatData) || EmptyUtils.isEmpty(roundticket.goTicket.seatData)) {
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return;
            }

            TrainTicketSeatBean leave = roundticket.goTicket.seatData.get(0);
            TrainTicketSeatBean feng = roundticket.backTicket.seatData.get(0);

            if (leave == null || feng == null) {
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return ;
            }
            if (UserSession.INSTANCE.checkPermission()) {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(leave.getPrice() + feng.getPrice() + ""));
            } else {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatDecimalTrimmed(leave.getPrice() + feng.getPrice() + ""));
            }

            setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(TAG + "RecommendAirRound");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the order flow closes this screen with RESULT_OK too; result code 11
        // reloads the groups of the chosen day.
        if (requestCode == 331 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            viewBack();
        }else if(requestCode == 331 && resultCode == 11){
            if (calendarData != null) {
                showDialog();
                loadGroups(calendarData, selectedDate);
            }
        }

    }

    // 0 is Sunday, 6 is Saturday
    @NonNull
    private String weekdayName(int week){
        // Values outside 0 to 6 give an empty string.
        String weekStr = "";
        if (week == 0){
            weekStr = "周日";
        }else if (week == 1){
            weekStr = "周一";
        }else if (week == 2){
            weekStr = "周二";
        }else if (week == 3){
            weekStr = "周三";
        }else if (week == 4){
            weekStr = "周四";
        }else if (week == 5){
            weekStr = "周五";
        }else if (week == 6){
            weekStr = "周六";
        }

        return weekStr;
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // These lifecycle overrides only add tracing calls around the superclass methods.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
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
}
