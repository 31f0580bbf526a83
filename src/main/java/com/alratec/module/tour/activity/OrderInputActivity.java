/*
 * Drives the order-entry step of a group booking: it reads the chosen group, seat count, optional
 * tourists and ticket data from the launching intent, shows contact, pickup and price widgets, and
 * hands a filled AddGroupOrderParams on to OrderSubmitActivity. For accounts where
 * UserSession.checkPermission() is false, initToolbar starts a request chain (shuttle check, then
 * special-train lookup, then pick stations) whose results set shuttleType, the pickup radios and
 * the station lists. The tourists list is the shared state: it is built in onCreate, written to
 * the "tourists" key of the "group" preferences before OrderTouristInfoActivity opens and read
 * back from it when that screen returns RESULT_OK, given station data by updatePickupStations, and
 * priced by refreshTotalPrice and the price-detail renderers. Submission validates contact and
 * pickup data, saves submitParams under "params" in the same preferences file, then starts the
 * submit screen for request code 333.
 */
package com.alratec.module.tour.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.AddGroupOrderParams;
import com.alratec.module.tour.bean.GetIsThereShuttleData;
import com.alratec.module.tour.bean.GetSpecialTrainData;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupStationInfoStationBean;
import com.alratec.module.tour.bean.GroupStationInfosBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.darenbang.bean.RouteFuliBean;
import com.alratec.module.tour.bean.TouristOrderDataPersonInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 填写订单页面
 */
public class OrderInputActivity extends GroupBookingActivity implements View.OnClickListener {

    // 请求参数
    private String groupGuid;
    /**
     * Compared against "2" throughout; that value switches on the flight paths: ticket price
     * totals, the infant check, the odd-adult prompt and the 3/4 step title.
     */
    private String productType;     // 2机票
    private String lineType;
    private String lineGuid;
    private String lineName;
    private String departureDate;
    private String seatCount;
    /**
     * Starts at "0" and is rewritten only by the shuttle and special-train callbacks; it gates
     * checkTouristPickupInfo and is passed to the tourist-info screen.
     */
    private String shuttleType = "0"; // 接送方式，0不接送，1班车接送，2专线（独立车），3班车接送+专线（独立车）
    /**
     * Empty until a pickup radio is checked; the radio listener sets "1" for bus pickup and "2"
     * for the other button, and the value is copied into each tourist's __pickType and into
     * submitParams.pickType.
     */
    private String pickType = "";

    /**
     * Carries the chosen go and back legs; it feeds calcTotalPrices, fillPriceDetail and the
     * submit intent.
     */
    private TicketData ticketData;
    private String goAirDepDate, returnAirDepDate;
    /**
     * Cached from calcTotalPrices in refreshTotalPrice for product "2" only and forwarded to the
     * submit screen; for other products both stay 0.
     */
    private double airTotalPrice = 0;
    private double trainTotalPrice = 0;
    private GroupInfoBean groupInfo;
    private ArrayList<TouristOrderDataPersonInfoBean> personInfos;
    private TextView totalPriceText;
    private RouteFuliBean fuliInfo;
    /**
     * Discount amount returned by the coupon picker under request code 2 and capped in
     * onActivityResult; it is subtracted from the total only on the retail branch of
     * refreshTotalPrice.
     */
    double couponDiscount = 0;

    private TourApi tourRepository = new TourApi();
    /**
     * Seeded in jumpToOrderInput and filled completely in the next-button handler, then serialized
     * by submitOrder.
     */
    private AddGroupOrderParams submitParams = new AddGroupOrderParams();
    private GetIsThereShuttleData shuttleInfo;

    private Button nextButton;
    private RelativeLayout priceDetailLayout;
    private LinearLayout priceDetailItemsLayout;
    private EmptyView emptyStateView;

    private EditText contactEdit; // 联系人
    private EditText phoneEdit; // 手机号
    private TextView goTripText;
    private TextView returnTripText;
    private EditText touristRemarkEdit;
    private EditText peerRemarkEdit;
    private RadioButton busPickupRadio;
    private RadioButton exclusiveCarRadio; // 专线车
    public RelativeLayout goTripLayout, returnTripLayout;
    private RadioGroup pickRadioGroup;

    private GetSpecialTrainData specialTrainInfo;
    private String tailoredBusPriceType;
    /**
     * Becomes true once the tourist-info screen returns RESULT_OK; from then on the pickup radios
     * and station pickers are disabled, radio changes no longer rewrite tourists' stations, and
     * contact sync touches only the first tourist.
     */
    private boolean touristsEdited;
    private boolean isPickUp;
    private String wapOrderGuid;

    /**
     * Filled by loadGroupOrder; goStationLabels holds one label per entry at the same index, so a
     * dialog choice which picks goStations.get(which).
     */
    private List<GroupStationInfoStationBean> goStations = new ArrayList<>();
    private List<GroupStationInfoStationBean> returnStations = new ArrayList<>();
    /**
     * Empty until stations load, which makes the go and return pickers show a toast instead of a
     * dialog.
     */
    private String[] goStationLabels = new String[0];   //gName + ¥ + salesPrice / 人
    private String[] returnStationLabels = new String[0];
    private GroupStationInfoStationBean selectedGoStation;
    private GroupStationInfoStationBean selectedReturnStation;
    /**
     * One entry per booked seat across all price types; the same list object is put into
     * submitParams and into the submit intent.
     */
    private ArrayList<GroupOrderTouristBean> tourists = new ArrayList<>();
    /**
     * Joined with commas when reopening the coupon picker, and sent as submitParams.coupons for
     * permission accounts.
     */
    private String[] selectedCoupons; // 用户已选择的优惠劵

