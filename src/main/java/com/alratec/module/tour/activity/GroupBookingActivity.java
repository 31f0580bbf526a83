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

/**
 * Screen where a departure date and group are picked for a line. Subclasses reuse its fields and
 * helpers but skip its layout and loading.
 */
@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Promotion kinds, each with its code and display label.
     */
    public enum PromotionType {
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

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    protected int maxPerOrder = 50;
    private CalendarFragment calendarFragment;
    protected boolean compact;
    protected String bookingType;
    private String wapOrderGuid;
    protected String lineGuid;
    private String subLineType;
    protected LinearLayout contentContainer;
    protected LinearLayout groupOfOneLayout;
    private RelativeLayout priceDetailLayout;
    private LinearLayout priceContainer;
    private TextView totalPriceText;
    protected GroupInfoBean groupInfo;
    private Button bookButton;
    private ScrollView scrollView;
    private boolean isSpecialLine;
    protected boolean isIncludeBigTraffic;
    protected boolean bigTrafficStepEnabled;
    protected String departureDate;
    private String lineName;
    protected boolean isJicai;
    protected String routeType;
    protected boolean flagO;
    private boolean hasExtraMonth;
    private String departureYear;
    private String bookingDate;
    private String departureDay;
    private boolean includeChildren;
    protected String contactName;
    protected String contactPhone;
    protected String contactType;
    private EditText inputEditText;
    private String contentText;
    protected LineGroupsOfOneDateData groupsOfDate;
    protected List<GroupTagBean> groupTags;
    private boolean isPriceShown, isDetailShown;
    private CalendarDay calendarData;
    private String selectedDate;
    private String selectedYear;
    private String selectedMonth;
    private boolean hasLoaded;
    private double roomDiffPrice;
    protected TourApi priceCalculator = new TourApi();
    protected TicketApi ticketHelper = new TicketApi();
    protected CommonToolbar toolbar;

    private LineCouponInfoBean couponInfo;
    private UdeskInfoBean udeskInfo;
    private String defaultDepartureDate;
    private EmptyView emptyView;
    protected String versionGuid;
    private String buyerStoreGuid;
    private AirTicketRoundData airRoundTicket;
    private AirTrainTicketData airTrainTicket;
    private TrainAirTicketData trainAirTicket;
    private TrainTicketRoundData trainRoundTicket;
    private String lineType;
    private String linkMan;
    private String linkPhone;
    private ArrayList<GroupOrderTouristBean> groupOrderTourists = new ArrayList<>();
    protected TouristGroupOrderData groupOrder;
    private int pageIndex;
    protected List<GroupCountDownBean> countDownBeans = new ArrayList<>();

    public NBSTraceUnit  _nbs_trace;

    // Refreshes the sale countdown of every group on each tick
    protected Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!countdownPaused) {
                for (int i = 0; i < countDownBeans.size(); i++) {
                    GroupCountDownBean bean = countDownBeans.get(i);
                    // groupInfo must already be set whenever the list has beans. The selected
                    // group's bean goes through updateSelectedCountDown; every other bean is
                    // recomputed from the wall clock on each tick.
                    if (TextUtils.equals(bean.groudGuid, groupInfo.getGroupGuid())) {
                        updateSelectedCountDown(bean);
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        bean.diff = bean.salesDate - currentTimeMillis;
                        // The countdown is shown only while time remains. Once the sale time has
                        // passed, its layout is hidden.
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
    /**
     * Starts paused, so ticks change nothing until this flag is cleared.
     */
    private boolean countdownPaused = true;
    // Ticks the countdown handler once a second until the page is gone
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run sends one tick and reposts itself 1000 ms later. The chain stops once the
            // page is destroyed, so no tick reaches views of a finished page.
            if (!isPageDestroyed()) {
                countdownHandler.sendEmptyMessage(0);
                countdownHandler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Screens wider than 720 px get the compact flag.
        if (screenWidth > 720) {
            compact = true;
        } else {
            compact = false;
        }
        // These subclasses return here, before this layout is set and before anything loads.
        if (this instanceof OrderSubmitActivity || this instanceof OrderSubmitDestinationActivity ||
                this instanceof OrderInputActivity || this instanceof OrderInputDestinationActivity
                || this instanceof OrderTrafficDestinationActivity) {
            // Every early return must call exitMethod to match startTracing above.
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
        // The total shows zero until a group and its prices are loaded.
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
        // Re-formatting from yyyy-MM-dd to yyyy-M-d drops leading zeros, so a month of "03"
        // becomes "3" and a day of "07" becomes "7".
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
        // With no usable default date, the calendar opens on today's year, month and day.
        if (EmptyUtils.isEmpty(departureYear) || EmptyUtils.isEmpty(bookingDate)) {
            Date now = new Date();
            String strDate = new SimpleDateFormat("yyyy-M-d").format(now);
            departureYear = strDate.split("-")[0];
            bookingDate = strDate.split("-")[1];
            departureDay = strDate.split("-")[2];
        }

        // These follow the month currently shown, so a retry reloads that month rather than the
        // first one.
        selectedYear = departureYear;
        selectedMonth = bookingDate;
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                // The retry takes the same load path as the first load: order data when a
                // wapOrderGuid is given, otherwise coupon info or calendar data.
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
        // On the order path no calendar is created here, and the group is loaded straight from the
        // order's date.
        if (!TextUtils.isEmpty(wapOrderGuid)) {
            loadGroupOrder();
        } else {
            initCalendar(new ArrayList<String>(), new ArrayList<String>());
            // Coupon info is fetched first only for users passing checkPermission when bookingType
            // is not "2". Its callback then loads the calendar, so both paths end in
            // loadCalendarData.
            if (UserSession.INSTANCE.checkPermission() && !TextUtils.equals(bookingType, "2")) {
                loadLineCoupon(departureYear, bookingDate);
            } else {
                loadCalendarData(departureYear, bookingDate, false);
            }

        }
        registerKeyboardListener();
        NBSTraceEngine.exitMethod();
    }

    private void initToolbar() {
        if (toolbar == null) {
            return;
        }
        toolbar.setRightItems(new Object[]{"线路咨询"});
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int position) {
                // Ignores a rapid second tap so the dialer or chat page does not open twice.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // For jicai lines, contactType "1" means dialing the contact phone; any other type
                // opens the chat page. Non-jicai lines always dial.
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
                            // Joined with "&", so udeskInfo.url must already carry a query string.
                            String udeskUrl = udeskInfo.url + "&" + CommonUtils.buildQueryString(params);
                            NativeRouter.openUrl(udeskUrl, getContext());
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

    private void checkUdeskService(String destGuid, String subDestGuid, boolean useDesk, String lineType) {
        // The consult item is set up only when bookingType is "2" and the line type is not "2".
        if (TextUtils.equals(bookingType, "2") && !TextUtils.equals(lineType, "2")) {
            if (isJicai) {
                if (TextUtils.equals(contactType, "1")) {
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        initToolbar();
                    }
                } else {
                    // The chat info is requested only when the order allows it. The toolbar item
                    // appears only after a reply whose isUdesk() is true.
                    if (useDesk) {
                        ticketHelper.getUdeskInfo(TAG, destGuid, subDestGuid,
                                "5", new RequestCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        handleUdeskInfo((UdeskInfoBean) data);
                                    }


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

    private void initCalendar(ArrayList<String> hasCouponLsit, ArrayList<String> noCouponLsit) {

        calendarFragment = CalendarFragment.newInstance(hasCouponLsit, noCouponLsit);
        calendarFragment.setScrollView(scrollView);
        calendarFragment.setMonthChangeListener(new CalendarFragment.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(String year, String mount) {
                // Group views from the previous month are cleared before the new month's data
                // arrives, so stale groups never show against a new month.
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
                // i % 7 maps the calendar cell position to a weekday index.
                String weekday = weekdayName(i % 7);
                calendarData = date;
                selectedDate = weekday;
                if (calendarData != null) {
                    // The dialog is shown before the request that loads the groups of the picked
                    // date.
                    showDialog();
                    loadGroups(date, weekday);
                }
            }
        });
        getSupportFragmentManager().a().b(R.id.date_fragment, calendarFragment).i();
    }

    private void loadLineCoupon(final String year, final String month) {
        priceCalculator.getLineCouponInfo(TAG, lineGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleLineCoupon((LineCouponInfoBean) data);
            }

            // The coupon info is stored before the calendar loads, so the calendar can mark dates
            // with and without coupons.
            public void handleLineCoupon(LineCouponInfoBean couponInfoBean) {
                couponInfo = couponInfoBean;
                loadCalendarData(year, month, false);
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the calendar is not loaded; the empty view offers a retry.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    private void loadGroupOrder() {
        priceCalculator.confirmWapGroupOrderData(TAG, wapOrderGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleGroupOrder((TouristGroupOrderData) data);
            }

            public void handleGroupOrder(TouristGroupOrderData order) {
                // The route type is taken from the order only for bookingType "2".
                if (TextUtils.equals(bookingType, "2")) {
                    routeType = order.lineType;
                }
                if (TextUtils.equals(bookingType, "2") &&
                        !UserSession.INSTANCE.checkPermission()) {
                    checkUdeskService(order.destinationGuid, order.subDestinationGuid, order.isUseUDesk(), routeType);
                }
                groupOrder = order;
                // The order decides whether child prices are included, overriding the value set in
                // onCreate.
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
                // Only the first 10 characters (yyyy-MM-dd) are kept. Shorter values leave
                // date.date unset, and the weekday then stays "".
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
                // Warns that the order's line version has changed. The server message is shown
                // when present.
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
     * Builds one tourist entry per unit of inputNum for each price, in price order. For example,
     * prices with inputNum 2 and 1 give three entries. Saved persons are matched by priceGuid, and
     * each person is used at most once.
     */
    private void buildGroupTourists(List<TouristOrderDataPersonInfoBean> persons, GroupInfoBean groupInfo) {
        groupOrderTourists.clear();
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            // A copy is consumed, so the caller's person list is left as it was.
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
                    // Stored amounts are per unit of promotion. For example, a settlement price of
                    // 300 with a promotion of 3 stores 100.
                    tourist.__settlementPrice = price.getSettlementPrice() / price.getPromotion();
                    tourist.__additionTotalAmount = price.getAdditionTotalAmount() / price.getPromotion();
                    // The single-room price is added after dividing, so it is not split by the
                    // promotion.
                    tourist.__settlementPriceWithSingleRoomPrice = price.getSettlementPrice() / price.getPromotion()
                            + price.getSingleRoomPrice();
                    if (person != null) {
                        // Only the exact string "true" marks a single-room supplement. Any other
                        // value leaves the tourist without it.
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
     * Removes and returns the first person whose priceGuid matches, or returns null when none
     * does. Returning right after remove keeps the loop from continuing over the changed list.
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


}