    /**
     * Backed by the "group" preferences file; its "tourists" and "params" keys carry the tourist
     * list and the order parameters between screens.
     */
    private SPUtils spUtils;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_order_input_activity);
        getContentView().setFitsSystemWindows(true);

        CommonToolbar toolbar = setSecondToolbar("");
        spUtils = new SPUtils(getContext(), "group");
        gson = new GsonBuilder().create();

        // Extras are read before any view work because jumpToOrderInput and the tourist builders
        // read productType, lineType, seatCount and groupInfo.
        productType = getStringExtra("productType");
        lineType = getStringExtra("lineType");
        routeType = getStringExtra("routeType");
        lineGuid = getStringExtra("lineGuid");
        lineName = getStringExtra("lineName");
        departureDate = getStringExtra("departureDate");
        seatCount = getStringExtra("seatCounts");
        wapOrderGuid = getStringExtra("wapOrderGuid");
        groupInfo = (GroupInfoBean) getIntent().getSerializableExtra("groupInfo");
        personInfos = (ArrayList<TouristOrderDataPersonInfoBean>) getIntent().getSerializableExtra("personInfos");
        // A non-empty tourist list from the intent is kept as it is and suppresses the rebuild
        // further down.
        ArrayList<GroupOrderTouristBean> tmpTourists = (ArrayList<GroupOrderTouristBean>) getIntent().getSerializableExtra("tourists");
        if (EmptyUtils.isNotEmpty(tmpTourists)) {
            tourists.addAll(tmpTourists);
        }

        isPickUp = getBooleanExtra("isPickUp");
        ticketData = (TicketData) getIntent().getSerializableExtra("ticketData");
        // bigTrafficStepEnabled is an inherited field; together with product "2" it selects the
        // four-step title and lets result code 11 pass back from the submit screen.
        bigTrafficStepEnabled = getBooleanExtra("isRecommendBigTraffic");

        // Only AirTicketBean legs give a departure date; goAirDepDate is later the reference date
        // for the infant-age check on submit.
        if (ticketData != null) {
            if (ticketData.goData instanceof AirTicketBean) {
                goAirDepDate = ((AirTicketBean) ticketData.goData).depDate;
            }
            if (ticketData.backData instanceof AirTicketBean) {
                returnAirDepDate = ((AirTicketBean) ticketData.backData).depDate;
            }
        }
        TextView titleText = toolbar.getTextCenter();
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        // Example: productType "2" with the big-traffic step enabled shows "订单填写 3/4"; every other
        // combination shows "2/3". The bold span covers the whole text.
        if (TextUtils.equals("2", productType) && bigTrafficStepEnabled) {
            ssb.append("订单填写 3/4");
        } else {
            ssb.append("订单填写 2/3");
        }
        StyleSpan colorSpan = new StyleSpan(Typeface.BOLD);
        ssb.setSpan(colorSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setText(ssb);

        // Must run before the tourist builders below: it looks up contactEdit and phoneEdit, which
        // isSpecialDestination fills and buildTouristsFromPrices reads without a null check.
        jumpToOrderInput();
        // Accounts passing checkPermission skip the shuttle request chain; they load welfare info
        // and, for product "2", wire the airport pickup entry, which is shown only when isPickUp
        // is set.
        if (UserSession.INSTANCE.checkPermission()) {
            // The coupon entry needs both the "haveUseTicket" extra equal to "true" and a positive
            // coupon sum from hasUpcomingSales.
            if (TextUtils.equals(getStringExtra("haveUseTicket"), "true") && hasUpcomingSales()) {
                setVisibility(R.id.coupon_item_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.coupon_item_layout, View.GONE);
            }
            loadFuliInfo();

            if (TextUtils.equals(productType, "2")) {

                findViewByIdEfficient(R.id.airport_pickup_layout).setOnClickListener(this);
                if (isPickUp) {
                    setVisibility(R.id.airport_pickup_layout, View.VISIBLE);
                }
            }
        } else {
            // Other accounts show the loading view and start the shuttle, special-train and
            // station request chain, whose callbacks dismiss it.
            showLoadingView();
            initToolbar();
        }

        // Tourists come from the wap order's person data when wapOrderGuid is set, otherwise one
        // blank tourist per seat of each price.
        if (EmptyUtils.isEmpty(tourists)) {
            if (!TextUtils.isEmpty(wapOrderGuid)) {
                isSpecialDestination();
            } else {
                buildTouristsFromPrices();
            }
        }
        // Returns early when groupInfo is null, so a missing group leaves the total text
        // untouched.
        refreshTotalPrice();
    }

    /**
     * Sums couponPrice times inputNum over every tag of every price with seats; example: one price
     * with inputNum 3 and a tag couponPrice 20 gives 60, so the result is true, while a sum of 0
     * or below gives false.
     */
    private boolean hasUpcomingSales() { //判断是否有代金券的标示
        double couponPrice = 0;
        for (int index = 0; index < groupInfo.prices.size(); index++) {
            GroupInfoPriceBean priceInfo = groupInfo.prices.get(index);
            if (priceInfo != null && priceInfo.inputNum > 0 && EmptyUtils.isNotEmpty(priceInfo.tagItems)) {
                GroupTagBean tagItem;
                for (int j = 0; j < priceInfo.tagItems.size(); j++) {
                    tagItem = priceInfo.tagItems.get(j);
                    if (tagItem != null) {
                        couponPrice += tagItem.couponPrice * priceInfo.inputNum;
                    }
                }
            }
        }
        return couponPrice > 0 ? true : false;
    }

    /**
     * Rebuilds tourists from groupInfo.prices, creating inputNum entries per price and filling
     * each from a matching person when one is found. Titles are the price name, else
     * priceTypeName, else empty, plus a 1-based index: inputNum 2 on a price named "成人" gives
     * "成人1" and "成人2".
     */
    private void isSpecialDestination() {
        tourists.clear();
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            GroupInfoPriceBean priceBean;
            // A separate copy of personInfos is handed to findAndRemovePerson, so whatever it does
            // to its list leaves the field's list as it was.
            ArrayList<TouristOrderDataPersonInfoBean> personList = new ArrayList<>();
            if (EmptyUtils.isNotEmpty(this.personInfos)) {
                personList.addAll(this.personInfos);
            }
            for (int index = 0; index < groupInfo.prices.size(); index++) {
                priceBean = groupInfo.prices.get(index);
                TouristOrderDataPersonInfoBean orderPersonBean;
                GroupOrderTouristBean touristBean;
                for (int j = 0; j < priceBean.inputNum; j++) {
                    orderPersonBean = findAndRemovePerson(priceBean.guid, personList);
                    touristBean = new GroupOrderTouristBean();
                    // 标题
                    String priceName = priceBean.name;
                    if (TextUtils.isEmpty(priceName)) {
                        if (!TextUtils.isEmpty(priceBean.priceTypeName)) {
                            priceName = priceBean.priceTypeName;
                        } else {
                            priceName = "";
                        }
                    }
                    touristBean.__touristTitle = priceName + (j + 1);
                    touristBean.priceGuid = priceBean.guid; // 价格Guid
                    touristBean.__pickType = pickType;
                    touristBean.__singleRoomPrice = priceBean.singleRoomPrice; // 单房差价格
                    touristBean.__tagItems = priceBean.tagItems;
                    touristBean.__tagItemsWidthSingleRoomPrice = priceBean.tagItemsWidthSingleRoomPrice;
                    touristBean.__priceType = priceBean.priceType;

                    touristBean.__promotionStr = priceBean.getPromotionStr();
                    touristBean.__promotion = priceBean.getPromotion();

                    // Per-tourist price is the price's settlement divided by its promotion value;
                    // example: settlement 1000 and promotion 2 give 500, and with singleRoomPrice
                    // 300 the single-room variant is 800.
                    touristBean.__settlementPrice = priceBean.getSettlementPrice() / priceBean.getPromotion();
                    touristBean.__settlementPriceWithSingleRoomPrice = priceBean.getSettlementPrice() / priceBean.getPromotion()
                            + priceBean.getSingleRoomPrice();
                    if (orderPersonBean != null) {
                        touristBean.name = orderPersonBean.name;
                        touristBean.phone = orderPersonBean.phone;
                        // A missing idType falls back to "1", the same default given to tourists
                        // without person data.
                        touristBean.idCardType = !TextUtils.isEmpty(orderPersonBean.idType) ? orderPersonBean.idType : "1"; // 证件类型
                        touristBean.idNumber = orderPersonBean.idNo;
                        touristBean.sex = orderPersonBean.sex;
                        touristBean.remark = orderPersonBean.remark;
                        // Only the exact string "true" marks a single-room supplement;
                        // singleRoomDiff is copied only then and otherwise stays unset.
                        if (TextUtils.equals(orderPersonBean.isSingleRoomPrice, "true")) {
                            touristBean.__needBufangcha = true;
                            touristBean.singleRoomDiff = orderPersonBean.isSingleRoomPrice;
                        }

                        // Only the first tourist of the first price fills the contact fields, and
                        // only when that tourist had matching person data.
                        if (index == 0 && j == 0) { // 第一位顾客
                            if (contactEdit != null) {
                                contactEdit.setText(touristBean.name);
                                contactEdit.setSelection(contactEdit.getText().toString().length());
                            }
                            if (phoneEdit != null) {
                                phoneEdit.setText(touristBean.phone);
                                phoneEdit.setSelection(phoneEdit.getText().toString().length());
                            }
                        }
                    } else {
                        touristBean.idCardType = "1"; // 身份证证件类型
                    }
                    tourists.add(touristBean);
                }
            }
        }
    }

    /**
     * Looks up and wires the views, fills the line, date and seat texts, seeds submitParams from
     * groupInfo, and chooses which sections show for the account kind. The EmptyView retry repeats
     * onCreate's loading branch, with coupon visibility decided by the "haveUseTicket" extra
     * alone.
     */
    private void jumpToOrderInput() {
        emptyStateView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                if (UserSession.INSTANCE.checkPermission()) {
                    if (TextUtils.equals(getStringExtra("haveUseTicket"), "true")) {
                        setVisibility(R.id.coupon_item_layout, View.VISIBLE);
                    } else {
                        setVisibility(R.id.coupon_item_layout, View.GONE);
                    }
                    loadFuliInfo();
                } else {
                    showLoadingView();
                    initToolbar();
                }
            }
        });
        // The next button and the pickers below all share this activity's onClick.
        nextButton = (Button) findViewByIdEfficient(R.id.next_btn);
        nextButton.setOnClickListener(this);
        findViewByIdEfficient(R.id.tourist_info_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.coupon_item_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.fuli_item_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.choose_go_trip_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.choose_return_trip_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.price_detail_close_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.see_detail_price_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.price_detail_shadow).setOnClickListener(this);
        priceDetailLayout = (RelativeLayout) findViewByIdEfficient(R.id.price_detail_layout);
        priceDetailLayout.setOnClickListener(this);
        priceDetailItemsLayout = (LinearLayout) findViewByIdEfficient(R.id.price_detail_items_layout);

        goTripLayout = (RelativeLayout) findViewByIdEfficient(R.id.choose_go_trip_layout);
        returnTripLayout = (RelativeLayout) findViewByIdEfficient(R.id.choose_return_trip_layout);

        totalPriceText = (TextView) findViewByIdEfficient(R.id.total_settlement_price);

        goTripText = (TextView) findViewByIdEfficient(R.id.choose_go_trip);
        returnTripText = (TextView) findViewByIdEfficient(R.id.choose_return_trip);

        // For product "2" the group's own name is preferred when present; otherwise the lineName
        // extra is shown.
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.name) && TextUtils.equals(productType, "2")) {
            setText(R.id.line_name_text, groupInfo.name);
        } else {
            setText(R.id.line_name_text, lineName);
        }

        // Product "2" hides the date label and shows the group's departure and return dates
        // through formatGroupDates; other products show the departureDate extra as given.
        if (TextUtils.equals(productType, "2")) {
            setVisibility(R.id.departureDate_label, View.GONE);
            if (groupInfo != null) {
                setText(R.id.departureDate_text, formatGroupDates(groupInfo.departureDate, groupInfo.returnDate));
            }
        } else {
            setText(R.id.departureDate_text, departureDate);
        }
        setText(R.id.seat_count, seatCount + "");

        contactEdit = (EditText) findViewByIdEfficient(R.id.contact_edt);
        phoneEdit = (EditText) findViewByIdEfficient(R.id.phone_edt);
        touristRemarkEdit = (EditText) findViewByIdEfficient(R.id.tourist_remark_edt);
        peerRemarkEdit = (EditText) findViewByIdEfficient(R.id.peer_remark_edt);
        busPickupRadio = (RadioButton) findViewByIdEfficient(R.id.busPickup_rb);
        exclusiveCarRadio = (RadioButton) findViewByIdEfficient(R.id.exclusiveCar_pickup_rb);
        // Short lines hide the exclusive-car option here, and handleSpecialTrain makes it visible
        // again only for lines that are not short.
        if (TextUtils.equals(lineType, DestinationType.SHORT_LINE.value())) {
            setVisibility(R.id.exclusiveCar_pickup_rb, View.GONE);
        }
        pickRadioGroup = (RadioGroup) findViewByIdEfficient(R.id.pick_radiogroup);

        // 按钮状态
        updateNextStepButton(null);

        // groupGuid is taken from groupInfo only here; with no groupInfo it stays null for the
        // later station and special-train requests. The submitParams fields set here are all set
        // again by the next-button handler.
        if (groupInfo != null) {
            groupGuid = groupInfo.getGroupGuid();
            // 提交订单信息
            submitParams.manCount = seatCount;
            submitParams.seatCount = seatCount;
            submitParams.lineGuid = lineGuid;
            submitParams.groupGuid = groupInfo.getGroupGuid();
        }

        // Permission accounts get the tourist remark and, outside product "2", the welfare
        // section, with pickup choices hidden; other accounts get the peer remark, pickup radios
        // and station rows.
        if (UserSession.INSTANCE.checkPermission()) {
            setVisibility(R.id.remark_layout, View.GONE);
            if (TextUtils.equals(productType, "2")) {
                setVisibility(R.id.fuli_layout, View.GONE);
            } else {
                setVisibility(R.id.fuli_layout, View.VISIBLE);
            }
            setVisibility(R.id.pickup_layout, View.GONE);
            setVisibility(R.id.tourist_remark_layout, View.VISIBLE);
            setVisibility(R.id.pickStattions_layout, View.GONE);
        } else {
            setVisibility(R.id.remark_layout, View.VISIBLE);
            setVisibility(R.id.fuli_layout, View.GONE);
            setVisibility(R.id.pickup_layout, View.VISIBLE);
            setVisibility(R.id.tourist_remark_layout, View.GONE);
            setVisibility(R.id.pickStattions_layout, View.VISIBLE);
            // Checking a radio updates pickType and swaps the station rows for the exclusive-car
            // tip. Until the tourist screen has returned, the selected stations are written to, or
            // cleared from, each tourist; the new pickType is copied to every tourist either way.
            pickRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.busPickup_rb) {
                        pickType = "1"; // 班车接送
                        setVisibility(R.id.pickStattions_layout, View.VISIBLE);
                        setVisibility(R.id.exclusiveCar_tip_text, View.GONE);
                    } else {
                        pickType = "2";
                        setVisibility(R.id.pickStattions_layout, View.GONE);
                        setVisibility(R.id.exclusiveCar_tip_text, View.VISIBLE);
                    }
                    if (!touristsEdited) {
                        updatePickupStations();
                    }
                    if (EmptyUtils.isNotEmpty(tourists)) {
                        for (GroupOrderTouristBean tourist : tourists) {
                            tourist.__pickType = pickType;
                        }
                    }
                }
            });
        }
    }

    /**
     * First step of the pickup request chain: asks whether the line has a shuttle, keeps the
     * answer in shuttleInfo and decides whether to go on to loadSpecialTrain. A failure anywhere
     * in the chain puts the error message into emptyStateView, whose retry button calls
     * initToolbar again for accounts failing checkPermission.
     */
    public void initToolbar() {
        // 1. 请求接口，判断是否有接送
        tourRepository.getIsThereShuttle(TAG, lineGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleShuttleInfo((GetIsThereShuttleData) result);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyStateView.setPrompt(error.getMessage());
                showEmptyView(emptyStateView);
            }

            public void handleShuttleInfo(GetIsThereShuttleData result) {
                shuttleInfo = result;

                // When a short line requires the same pick site both ways, the return picker is
                // disabled because choosing a go station sets the return station.
                if (isShortLineSameSite()) {
                    if (returnTripLayout != null) {
                        returnTripLayout.setEnabled(false);
                    }
                    if (returnTripText != null) {
                        returnTripText.setEnabled(false);
                    }
                }

                // 2. 接送方式，0不接送，1班车接送，2专线（独立车）, 3 专线 + 班车接送
                if (shuttleInfo.isThereShuttle()) {
                    // 3. 查询专线接送
                    loadSpecialTrain();
                } else {
                    // With no shuttle, a short line ends the chain here with shuttleType "0"; a
                    // long line still asks for the special train.
                    if (TextUtils.equals(lineType, DestinationType.SHORT_LINE.value())) { // 短线
                        setVisibility(R.id.pickup_layout, View.GONE); // 不接送
                        shuttleType = "0";
                        dismissLoadingAndEmptyView();
                    } else { // 长线
                        loadSpecialTrain();
                    }
                }
            }
        });
    }

    /**
     * Second step: reads the special-train data and works out shuttleType from it and shuttleInfo.
     * Worked case for a non-distributor on a long line: isCanUse true and siteBusStopPloy "0" give
     * "2"; a shuttle exists and the ploy is not "1", so "2" becomes "3"; the bus radio is then
     * checked and loadGroupOrder fetches stations.
     */
    private void loadSpecialTrain() {
        tourRepository.getSpecialTrain(TAG, groupGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSpecialTrain((GetSpecialTrainData) result);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyStateView.setPrompt(error.getMessage());
                showEmptyView(emptyStateView);
            }

            public void handleSpecialTrain(GetSpecialTrainData data) {

                specialTrainInfo = data;
                // Kept as a field because calculatePickupPrices switches its car-fare rule on it
                // and the tourist screen receives it.
                tailoredBusPriceType = data.tailoredBusPriceType;

                // siteBusStopPloy "2" with no shuttle hides the pickup section outright and skips
                // every rule below.
                if (TextUtils.equals(specialTrainInfo.siteBusStopPloy, "2") && shuttleInfo != null && !shuttleInfo.isThereShuttle()) {
                    setVisibility(R.id.pickup_layout, View.GONE);
                    shuttleType = "0";
                } else {
                    // Distributor accounts skip every visibility and shuttleType change in these
                    // blocks, so for them shuttleType stays "0" and the final switch hides the
                    // pickup section.
                    if (specialTrainInfo.isCanUse() && !TextUtils.equals("2", specialTrainInfo.siteBusStopPloy)) { // 专线可用
                        // 不是分销
                        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)
                                && !TextUtils.equals(lineType, DestinationType.SHORT_LINE.value())) {
                            setVisibility(R.id.exclusiveCar_pickup_rb, View.VISIBLE);
                            shuttleType = "2";
                        }
                    } else {
                        // 不是分销
                        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                            setVisibility(R.id.exclusiveCar_pickup_rb, View.GONE);
                            setVisibility(R.id.rb_hidden_layout, View.GONE);
                            shuttleType = "0";
                        }
                    }
                    // 班车接送可用
                    if (!TextUtils.equals("1", specialTrainInfo.siteBusStopPloy) && shuttleInfo != null && shuttleInfo.isThereShuttle()) {
                        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                            setVisibility(R.id.busPickup_rb, View.VISIBLE);
                            if (TextUtils.equals(shuttleType, "2") && !TextUtils.equals(lineType, DestinationType.SHORT_LINE.value())) {
                                shuttleType = "3";
                            } else {
                                shuttleType = "1";
                            }
                        }
                    } else {
                        // 不是分销
                        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                            setVisibility(R.id.busPickup_rb, View.GONE);
                            setVisibility(R.id.rb_hidden_layout, View.GONE);
                            // Without bus pickup an exclusive car already chosen as "2" is kept;
                            // anything else drops to "0".
                            if (!TextUtils.equals(shuttleType, "2")) {
                                shuttleType = "0";
                            }
                        }
                    }

                    // Checking a radio here fires the group's change listener, which sets
                    // pickType. Station data is requested only for the bus modes, and only after
                    // the bus radio has been checked.
                    if (TextUtils.equals(shuttleType, "1") || TextUtils.equals(shuttleType, "3")) {
                        if (busPickupRadio != null) {
                            busPickupRadio.setChecked(true);
                            loadGroupOrder();
                        }
                    } else if (TextUtils.equals(shuttleType, "2")) {
                        if (exclusiveCarRadio != null) {
                            exclusiveCarRadio.setChecked(true);
                        }
                    } else {
                        setVisibility(R.id.pickup_layout, View.GONE); // 不接送
                    }
                }
                // The loading view is dismissed here even while loadGroupOrder is still running;
                // that request dismisses it again when it completes.
                dismissLoadingAndEmptyView();
            }
        });
    }

    /**
     * Last step of the chain: fetches go and return pick stations, builds one label per station,
     * and on long lines preselects the first of each. Example label: a station named "A" with
     * salesPrice "30" becomes "A¥30/人", and an empty salesPrice shows "¥0".
     */
    public void loadGroupOrder() {
        tourRepository.getPickStations(TAG, groupGuid, lineType, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleStationInfos((GroupStationInfosBean) result);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyStateView.setPrompt(error.getMessage());
                showEmptyView(emptyStateView);
            }

            public void handleStationInfos(GroupStationInfosBean stationInfo) {
                // Stations are appended to the existing lists, while the label arrays are replaced
                // with arrays sized to this response.
                if (EmptyUtils.isNotEmpty(stationInfo.goStations)) {
                    goStations.addAll(stationInfo.goStations);
                    goStationLabels = new String[stationInfo.goStations.size()];
                    for (int i = 0; i < stationInfo.goStations.size(); i++) {
                        //gName + ¥ + salesPrice / 人
                        goStationLabels[i] = stationInfo.goStations.get(i).name + "¥" + (TextUtils.isEmpty(stationInfo.goStations.get(i).salesPrice) ? "0" : stationInfo.goStations.get(i).salesPrice) + "/人";
                    }
                    // Short lines get no default station, so the user's pick is what sets one.
                    if (!TextUtils.equals(DestinationType.SHORT_LINE.value(), lineType)) {
                        setText(R.id.choose_go_trip, goStationLabels[0]);
                        selectedGoStation = goStations.get(0);
                    }
                }
                if (EmptyUtils.isNotEmpty(stationInfo.returnStations)) {
                    returnStations.addAll(stationInfo.returnStations);
                    returnStationLabels = new String[stationInfo.returnStations.size()];
                    for (int i = 0; i < stationInfo.returnStations.size(); i++) {
                        //gName + ¥ + salesPrice / 人
                        returnStationLabels[i] = stationInfo.returnStations.get(i).name + "¥" + (TextUtils.isEmpty(stationInfo.returnStations.get(i).salesPrice) ? "0" : stationInfo.returnStations.get(i).salesPrice) + "/人";
                    }
                    if (!TextUtils.equals(DestinationType.SHORT_LINE.value(), lineType)) {
                        setText(R.id.choose_return_trip, returnStationLabels[0]);
                        selectedReturnStation = returnStations.get(0);
                    }
                }
                // The chosen stations are pushed into every tourist before the total is
                // recomputed, because bus fares come from each tourist's stations.
                updatePickupStations();
                refreshTotalPrice();
                dismissLoadingAndEmptyView();
            }
        });
    }

    @Override
    protected void updateNextStepButton(GroupInfoBean selectedGroup) {
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.common_main_ripple);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three request codes: 1 from the tourist-info screen, 2 for the coupon result and
        // 333 from the submit screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // After tourists are edited the pickup mode and stations are locked, since each
            // tourist now carries its own pickup data.
            touristsEdited = true;
            busPickupRadio.setEnabled(false);
            exclusiveCarRadio.setEnabled(false);
            goTripText.setEnabled(false);
            returnTripText.setEnabled(false);
            goTripLayout.setEnabled(false);
            returnTripLayout.setEnabled(false);

            showDialog(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            // 使用Gson解析
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> em) throws Exception {
                    Gson gson = new GsonBuilder().create();
                    String jsonValue = new SPUtils(getContext(), "group").getString("tourists", "");
                    if (!TextUtils.isEmpty(jsonValue)) {
                        Type touristListType = new TypeToken<List<GroupOrderTouristBean>>() {
                        }.getType();
                        ArrayList<GroupOrderTouristBean> tmpTourists = gson.fromJson(jsonValue, touristListType);
                        if (EmptyUtils.isNotEmpty(tmpTourists)) {
                            tourists.clear();
                            tourists.addAll(tmpTourists);
                            if (!UserSession.INSTANCE.checkPermission()) {
                                applyTouristPrices();
                            }
                        }
                    }
                    // onNext is emitted whether or not anything was read, so the main-thread
                    // consumer runs and dismisses the progress dialog.
                    em.onNext("");
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (EmptyUtils.isNotEmpty(tourists)) {
                                GroupOrderTouristBean tourist = tourists.get(0);
                                if (tourist != null) {
                                    // The first tourist is the source for the restored pickType
                                    // and contact fields; for bus pickup the station texts are
                                    // rebuilt from its goName and backName, with the fare taken
                                    // from the attached station when there is one.
                                    pickType = tourist.__pickType;
                                    if (contactEdit != null) {
                                        contactEdit.setText(tourist.name);
                                        contactEdit.setSelection(contactEdit.getText().toString().length());
                                    }
                                    if (phoneEdit != null) {
                                        phoneEdit.setText(tourist.phone);
                                        phoneEdit.setSelection(phoneEdit.getText().toString().length());
                                    }
                                    if (TextUtils.equals(pickType, "1")) {
                                        if (busPickupRadio != null) {
                                            busPickupRadio.setChecked(true);
                                        }
                                        if (tourist.__goStation != null) {
                                            setText(R.id.choose_go_trip, tourist.goName + "¥" + (TextUtils.isEmpty(tourist.__goStation.salesPrice) ? "0" : tourist.__goStation.salesPrice) + "/人");
                                        } else {
                                            setText(R.id.choose_go_trip, tourist.goName);
                                        }
                                        if (tourist.__backStation != null) {
                                            setText(R.id.choose_return_trip, tourist.backName + "¥" + (TextUtils.isEmpty(tourist.__backStation.salesPrice) ? "0" : tourist.__backStation.salesPrice) + "/人");
                                        } else {
                                            setText(R.id.choose_return_trip, tourist.backName);
                                        }
                                    } else if (TextUtils.equals(pickType, "2")) {
                                        if (exclusiveCarRadio != null) {
                                            exclusiveCarRadio.setChecked(true);
                                        }
                                    }
                                }
                                refreshTotalPrice();
                            }
                            dismissDialog();
                        }
                    });
        } else if (requestCode == 2 && resultCode == RESULT_OK) { // 代金券
            if (data != null) {
                selectedCoupons = (String[]) data.getSerializableExtra("coupons"); // 已选择优惠劵编号
                // The returned discount is capped at the coupon value the group's tags allow.
                // Example: one price with inputNum 2, promotion 1 and a tag couponPrice 50 gives a
                // cap of 100, so a returned 120 becomes 100.
                couponDiscount = data.getDoubleExtra("totalPrice", 0); // 优惠金额
                if (EmptyUtils.isNotEmpty(selectedCoupons)) {
                    setText(R.id.coupon_select_count_text, "已选择" + selectedCoupons.length + "张");
                } else {
                    setText(R.id.coupon_select_count_text, "已选择0张");
                }
                double maxPrice = 0;
                GroupInfoPriceBean priceInfo;
                GroupTagBean tagItem;
                for (int index = 0; index < groupInfo.prices.size(); index++) {
                    priceInfo = groupInfo.prices.get(index);
                    if (priceInfo != null && priceInfo.inputNum > 0 && EmptyUtils.isNotEmpty(priceInfo.tagItems)) {
                        for (int j = 0; j < priceInfo.tagItems.size(); j++) {
                            tagItem = priceInfo.tagItems.get(j);
                            if (tagItem != null) {
                                maxPrice += tagItem.couponPrice * priceInfo.inputNum / priceInfo.getPromotion();
                            }
                        }
                    }
                }
                if (couponDiscount > maxPrice) {
                    couponDiscount = maxPrice;
                }
                refreshTotalPrice();
            }

        } else if (requestCode == 333 && resultCode == RESULT_OK) {
            // From the submit screen, RESULT_OK is passed back as RESULT_OK and this screen
            // closes.
            setResult(RESULT_OK);
            viewBack();
        } else if (requestCode == 333 && resultCode == 11) {
            // Result 11 is forwarded only for product "2" with the big-traffic step enabled; on
            // any result 11 this screen closes.
            if (TextUtils.equals("2", productType) && bigTrafficStepEnabled) {
                setResult(11);
            }
            viewBack();
        }
    }

    /**
     * Calls the inherited applyActivityDiscounts twice per tourist, once with the plain settlement
     * price and tag list and once with the single-room variants, each for a quantity of 1.
     */
    private void applyTouristPrices() {
        GroupOrderTouristBean tourist;
        for (int i = 0; i < tourists.size(); i++) {
            tourist = tourists.get(i);
            applyActivityDiscounts(groupInfo, tourist.__priceType, tourist.__promotionStr,
                    1, tourist.__settlementPrice, tourist.__tagItems, null, true, true);
            applyActivityDiscounts(groupInfo, tourist.__priceType, tourist.__promotionStr,
                    1, tourist.__settlementPriceWithSingleRoomPrice, tourist.__tagItemsWidthSingleRoomPrice, null, true, true);
        }
    }

    /**
     * Computes the footer total. Permission accounts and groups with paymentProductType "1" use
     * the retail total plus gross pickup fees, single-room supplements and, for product "2",
     * flight and train totals, minus couponDiscount; other accounts use calculateSettlementTotal
     * plus pickup fees net of rebates plus supplements.
     */
    private void refreshTotalPrice() {
        if (groupInfo == null) {
            return;
        }
        double pickAddUpFee = 0;
        double totalPrice = 0;
        double[] priceArr = calculatePickupPrices(); // 接送费用
        double singleRoomPrice = sumSingleRoomDiff(tourists); // 补房差
        if (UserSession.INSTANCE.checkPermission() || TextUtils.equals(groupInfo.paymentProductType, "1")) {
            if (priceArr != null) {
                // Gross pickup fee is go fare plus return fare; example: fares 100 and 80 give
                // 180.
                pickAddUpFee = priceArr[0] + priceArr[1];
            }
            if (pickAddUpFee > 0) {
                View view = createDeductionView("接送费", pickAddUpFee);
                priceDetailItemsLayout.addView(view);
            }
            if (TextUtils.equals("2", productType)) {
                double[] prices = calcTotalPrices(ticketData, tourists, null, null);
                airTotalPrice = prices[0];
                trainTotalPrice = prices[1];
                totalPrice = calculateRetailTotal(groupInfo) + pickAddUpFee + singleRoomPrice + prices[0] + prices[1] - couponDiscount;
            } else {
                totalPrice = calculateRetailTotal(groupInfo) + pickAddUpFee + singleRoomPrice - couponDiscount;
            }
        } else {
            if (priceArr != null) {
                // The net fee also subtracts both rebate sums; example: fares 100 and 80 with
                // rebates 20 and 10 give 150.
                pickAddUpFee = priceArr[0] + priceArr[1] - priceArr[2] - priceArr[3];
            }
            if (pickAddUpFee > 0) {
                View view = createDeductionView("接送费", pickAddUpFee);
                priceDetailItemsLayout.addView(view);
            }
            totalPrice = calculateSettlementTotal(groupInfo) + pickAddUpFee + singleRoomPrice;
        }
        setPriceText(totalPriceText, totalPrice, groupInfo.paymentProductType, groupInfo.installmentCount, groupInfo.getInstallmentCount());
    }

    @Override
    public double calculateSettlementTotal(GroupInfoBean selectedGroup) {
        // Sums each tourist's __settlementPrice and __additionTotalAmount, then subtracts
        // calculateCouponDiscount(1, tag, 0) for every tag whose code is one of the four
        // DiscountType codes; tags with any other code change nothing.
        GroupOrderTouristBean tourist;
        double discountAmount = 0;
        double totalAmounts = 0;
        for (int i = 0; i < tourists.size(); i++) {
            tourist = tourists.get(i);
            discountAmount = 0;
            totalAmounts += tourist.__settlementPrice + tourist.__additionTotalAmount;
            List<GroupTagBean> touristTagItems;
            // Tourists marked singleRoomDiff "true" are discounted with the single-room tag list,
            // matching the two price variants kept on each tourist.
            if (TextUtils.equals(tourist.singleRoomDiff, "true")) { // 需要补单房差时
                touristTagItems = tourist.__tagItemsWidthSingleRoomPrice;
            } else {
                touristTagItems = tourist.__tagItems;
            }
            if (EmptyUtils.isNotEmpty(touristTagItems)) {
                GroupTagBean tagItem;
                for (int j = 0; j < touristTagItems.size(); j++) {
                    tagItem = touristTagItems.get(j);
                    if (tagItem != null) {
                        if (TextUtils.equals(tagItem.tagCode, DiscountType.DAILY.getCode())) { // 日常优惠
                            discountAmount = calculateCouponDiscount(1, tagItem, 0);
                            totalAmounts -= discountAmount;
                        } else if (TextUtils.equals(tagItem.tagCode, DiscountType.APP.getCode())) { // APP优惠
                            discountAmount = calculateCouponDiscount(1, tagItem, 0);
                            totalAmounts -= discountAmount;
                        } else if (TextUtils.equals(tagItem.tagCode, DiscountType.PC.getCode())) { // PC端优惠
                            discountAmount = calculateCouponDiscount(1, tagItem, 0);
                            totalAmounts -= discountAmount;
                        } else if (TextUtils.equals(tagItem.tagCode, DiscountType.USE_TICKET.getCode())) { // 用券优惠
                            discountAmount = calculateCouponDiscount(1, tagItem, 0);
                            totalAmounts -= discountAmount;
                        }
                    }
                }
            }
        }
        return totalAmounts;
    }

    /**
     * Creates inputNum blank tourists per price with the same titles and prices as
     * isSpecialDestination, but each one starts with the current contact name and phone and ID
     * type "1".
     */
    private void buildTouristsFromPrices() {
        tourists.clear();
        if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            GroupOrderTouristBean tmpTourist;
            GroupInfoPriceBean priceBean;
            for (int k = 0; k < groupInfo.prices.size(); k++) {
                priceBean = groupInfo.prices.get(k);
                for (int i = 0; i < priceBean.inputNum; i++) {
                    tmpTourist = new GroupOrderTouristBean();
                    String priceName = priceBean.name;
                    if (TextUtils.isEmpty(priceName)) {
                        if (!TextUtils.isEmpty(priceBean.priceTypeName)) {
                            priceName = priceBean.priceTypeName;
                        } else {
                            priceName = "";
                        }
                    }
                    tmpTourist.__touristTitle = priceName + (i + 1);
                    tmpTourist.priceGuid = priceBean.guid;
                    tmpTourist.__pickType = pickType;
                    tmpTourist.idCardType = "1"; // 身份证证件类型
                    tmpTourist.name = contactEdit.getText().toString().trim();
                    tmpTourist.phone = phoneEdit.getText().toString().trim();
                    tmpTourist.__singleRoomPrice = priceBean.singleRoomPrice;
                    tmpTourist.__tagItems = priceBean.tagItems;
                    tmpTourist.__tagItemsWidthSingleRoomPrice = priceBean.tagItemsWidthSingleRoomPrice;
                    tmpTourist.__priceType = priceBean.priceType;

                    tmpTourist.__promotionStr = priceBean.getPromotionStr();
                    tmpTourist.__promotion = priceBean.getPromotion();

                    tmpTourist.__settlementPrice = priceBean.getSettlementPrice() / priceBean.getPromotion();
                    tmpTourist.__settlementPriceWithSingleRoomPrice = priceBean.getSettlementPrice() / priceBean.getPromotion()
                            + priceBean.getSingleRoomPrice();
                    tourists.add(tmpTourist);
                }
            }
        }
    }

    /**
     * Copies the trimmed contact fields and the current pickType onto every tourist; it is called
     * only when there is no wap order and the tourist list has not been edited.
     */
    private void syncTouristContacts() {
        if (EmptyUtils.isNotEmpty(tourists)) {
            GroupOrderTouristBean tmpTourist;
            for (int i = 0; i < tourists.size(); i++) {
                tmpTourist = tourists.get(i);
                tmpTourist.__pickType = pickType;
                tmpTourist.name = contactEdit.getText().toString().trim();
                tmpTourist.phone = phoneEdit.getText().toString().trim();
            }
        }
    }

    /**
     * For bus pickup "1" writes the selected go and return stations into each tourist, leaving a
     * side untouched when nothing is selected for it; any other pickType clears every station
     * field on each tourist.
     */
    private void updatePickupStations() {
        if (EmptyUtils.isNotEmpty(tourists)) {
            for (int i = 0; i < tourists.size(); i++) {
                GroupOrderTouristBean bean = tourists.get(i);
                if (bean != null && TextUtils.equals("1", pickType)) {
                    if (selectedGoStation != null) {
                        bean.goName = selectedGoStation.name;
                        bean.goSysType = selectedGoStation.sysType;
                        bean.pickSiteGuidGo = selectedGoStation.detailGuid;
                        bean.__goStation = selectedGoStation;
                        bean.gAddress = selectedGoStation.name;
                    }
                    if (selectedReturnStation != null) {
                        bean.backName = selectedReturnStation.name;
                        bean.backSysType = selectedReturnStation.sysType;
                        bean.pickSiteGuidBack = selectedReturnStation.detailGuid;
                        bean.__backStation = selectedReturnStation;
                        bean.rAddress = selectedReturnStation.name;
                    }
                } else {
                    bean.goName = null;
                    bean.goSysType = null;
                    bean.pickSiteGuidGo = null;
                    bean.__goStation = null;
                    bean.gAddress = null;
                    bean.backName = null;
                    bean.backSysType = null;
                    bean.pickSiteGuidBack = null;
                    bean.__backStation = null;
                    bean.rAddress = null;
                }
            }
        }
    }

    /**
     * Returns four sums in this order: go fare, return fare, go rebate (daoCost) and return rebate
     * (fanCost). Bus tourists add their stations' salesPrice and rebatePrice; custom-car tourists
     * add their car's salesPrice unless __isGoSelf or __isBackSelf is set, and cars add no rebate.
     */
    private double[] calculatePickupPrices() {
        double upPrice = 0;
        double downPrice = 0;
        double daoCost = 0; // 结算费用
        double fanCost = 0;
        GroupOrderTouristBean tourist;
        HashMap<String, String> upCarMap = new HashMap<>();
        HashMap<String, String> downCarMap = new HashMap<>();

        for (int i = 0; i < tourists.size(); i++) {
            tourist = tourists.get(i);
            if (TextUtils.equals("1", tourist.__pickType)) { // 班车接送
                if (tourist.__goStation != null && !TextUtils.isEmpty(tourist.__goStation.salesPrice)) {
                    try {
                        // A salesPrice that does not parse adds nothing; a rebatePrice that fails
                        // after a good salesPrice leaves the fare counted without its rebate.
                        upPrice += Double.parseDouble(tourist.__goStation.salesPrice);
                        if (!TextUtils.isEmpty(tourist.__goStation.rebatePrice)) {
                            daoCost += Double.parseDouble(tourist.__goStation.rebatePrice);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (tourist.__backStation != null && !TextUtils.isEmpty(tourist.__backStation.salesPrice)) {
                    try {
                        downPrice += Double.parseDouble(tourist.__backStation.salesPrice);
                        if (!TextUtils.isEmpty(tourist.__backStation.rebatePrice)) {
                            fanCost += Double.parseDouble(tourist.__backStation.rebatePrice);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals("2", tourist.__pickType)) { // 专车接送 定制车
                // Custom-car fares are counted only once the special-train data has loaded.
                if (specialTrainInfo != null) {
                    // Shared mode counts each car guid once per direction. Example: two tourists
                    // on go car "c1" at 200 add 200 here but 400 in the separate-payment branch
                    // below; a car with an empty guid adds nothing in shared mode.
                    if (TextUtils.equals(tailoredBusPriceType, "1")) { // 定制车多人共乘
                        if (!tourist.__isGoSelf && tourist.__goCar != null && !TextUtils.isEmpty(tourist.__goCar.salesPrice)) {
                            if (!TextUtils.isEmpty(tourist.__goCar.guid) && !upCarMap.containsKey(tourist.__goCar.guid)) {
                                upCarMap.put(tourist.__goCar.guid, "");
                                if (!TextUtils.isEmpty(tourist.__goCar.salesPrice)) {
                                    try {
                                        upPrice += Double.parseDouble(tourist.__goCar.salesPrice);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (!tourist.__isBackSelf && tourist.__backCar != null && !TextUtils.isEmpty(tourist.__backCar.salesPrice)) {
                            if (!TextUtils.isEmpty(tourist.__backCar.guid) && !downCarMap.containsKey(tourist.__backCar.guid)) {
                                downCarMap.put(tourist.__backCar.guid, "");
                                if (!TextUtils.isEmpty(tourist.__backCar.salesPrice)) {
                                    try {
                                        downPrice += Double.parseDouble(tourist.__backCar.salesPrice);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else { // 单独付费
                        if (!tourist.__isGoSelf && tourist.__goCar != null && !TextUtils.isEmpty(tourist.__goCar.salesPrice)) {
                            if (!TextUtils.isEmpty(tourist.__goCar.salesPrice)) {
                                try {
                                    upPrice += Double.parseDouble(tourist.__goCar.salesPrice);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (!tourist.__isBackSelf && tourist.__backCar != null && !TextUtils.isEmpty(tourist.__backCar.salesPrice)) {
                            if (!TextUtils.isEmpty(tourist.__backCar.salesPrice)) {
                                try {
                                    downPrice += Double.parseDouble(tourist.__backCar.salesPrice);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        return new double[]{upPrice, downPrice, daoCost, fanCost};
    }

    // 查询福利信息
    private void loadFuliInfo() {
        // Shows the welfare entry with the first item's title and the item count, so three items
        // show "3"; an empty list or a failed request hides the entry.
        tourRepository.getLineWelfares(TAG, lineGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleFuliList((List<RouteFuliBean>) result);
            }

            @Override
            public void onFailure(RequestError error) { // 发生错误后，隐藏福利布局
                setVisibility(R.id.fuli_item_layout, View.GONE);
            }

            public void handleFuliList(List<RouteFuliBean> list) {
                if (EmptyUtils.isEmpty(list)) {
                    setVisibility(R.id.fuli_item_layout, View.GONE);
                    return;
                }
                fuliInfo = list.get(0);
                setVisibility(R.id.fuli_item_layout, View.VISIBLE);
                setText(R.id.fuli_label, !TextUtils.isEmpty(list.get(0).title) ? list.get(0).title : "");
                setText(R.id.fuli_count_text, "" + list.size());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every click registered with this listener, switching on the view
        // id.
        if (v.getId() == R.id.next_btn) {
            // A rapid repeat click is dropped before any validation runs.
            if (CommonUtils.isRapidClick(200)) {
                return;
            }
            submitParams.linkMan = contactEdit.getText().toString().trim();
            submitParams.linkPhone = phoneEdit.getText().toString().trim();

            // Checks run in this order and stop at the first failure: contact name, phone present,
            // phone format, infant booking, pickup completeness.
            if (submitParams.linkMan.length() == 0) {
                showToast("请补全联系人姓名");
                return;
            }
            if (submitParams.linkPhone.length() == 0) {
                showToast("请补全联系人手机号码");
                return;
            }
            if (!RegexUtils.isMobileSimple(submitParams.linkPhone)) {
                showToast("请输入有效的游客联系人手机号码");
                return;
            }

            // 同步联系人
            if (TextUtils.isEmpty(wapOrderGuid) && !touristsEdited) {
                syncTouristContacts();
            } else if (EmptyUtils.isNotEmpty(tourists)) {
                tourists.get(0).name = contactEdit.getText().toString().trim();
                tourists.get(0).phone = phoneEdit.getText().toString().trim();
            }

            // Only ID type "1" numbers yield a birth date here. A tourist whose
            // __airTicketSelectType is "3" and who is under two at goAirDepDate blocks the order.
            if (TextUtils.equals(productType, "2")) { // 机票  婴儿不能预定
                for (int i = 0; i < tourists.size(); i++) {
                    GroupOrderTouristBean bean = tourists.get(i);
                    String dayStr = "";
                    if (TextUtils.equals("1", bean.idCardType)) {
                        dayStr = CommonUtils.extractBirthDate(bean.idNumber);
                    }
                    if (EmptyUtils.isNotEmpty(dayStr)) {
                        dayStr = dayStr.replace("-", "");
                        if (TextUtils.equals(bean.__airTicketSelectType, "3")
                                && CommonUtils.isUnder2(dayStr, goAirDepDate, "yyyy-MM-dd")) { // 婴儿
                            showToast("婴儿不可预订！");
                            return;
                        }
                    }
                }
            }
            if (!checkTouristPickupInfo()) {
                showToast("请补全游客接送信息");
                return;
            }

            // Permission accounts send a single remark and the chosen coupons; other accounts send
            // separate peer and tourist remarks.
            if (UserSession.INSTANCE.checkPermission()) {
                submitParams.remark = touristRemarkEdit.getText().toString().trim();
                submitParams.coupons = selectedCoupons;
            } else {
                submitParams.peerRemark = peerRemarkEdit.getText().toString().trim();
                submitParams.touristRemark = touristRemarkEdit.getText().toString().trim();
            }
            submitParams.lineGuid = lineGuid;
            submitParams.groupGuid = groupGuid;
            submitParams.seatCount = seatCount;
            // The tourists list itself is attached, not a copy, so later changes to it are seen
            // through submitParams.
            submitParams.groupOrderTouristList = tourists;
            submitParams.manCount = seatCount;
            submitParams.pickType = pickType; // 1班车接送，2专线车接送
            submitParams.wapOrderGuid = wapOrderGuid;

            if (TextUtils.equals(productType, "2")) { // 机票
                // Counts tourists whose __priceType is "1" or "3". Example: three such tourists
                // with none marked singleRoomDiff "true" raise the confirmation dialog; four, or
                // three with one supplement, submit directly.
                int childCount = 0;
                boolean hasSingleRoom = false;
                if (EmptyUtils.isNotEmpty(submitParams.groupOrderTouristList)) {
                    GroupOrderTouristBean bean;
                    for (int i = 0; i < submitParams.groupOrderTouristList.size(); i++) {
                        bean = submitParams.groupOrderTouristList.get(i);
                        if (TextUtils.equals(bean.__priceType, "1") || TextUtils.equals(bean.__priceType, "3")) {
                            childCount++; // 成人
                            if (TextUtils.equals(bean.singleRoomDiff, "true")) {
                                hasSingleRoom = true;
                            }
                        }
                    }
                }
                if (childCount > 0) {
                    if (childCount % 2 != 0 && !hasSingleRoom) {
                        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", "当前订单成人为单数，可能需要补单房差，是否确认下单？", "确认", "取消");
                        confirmDialog.setCancelable(false);
                        confirmDialog.setListener(new ConfirmDialog.CommonDialogListener() {
                            @Override
                            public void onConfirm(View v) {
                                submitOrder();
                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        });
                        confirmDialog.show(getActivity());
                    } else {
                        submitOrder();
                    }
                } else {
                    submitOrder();
                }
            } else {
                submitOrder();
            }
        } else if (v.getId() == R.id.tourist_info_btn) { // 游客信息
            // A double click is ignored so the save and launch below run once.
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            // Passes what the tourist screen is given to work with, including shuttleType,
            // tailoredBusPriceType and, once loaded, the shuttle's pick-rule guids.
            final Intent intent = new Intent(getContext(), OrderTouristInfoActivity.class);
            intent.putExtra("lineType", lineType);
            intent.putExtra("lineGuid", lineGuid);
            intent.putExtra("groupGuid", groupGuid);
            intent.putExtra("platformType", groupInfo.platformType);
            intent.putExtra("departureDate", departureDate);
            intent.putExtra("linkMan", contactEdit.getText().toString().trim());
            intent.putExtra("linkPhone", phoneEdit.getText().toString().trim());
            intent.putExtra("pickType", pickType);
            intent.putExtra("shuttleType", shuttleType); // 0 不接送，1班车接送，2专线（独立车），3班车接送+专线（独立车）
            intent.putExtra("tailoredBusPriceType", tailoredBusPriceType); // 0：单独付费  1：多人共乘
            intent.putExtra("paymentProductType", groupInfo.paymentProductType);
            intent.putExtra("productType", productType);
            if (shuttleInfo != null) {
                intent.putExtra("isShortLinePickSiteMustSame", shuttleInfo.isShortLinePickSiteMustSame());
                intent.putExtra("goPickRulesGuid", shuttleInfo.goPickRulesGuid);
                intent.putExtra("returnPickRulesGuid", shuttleInfo.returnPickRulesGuid);
            }
            // 同步联系人
            if (TextUtils.isEmpty(wapOrderGuid) && !touristsEdited) {
                syncTouristContacts();
            } else if (EmptyUtils.isNotEmpty(tourists)) {
                tourists.get(0).name = contactEdit.getText().toString().trim();
                tourists.get(0).phone = phoneEdit.getText().toString().trim();
            }

            showDialog(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            // 使用Gson
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> em) throws Exception {
                    spUtils.putString("tourists", gson.toJson(tourists));
                    em.onNext("");
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dismissDialog();
                            startActivityForResult(intent, 1);
                        }
                    });
        } else if (v.getId() == R.id.coupon_item_layout) { // 选择优惠劵
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            // Selected coupon ids are joined with commas for the picker URL; ["a","b"] becomes
            // "a,b", and no selection gives an empty value.
            StringBuffer couponGuids = new StringBuffer();
            if (EmptyUtils.isNotEmpty(selectedCoupons)) {
                for (int i = 0; i < selectedCoupons.length; i++) {
                    couponGuids.append(selectedCoupons[i]);
                    if (i != selectedCoupons.length - 1) {
                        couponGuids.append(",");
                    }
                }
            }
            NativeRouter.open("native://darenbang/?act=useCoupons&requestCode=2" + "&coupons=" + couponGuids.toString(), getContext());
        } else if (v.getId() == R.id.fuli_item_layout) { // 选择线路福利
            if (CommonUtils.isDoubleClick()) {
                return;
            }

            // Welfare details open only when a line guid is known.
            if (!TextUtils.isEmpty(lineGuid)) {
                NativeRouter.open("native://darenbang/?act=lineWelfare&guid=" + lineGuid, getContext());
            }

        } else if (v.getId() == R.id.choose_go_trip_layout) {
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            // An empty label array means stations have not loaded or none were returned.
            if (EmptyUtils.isEmpty(goStationLabels)) {
                showToast("暂无班车接送信息");
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("选择去程");
            dialog.setItems(goStationLabels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setText(R.id.choose_go_trip, goStationLabels[which]);
                    selectedGoStation = goStations.get(which);

                    // When both directions must share a site, the return station is matched to the
                    // chosen go station: by guid when sysType is "1", by name when it is "2". With
                    // no match a message is shown and the previous return choice stays.
                    if (isShortLineSameSite() && EmptyUtils.isNotEmpty(returnStations)) { // 根据选中的去程上车点，判断回程上车点
                        boolean suc = false;
                        GroupStationInfoStationBean rSS;
                        for (int i = 0; i < returnStations.size(); i++) {
                            rSS = returnStations.get(i);
                            if ((TextUtils.equals("1", selectedGoStation.sysType) &&
                                    TextUtils.equals(selectedGoStation.guid, rSS.guid)) ||
                                    (TextUtils.equals("2", selectedGoStation.sysType) &&
                                            TextUtils.equals(selectedGoStation.name, rSS.name))) { // 相同的上/落车点
                                setText(R.id.choose_return_trip, rSS.name + " ¥" + (TextUtils.isEmpty(rSS.salesPrice) ? "0" : rSS.salesPrice) + "/人");
                                selectedReturnStation = rSS;
                                suc = true;
                                break;
                            }
                        }
                        if (!suc) {
                            AlertDialog.Builder exceptionDialog = new AlertDialog.Builder(getContext());
                            exceptionDialog.setMessage("抱歉，暂无对应的回程上车点");
                            exceptionDialog.setPositiveButton("确定", null);
                            exceptionDialog.show();
                        }
                    }
                    // Each station choice is pushed into the tourists and the total repriced,
                    // since bus fares follow the selected stations.
                    updatePickupStations();
                    refreshTotalPrice();
                    CommonUtils.hideActivityKeyboard(getActivity());
                }
            });
            dialog.show();

        } else if (v.getId() == R.id.choose_return_trip_layout) {
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            if (EmptyUtils.isEmpty(returnStationLabels)) {
                showToast("暂无班车接送信息");
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("选择回程");
            dialog.setItems(returnStationLabels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setText(R.id.choose_return_trip, returnStationLabels[which]);
                    selectedReturnStation = returnStations.get(which);
                    updatePickupStations();
                    refreshTotalPrice();
                    CommonUtils.hideActivityKeyboard(getActivity());
                }
            });
            dialog.show();

        } else if (v.getId() == R.id.see_detail_price_btn) {
            if (CommonUtils.isRapidClick(200)) {
                return;
            }
            // The detail panel toggles only when at least one price has seats booked; it is
            // rebuilt each time it opens, in full form for permission accounts and summary form
            // otherwise.
            boolean hasPrice = false;
            if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
                for (int i = 0; i < groupInfo.prices.size(); i++) {
                    GroupInfoPriceBean priceBean = groupInfo.prices.get(i);
                    if (priceBean != null && priceBean.inputNum > 0) {
                        hasPrice = true;
                    }
                }
            }
            if (hasPrice) {
                if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                    priceDetailLayout.setVisibility(View.GONE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
                } else {
                    priceDetailLayout.setVisibility(View.VISIBLE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_down_white);
                    if (UserSession.INSTANCE.checkPermission()) {
                        renderPriceDetail(priceDetailItemsLayout, groupInfo);
                    } else {
                        renderPriceSummary(priceDetailItemsLayout, groupInfo);
                    }

                }
            }
        } else if (v.getId() == R.id.price_detail_shadow) {
            // Tapping the shadow only closes an open panel and never opens one.
            if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                priceDetailLayout.setVisibility(View.GONE);
                setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
            }
        } else if (v.getId() == R.id.price_detail_close_btn) {
            priceDetailLayout.setVisibility(View.GONE);
            setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
        } else if (v.getId() == R.id.airport_pickup_layout) {
            // Opens the pickup service screen with the line and group guids; no result is read
            // back from it.
            Intent airportPickupIntent = new Intent(getContext(), TourPicketUpServiceActivity.class);
            airportPickupIntent.putExtra("lineGuid", lineGuid);
            airportPickupIntent.putExtra("groupGuid", groupGuid);
            startActivity(airportPickupIntent);
        }
    }

    private void submitOrder() {
        // Reuses the intent that started this screen, retargeted to OrderSubmitActivity, so every
        // original extra travels on together with the pickup prices, coupon discount, ticket data,
        // flight and train totals and tourists. submitParams is written to the "params" preference
        // on an io thread first, and the submit screen starts with request code 333 only after
        // that write.
        final Intent intent = getIntent();
        intent.setClass(getContext(), OrderSubmitActivity.class);
        intent.putExtra("productType", productType);
        // pickPrices is the four-element array from calculatePickupPrices, recomputed at submit
        // time from each tourist's current stations and cars.
        intent.putExtra("pickPrices", calculatePickupPrices());
        intent.putExtra("daren_coupon_price", couponDiscount);
        intent.putExtra("ticketData", ticketData);
        intent.putExtra("totalAirPrice", airTotalPrice);
        intent.putExtra("totalTrainPrice", trainTotalPrice);
        intent.putExtra("tourists", tourists);
        showDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // 使用Gson解析
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> em) throws Exception {
                spUtils.putString("params", gson.toJson(submitParams));
                em.onNext("");
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismissDialog();
                        startActivityForResult(intent, 333);
                    }
                });
    }

    /**
     * Returns false at the first tourist missing a required station name. The checks apply only to
     * accounts failing checkPermission with shuttleType other than "0"; an empty tourist list
     * passes.
     */
    private boolean checkTouristPickupInfo() {
        GroupOrderTouristBean bean;

        if (EmptyUtils.isNotEmpty(tourists)) {
            for (int i = 0; i < tourists.size(); i++) {
                bean = tourists.get(i);

                if (!UserSession.INSTANCE.checkPermission() && !TextUtils.equals("0", shuttleType)) {
                    if (TextUtils.equals(pickType, "1")) {
                        // On a short line with shuttle data, a direction needs a station name only
                        // when its pick-rule guid differs from the fixed guid compared here; other
                        // lines, missing shuttle data and the exclusive-car mode need both names.
                        if (shuttleInfo != null && TextUtils.equals(lineType, DestinationType.SHORT_LINE.value())) {
                            if (!TextUtils.equals(shuttleInfo.goPickRulesGuid, "00000000-0000-0000-0000-000000000000")) { // 需要接送
                                if (TextUtils.isEmpty(bean.goName)) { // 去程上车点
                                    return false;
                                }
                            }
                            if (!TextUtils.equals(shuttleInfo.returnPickRulesGuid, "00000000-0000-0000-0000-000000000000")) {
                                if (TextUtils.isEmpty(bean.backName)) { // 回程上车点
                                    return false;
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(bean.goName)) { // 去程上车点
                                return false;
                            }
                            if (TextUtils.isEmpty(bean.backName)) { // 回程上车点
                                return false;
                            }
                        }
                    } else { // 专车 独立车
                        if (TextUtils.isEmpty(bean.goName)) { // 去程上车点
                            return false;
                        }
                        if (TextUtils.isEmpty(bean.backName)) { // 回程上车点
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private boolean isShortLineSameSite() {
        // True only when shuttle data has loaded, the line is a short line and that data requires
        // the same pick site both ways.
        return shuttleInfo != null && TextUtils.equals(DestinationType.SHORT_LINE.value(), lineType) && (shuttleInfo.isShortLinePickSiteMustSame());
    }

    @Override
    public void renderPriceSummary(LinearLayout itemsLayout, GroupInfoBean selectedGroup) {
        // Builds the summary panel for accounts failing checkPermission: the inherited
        // renderPriceDetail2 rows, then the net pickup fee, the single-room supplement and one
        // deduction row per discount category with a positive sum. Each category total is
        // accumulated across tourists, with the running sum passed to calculateCouponDiscount as
        // its third argument.
        renderPriceDetail2(itemsLayout, selectedGroup);
        double dailyPrice = 0;
        double pcPrice = 0;
        double appPrice = 0;
        double ticketPrice = 0;
        GroupOrderTouristBean bean;
        List<GroupTagBean> tagList;
        GroupTagBean tagItem;
        for (int i = 0; i < tourists.size(); i++) {
            bean = tourists.get(i);
            if (TextUtils.equals(bean.singleRoomDiff, "true")) { // 需要补单房差时
                tagList = bean.__tagItemsWidthSingleRoomPrice;
            } else {
                tagList = bean.__tagItems;
            }

            if (EmptyUtils.isNotEmpty(tagList)) {
                for (int index = 0; index < tagList.size(); index++) {
                    tagItem = tagList.get(index);
                    if (tagItem != null) {
                        if (TextUtils.equals(tagItem.tagCode, GroupBookingActivity.DiscountType.DAILY.getCode())) {
                            dailyPrice += calculateCouponDiscount(1, tagItem, dailyPrice);
                        } else if (TextUtils.equals(tagItem.tagCode, GroupBookingActivity.DiscountType.APP.getCode())) {
                            appPrice += calculateCouponDiscount(1, tagItem, appPrice);
                        } else if (TextUtils.equals(tagItem.tagCode, GroupBookingActivity.DiscountType.PC.getCode())) {
                            pcPrice += calculateCouponDiscount(1, tagItem, pcPrice);
                        } else if (TextUtils.equals(tagItem.tagCode, GroupBookingActivity.DiscountType.USE_TICKET.getCode())) {
                            ticketPrice += calculateCouponDiscount(1, tagItem, ticketPrice);
                        }
                    }
                }
            }
        }

        double pickAddUpFee = 0;
        double[] priceArr = calculatePickupPrices(); // 上车 落车 结算费
        if (priceArr != null) {
            // The summary shows the pickup fee net of rebates, matching the settlement branch of
            // refreshTotalPrice.
            pickAddUpFee = priceArr[0] + priceArr[1] - priceArr[2] - priceArr[3];
        }
        if (pickAddUpFee > 0) {
            itemsLayout.addView(createAddedAmountView("接送费", pickAddUpFee));
        }

        // 补房差
        double singleRoomPrice = sumSingleRoomDiff(tourists);
        if (singleRoomPrice > 0) {
            itemsLayout.addView(createAddedAmountView("补房差", singleRoomPrice));
        }

        if (dailyPrice > 0) {
            itemsLayout.addView(createDeductionView(GroupBookingActivity.DiscountType.DAILY.getLabel(), dailyPrice));
        }
        if (pcPrice > 0) {
            itemsLayout.addView(createDeductionView(GroupBookingActivity.DiscountType.PC.getLabel(), pcPrice));
        }
        if (appPrice > 0) {
            itemsLayout.addView(createDeductionView(GroupBookingActivity.DiscountType.APP.getLabel(), appPrice));
        }
        if (ticketPrice > 0) {
            itemsLayout.addView(createDeductionView(GroupBookingActivity.DiscountType.USE_TICKET.getLabel(), ticketPrice));
        }
    }

    // 价格明细
    @Override
    public void renderPriceDetail(LinearLayout itemsLayout, GroupInfoBean selectedGroup) {
        // Full panel for permission accounts: inherited rows, flight and train rows for product
        // "2" when ticket data exists, then the gross pickup fee, single-room supplement and
        // coupon deduction, each only when positive.
        super.renderPriceDetail(itemsLayout, selectedGroup);

        if (TextUtils.equals("2", productType)) { // 机票
            if (ticketData != null) {
                fillPriceDetail(itemsLayout, ticketData, tourists, null, null);
            }
        }
        double pickAddUpFee = 0;
        double[] priceArr = calculatePickupPrices();
        if (priceArr != null) {
            // Gross fee with no rebates subtracted, as in the retail branch of refreshTotalPrice.
            pickAddUpFee = priceArr[0] + priceArr[1];
        }
        if (pickAddUpFee > 0) {
            itemsLayout.addView(createAddedAmountView("接送费", pickAddUpFee));
        }

        // 补房差
        double singleRoomPrice = sumSingleRoomDiff(tourists);
        if (singleRoomPrice > 0) {
            itemsLayout.addView(createAddedAmountView("补房差", singleRoomPrice));
        }

        if (couponDiscount > 0) {
            itemsLayout.addView(createDeductionView("用券", couponDiscount));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override below reports the event with this class's name to the
        // instrumentation library around the matching super call.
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
        // Restart is bracketed by a begin event before super and an end event after it.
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
        // Start and stop go to the application state monitor instead of the per-activity
        // instrumentation, before the super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
