/*
 * Drives the traffic-selection step of a group booking. It reads group, tourist and ticket extras
 * from the launching Intent, binds VerifyPriceService, and once the service is bound it loads
 * traffic info, which then restores, applies or searches a round-trip offer for one of four
 * flight/train combinations. Every loader ends in refreshTicketSelection, which spreads the
 * offer's seat counts over the tourists list and then updates the insurance panels and the total
 * price. The shared ticketData and tourists fields go to the next screen (request 332) or to
 * BuyBigTrafficActivity (request 3322). FlagHolder events on EventBus lead to price
 * re-verification through the bound service.
 */
package com.alratec.module.tour.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.activity.BuyBigTrafficActivity;
import com.alratec.module.ticket.activity.TrainTicketAddAddressActivity;
import com.alratec.module.ticket.bean.AirInsuranceBean;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrafficInfoData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainInsuranceBean;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.VerifyPriceResult;
import com.alratec.module.ticket.tools.FlagHolder;
import com.alratec.module.ticket.tools.VerifyPriceCallback;
import com.alratec.module.ticket.tools.VerifyPriceService;
import com.alratec.module.ticket.view.TicketRoundLayout;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter2.InsuranceHolder;
import com.alratec.module.tour.bean.AddGroupOrderParams;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.InsuranceData;
import com.alratec.module.tour.bean.TicketInsuranceData;
import com.alratec.module.tour.bean.TouristAirTicketBean;
import com.alratec.module.tour.bean.TouristAirTicketFlightBean;
import com.alratec.module.tour.bean.TouristOrderDataPersonInfoBean;
import com.alratec.module.tour.bean.TouristTrainTicketBean;
import com.alratec.module.tour.bean.WapOrderValuationTrafficModifyInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大交通选择页面
 */
@NBSInstrumented
public class OrderTrafficDestinationActivity extends GroupBookingDestinationActivity implements View.OnClickListener {

    /**
     * Both API clients receive TAG with each request sent from here. onActivityResult cancels OkGo
     * requests under that same tag when a ticket comes back from BuyBigTrafficActivity, so a late
     * search answer cannot overwrite it.
     */
    private TourApi tourApi = new TourApi();
    private TicketApi ticketApi = new TicketApi();
    /**
     * Filled in isSpecialDestination from seatCounts, lineGuid5 and the group guid, only when
     * groupInfo5 is present.
     */
    private AddGroupOrderParams addGroupOrderParams = new AddGroupOrderParams();

    /**
     * Traffic settings from loadTrafficInfo. They supply the price-verify interval and are passed
     * to BuyBigTrafficActivity as "info". They are also copied into ticketData.trafficInfoData,
     * when that is still null, before ticketData leaves this screen.
     */
    private TrafficInfoData trafficInfo;

    /**
     * Group key for every ticket search, insurance lookup, traffic-info request and price
     * verification. It is set only in isSpecialDestination from groupInfo5, so it stays null when
     * the Intent carries no groupInfo.
     */
    private String groupGuid;
    private String lineGuid5;
    private String lineName;
    private String wapOrderGuid;
    private String productType;
    private String lineType;
    /**
     * Seat count as received in the Intent. It is shown as text and parsed to an int only when it
     * is compared with a valuation plan's remaining seats; a value that does not parse counts as 0
     * there.
     */
    private String seatCounts;
    private GroupInfoBean groupInfo5;
    private CommonToolbar secondToolbar;

    private Button changeWaysButton;
    private Button nextButton;

    /**
     * Index 0 to 3 into trafficTypeNames. It picks the search that weekdayName runs and the
     * insurance panels that collectInsuranceVisibility shows, and it is forwarded to the next
     * screens.
     */
    private int trafficType;
    private TicketRoundLayout ticketRoundLayout;
    private TextView airTicketPriceText;
    private TextView offAmountText;
    private CheckBox airTicketCheck;
    /**
     * Mirrors airTicketCheck through its change listener. While it is false, ticket prices are
     * left out of refreshTotalPrice, both insurance panels stay hidden, and the next step removes
     * all ticket extras from the Intent.
     */
    private boolean ticketChecked;
    /**
     * The offer currently displayed. Loaders replace it and failures set it to null. Changes show
     * on screen and reach the tourists only after refreshTicketSelection, which also rewrites its
     * remaining counts.
     */
    private TicketData ticketData;
    /**
     * Known travellers of an existing order; loadGroupOrder matches them to price entries by price
     * guid.
     */
    private ArrayList<TouristOrderDataPersonInfoBean> personInfos;
    /**
     * Holds inputNum entries for each price entry, in the order of groupInfo5.prices. It is passed
     * to the next screen as "tourists", and its size is what refreshTicketSelection distributes
     * ticket seats over.
     */
    private ArrayList<GroupOrderTouristBean> tourists = new ArrayList<>();
    /**
     * Insurance sections shown by the two adapters. The adapters were built on these exact list
     * objects, so loadInsurances clears and refills them in place; assigning new lists would leave
     * the adapters showing the old ones.
     */
    private List<InsuranceData> airInsurances = new ArrayList<>();
    private List<InsuranceData> trainInsurances = new ArrayList<>();
    /**
     * Rebuilt by collectSelectedInsurances from the __selected flags just before pricing or moving
     * to the next step.
     */
    private ArrayList<AirInsuranceBean> selectedAirInsurances = new ArrayList<>();
    private ArrayList<TrainInsuranceBean> selectedTrainInsurances = new ArrayList<>();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter airInsuranceAdapter;
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter trainInsuranceAdapter;
    private RelativeLayout priceDetailLayout;
    private LinearLayout priceDetailItemsLayout;
    private TextView totalSettlementPrice;
    /**
     * Line contact data from the Intent; updateCustomerService turns it into a chat url when
     * isJicai is set and contactType is not "1".
     */
    private UdeskInfoBean udeskInfo;
    /**
     * Air-ticket contact data, set by loadUdeskInfo only when the response reports isUdesk(). It
     * is also forwarded to the next screen.
     */
    private UdeskInfoBean airTicketUdeskInfo;
    /**
     * When true, onCreate shows the airport pick-up entry and tightens the margin above the ticket
     * block.
     */
    private boolean isPickUp;
    public NBSTraceUnit traceUnit4;

    /**
     * Transport of an existing order, "1" to "4", read by initToolbar to choose which leg
     * combination to restore.
     */
    private String transportType;
    private ArrayList<TouristTrainTicketBean> touristTrainTickets;
    private TouristAirTicketBean touristAirTicket;
    /**
     * Reference traffic of an existing order. When present, initToolbar shows its text and adult
     * price instead of concrete legs.
     */
    private WapOrderValuationTrafficModifyInfoModel valuationTrafficInfo;
    /**
     * Passed as the valuation flag to each of the four searches.
     */
    private boolean showValuationTraffic;

    /**
     * Bound service used for price verification. It is null until onServiceConnected and again
     * after a disconnect, so every use here checks for null or retries after 500 ms.
     */
    private VerifyPriceService verifyPriceService;
    private VerifyPriceConnection serviceConnection;
    /**
     * Set by onPriceRefresh when a refresh event arrives while an unrelated activity is on top;
     * onResume consumes it and replays the event.
     */
    private boolean pendingPriceRefresh;

    /**
     * Last search response, or the recommendation returned by BuyBigTrafficActivity. It is sent
     * there as "recommendTicketData" and cleared whenever weekdayName starts a new search.
     */
    private ItemData recommendTicket;
    /**
     * Indexed by trafficType: flight round trip, train round trip, flight then train, train then
     * flight. The change-ways dialog lists these items and passes the tapped position straight to
     * weekdayName, so this order defines what trafficType 0 to 3 mean.
     */
    private String[] trafficTypeNames = new String[]{"飞机往返", "火车往返", "飞机+火车", "火车+飞机"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing started here is closed by exitMethod at the end of onCreate.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_order_traffic_destination_activity);
        secondToolbar = setSecondToolbar("");
        TextView toolbarTitle = secondToolbar.getTextCenter();
        // The title is built as a span so the whole text, including the 2/4 step counter, renders
        // bold.
        SpannableStringBuilder ssb = new SpannableStringBuilder("选择大交通 2/4");
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        toolbarTitle.setText(ssb);

        // Contact data kept for updateCustomerService, which uses isJicai, contactType and
        // contactPhone to decide which contacts the toolbar entry offers.
        udeskInfo = (UdeskInfoBean) getIntent().getSerializableExtra("udeskInfo");
        isJicai = getBooleanExtra("isJicai");
        contactName = getStringExtra("contactName");
        contactPhone = getStringExtra("contactPhone");
        contactType = getStringExtra("contactType");

        // The loading view stays up until loadTrafficInfo answers, and that request is sent only
        // after the price-verify service is bound.
        showLoadingView();
        // trafficType starts from the Intent; weekdayName, initToolbar and onActivityResult may
        // change it later.
        trafficType = getIntExtra("trafficType");
        productType = getStringExtra("productType");
        lineType = getStringExtra("lineType");
        routeType = getStringExtra("routeType");
        lineGuid5 = getStringExtra("lineGuid");
        lineName = getStringExtra("lineName");
        departureDate = getStringExtra("departureDate");
        seatCounts = getStringExtra("seatCounts");
        wapOrderGuid = getStringExtra("wapOrderGuid");
        isPickUp = getBooleanExtra("isPickUp");
        // isSpecialDestination below reads groupInfo5, productType, lineName, seatCounts and
        // lineGuid5, so all of them are assigned before it runs.
        groupInfo5 = (GroupInfoBean) getIntent().getSerializableExtra("groupInfo");
        personInfos = (ArrayList<TouristOrderDataPersonInfoBean>) getIntent().getSerializableExtra("personInfos");
        transportType = getIntent().getStringExtra("transportType");
        touristTrainTickets = (ArrayList<TouristTrainTicketBean>) getIntent().getSerializableExtra("touristTrainTicket");
        touristAirTicket = (TouristAirTicketBean) getIntent().getSerializableExtra("touristAirTicket");
        valuationTrafficInfo = (WapOrderValuationTrafficModifyInfoModel) getIntent().getSerializableExtra("touristValuationTrafficInfo");
        // With pick-up enabled, the pick-up row appears above the ticket block and the block's top
        // margin shrinks to 1 dp.
        if (isPickUp) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.airticket_layout).getLayoutParams();
            lp.topMargin = SizeUtils.dp2px(getContext(), 1);
            setVisibility(R.id.airport_pickup_layout, View.VISIBLE);
        }
        // Binds views and listeners and derives groupGuid; the rest of onCreate and all later
        // callbacks rely on these views being set.
        isSpecialDestination();
        showValuationTraffic = getBooleanExtra("isShowValuationTraffic");
        // An existing order rebuilds tourists with the travellers' personal data; otherwise blank
        // tourists are created for each price entry.
        if (!TextUtils.isEmpty(wapOrderGuid)) {
            loadGroupOrder();
        } else {
            hasUpcomingSales();
        }
        // ticketChecked is still false here, so this first total holds only the group price plus
        // single-room supplements.
        refreshTotalPrice();
        // Registration lets onPriceRefresh receive FlagHolder events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected then triggers
        // loadTicketsAndUdesk, so no traffic or ticket request goes out before the service is
        // available.
        serviceConnection = new VerifyPriceConnection();
        bindService(new Intent(this, VerifyPriceService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Only when checkPermission() is false. A refresh event that arrived while this screen was
        // covered is replayed now with a forced flag, so onPriceRefresh shows its dialog without
        // checking the top activity.
        if (!UserSession.INSTANCE.checkPermission()) {
            if (pendingPriceRefresh) {
                pendingPriceRefresh = false;
                FlagHolder flag = new FlagHolder();
                flag.flag = true;
                onPriceRefresh(flag);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: the EventBus registration and the service binding are both released
        // here.
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
    }

    private void initToolbar() {
        // Restores traffic for an existing order; it is called from loadTrafficInfo only when
        // wapOrderGuid is set. Within each transportType there are three cases. Reference
        // valuation traffic is shown and then a fresh search runs. Concrete legs from the order
        // are shown and re-queried for live seats. With neither, a plain search runs. An
        // unrecognised transportType falls back to a flight round-trip search.
        if (TextUtils.equals(transportType, "1")) {
            if (valuationTrafficInfo != null) {
                // trafficType is set to match the restored combination, so the insurance panels
                // and the change-ways flow agree with it.
                setText(R.id.ticket_way_text, "飞机往返");
                trafficType = 0;
                // The adult price is turned into text and formatted by formatTwoDecimals;
                // loadLineCoupon then shows it with the currency symbol.
                loadLineCoupon(valuationTrafficInfo.referenceTrafficInfo, CommonUtils.formatTwoDecimals(valuationTrafficInfo.getAirAdultPrice() + ""));
                loadAirRoundTickets();
            } else if (touristAirTicket != null) {
                setText(R.id.ticket_way_text, "飞机往返");
                trafficType = 0;
                String goDepName = "";
                String goArrName = "";
                String goDepTime = "";
                String goFlightDate = "";
                String backDepName = "";
                String backArrName = "";
                String backDepTime = "";
                String backFlightDate = "";
                // Summed price for the tourist card. Flight legs are told apart by flightType "0"
                // (outbound) and "1" (return); other flightType values add nothing.
                double totalPrice = 0;
                String ticketProp = touristAirTicket.ticketProp;
                for (int i = 0; i < touristAirTicket.flightList.size(); i++) {
                    final TouristAirTicketFlightBean airTicketFlightItem = touristAirTicket.flightList.get(i);
                    if (TextUtils.equals(airTicketFlightItem.flightType, "0")) {
                        goDepName = airTicketFlightItem.depName;
                        goArrName = airTicketFlightItem.arrName;
                        goDepTime = airTicketFlightItem.depTime;
                        goFlightDate = airTicketFlightItem.flightDate;
                        // With ticketProp "1" the outbound price is skipped and the return leg
                        // supplies getTwoPrice instead. Example: legs of 800 and 700 with a
                        // getTwoPrice of 1400 total 1400; with any other ticketProp they total
                        // 1500.
                        if (!TextUtils.equals(ticketProp, "1")) {
                            totalPrice += airTicketFlightItem.getAirTicketPrice();
                        }
                    } else if (TextUtils.equals(airTicketFlightItem.flightType, "1")) {
                        backDepName = airTicketFlightItem.depName;
                        backArrName = airTicketFlightItem.arrName;
                        backDepTime = airTicketFlightItem.depTime;
                        backFlightDate = airTicketFlightItem.flightDate;
                        if (TextUtils.equals(ticketProp, "1")) {
                            totalPrice += airTicketFlightItem.getTwoPrice();
                        } else {
                            totalPrice += airTicketFlightItem.getAirTicketPrice();
                        }
                    }
                }
                // The double is passed as text such as "1500.0"; showTouristTicket trims it for
                // display.
                showTouristTicket(transportType, goDepName, goArrName, goDepTime, goFlightDate, backDepName, backArrName, backDepTime, backFlightDate, "" + totalPrice);
                // ticketProp "1" fetches both legs together by policyId. Otherwise each leg is
                // queried on its own and the two answers are joined below.
                if (TextUtils.equals(ticketProp, "1")) {
                    ticketApi.getPackageAir(TAG, touristAirTicket.policyId, new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onRoundData((AirTicketRoundData) o);
                        }

                        // Same construction as the non-valuation branch of
                        // applyAirRoundTicketData, but no verify-price results are applied.
                        private void onRoundData(AirTicketRoundData data) {
                            airTicketCheck.setEnabled(true);
                            airTicketCheck.setChecked(true);
                            // A TicketData is built only when both legs carry at least one cabin;
                            // the first cabin of each leg is taken as the chosen seat.
                            if (data.backTicket != null && EmptyUtils.isNotEmpty(data.backTicket.cabins) && data.goTicket != null && EmptyUtils.isNotEmpty(data.goTicket.cabins)) {
                                AirTicketCabinBean goSeatData = data.goTicket.cabins.get(0);
                                AirTicketCabinBean backSeatData = data.backTicket.cabins.get(0);
                                // A return leg with flightType "1" builds the "0"/"0" variant,
                                // which refreshTicketSelection fills for all tourists regardless
                                // of seat count. It also shows the air tip, whose dialog explains
                                // booking beyond the remaining seats.
                                if (TextUtils.equals(data.backTicket.flightType, "1")) {
                                    ticketData = new TicketData("11", "0", "0");
                                    ticketData.goData = data.goTicket;
                                    ticketData.backData = data.backTicket;
                                } else {
                                    ticketData = new TicketData("11", "1", "1");
                                    ticketData.goData = data.goTicket;
                                    ticketData.backData = data.backTicket;
                                }
                                ticketData.goSeatData = goSeatData;
                                ticketData.backSeatData = backSeatData;
                                // Seat counts start equal to the cabin's seat number;
                                // refreshTicketSelection decrements the remaining copies per
                                // tourist.
                                if (goSeatData != null) {
                                    ticketData.goTicketCount = goSeatData.getSeatNumInt();
                                    ticketData.goTicketRemainCount = goSeatData.getSeatNumInt();
                                }
                                if (backSeatData != null) {
                                    ticketData.backTicketCount = backSeatData.getSeatNumInt();
                                    ticketData.backTicketRemainCount = backSeatData.getSeatNumInt();
                                }
                                if (TextUtils.equals(data.backTicket.flightType, "1")) {
                                    setVisibility(R.id.air_ticket_tip_text, View.VISIBLE);
                                } else {
                                    setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                }
                            } else {
                                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                            }
                            // Derived display fields (times as ints, crossDay, formatted duration)
                            // are computed before refreshTicketSelection hands the data to the
                            // layout.
                            fillAirTicketTimes(data.goTicket);
                            fillAirTicketTimes(data.backTicket);
                            refreshTicketSelection();
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            // On failure the error message goes into ticket_empty_image and the
                            // box is unchecked and disabled, so no ticket price is counted.
                            ticketData = null;
                            airTicketCheck.setEnabled(false);
                            airTicketCheck.setChecked(false);
                            setText(R.id.ticket_empty_image, error.getMessage());
                            setVisibility(R.id.air_ticket_tip_text, View.GONE);
                            setVisibility(R.id.train_ticket_tip_text, View.GONE);
                            refreshTicketSelection();
                        }

                        @Override
                        public void onFinish() {
                            // changeWaysButton is enabled again whatever the outcome; the
                            // getActivity check skips this if the screen is gone.
                            if (getActivity() != null && changeWaysButton != null) {
                                changeWaysButton.setEnabled(true);
                            }
                        }
                    });
                } else {
                    // Slot 0 holds the outbound flight and slot 1 the return. One array collects
                    // both answers and the other records which request has finished, so whichever
                    // callback comes second builds ticketData or shows the empty state. Arrays are
                    // used because the anonymous callbacks can only capture effectively final
                    // locals.
                    final AirTicketBean[] airTicketBean = {null, null};
                    final boolean[] airTicketCountDown = {false, false};
                    for (int i = 0; i < touristAirTicket.flightList.size(); i++) {
                        final TouristAirTicketFlightBean airTicketFlightItem = touristAirTicket.flightList.get(i);
                        if (TextUtils.equals(airTicketFlightItem.flightType, "0")) {
                            ticketApi.getAirFlight(TAG, airTicketFlightItem.depCode, airTicketFlightItem.flightDate, airTicketFlightItem.arrCode, airTicketFlightItem.flightNo, airTicketFlightItem.flightType, new RequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    onGoFlight((AirTicketBean) o);
                                }

                                // Outbound answer. If the return answer is already here, both are
                                // combined. If the return request already finished without data,
                                // the empty state is shown. Otherwise the return callback does the
                                // combining.
                                private void onGoFlight(AirTicketBean goAir) {
                                    airTicketBean[0] = goAir;
                                    if (airTicketBean[1] != null) {
                                        airTicketCheck.setEnabled(true);
                                        airTicketCheck.setChecked(true);
                                        // Both legs need cabins; otherwise only the tip is hidden,
                                        // and refreshTicketSelection below works from whatever
                                        // ticketData holds.
                                        if (airTicketBean[1] != null && EmptyUtils.isNotEmpty(airTicketBean[1].cabins) && goAir != null && EmptyUtils.isNotEmpty(goAir.cabins)) {
                                            AirTicketCabinBean goSeatData = goAir.cabins.get(0);
                                            AirTicketCabinBean backSeatData = airTicketBean[1].cabins.get(0);
                                            if (TextUtils.equals(airTicketBean[1].flightType, "1")) {
                                                ticketData = new TicketData("11", "0", "0");
                                                ticketData.goData = goAir;
                                                ticketData.backData = airTicketBean[1];
                                            } else {
                                                ticketData = new TicketData("11", "1", "1");
                                                ticketData.goData = goAir;
                                                ticketData.backData = airTicketBean[1];
                                            }
                                            ticketData.goSeatData = goSeatData;
                                            ticketData.backSeatData = backSeatData;
                                            if (goSeatData != null) {
                                                ticketData.goTicketCount = goSeatData.getSeatNumInt();
                                                ticketData.goTicketRemainCount = goSeatData.getSeatNumInt();
                                            }
                                            if (backSeatData != null) {
                                                ticketData.backTicketCount = backSeatData.getSeatNumInt();
                                                ticketData.backTicketRemainCount = backSeatData.getSeatNumInt();
                                            }
                                            if (TextUtils.equals(airTicketBean[1].flightType, "1")) {
                                                setVisibility(R.id.air_ticket_tip_text, View.VISIBLE);
                                            } else {
                                                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                            }
                                        } else {
                                            setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                        }
                                        fillAirTicketTimes(goAir);
                                        fillAirTicketTimes(airTicketBean[1]);
                                        refreshTicketSelection();
                                    } else if (airTicketCountDown[1]) {
                                        ticketData = null;
                                        airTicketCheck.setEnabled(false);
                                        airTicketCheck.setChecked(false);
                                        setText(R.id.ticket_empty_image, "暂未匹配到合适的交通，请更换其他出行方式");
                                        setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                        setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                        refreshTicketSelection();
                                    }
                                    // Marked done only after the checks above, so the checks read
                                    // only the other leg's flag.
                                    airTicketCountDown[0] = true;
                                    // When checkPermission() is false, stopPriceVerify calls
                                    // restartTimer on the bound service, or retries that once
                                    // after 500 ms.
                                    if (!UserSession.INSTANCE.checkPermission()) {
                                        stopPriceVerify();
                                    }
                                }

                                // A failed outbound leg shows the error only when the return leg
                                // has also finished; otherwise the return callback reports the
                                // outcome.
                                @Override
                                public void onFailure(RequestError error) {
                                    airTicketCountDown[0] = true;
                                    if (airTicketCountDown[1]) {
                                        ticketData = null;
                                        airTicketCheck.setEnabled(false);
                                        airTicketCheck.setChecked(false);
                                        setText(R.id.ticket_empty_image, error.getMessage());
                                        setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                        setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                        refreshTicketSelection();
                                    }
                                }

                                // onFinish also sets the outbound flag, and it re-enables
                                // changeWaysButton only once the return request has finished too.
                                @Override
                                public void onFinish() {
                                    airTicketCountDown[0] = true;
                                    if (airTicketCountDown[1]) {
                                        if (getActivity() != null && changeWaysButton != null) {
                                            changeWaysButton.setEnabled(true);
                                        }
                                    }
                                }
                            });
                        } else if (TextUtils.equals(airTicketFlightItem.flightType, "1")) {
                            ticketApi.getAirFlight(TAG, airTicketFlightItem.depCode, airTicketFlightItem.flightDate, airTicketFlightItem.arrCode, airTicketFlightItem.flightNo, airTicketFlightItem.flightType, new RequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    onBackFlight((AirTicketBean) o);
                                }

                                // Return answer; mirror of onGoFlight with the slots swapped.
                                private void onBackFlight(AirTicketBean backAir) {
                                    airTicketBean[1] = backAir;
                                    if (airTicketBean[0] != null) {
                                        airTicketCheck.setEnabled(true);
                                        airTicketCheck.setChecked(true);
                                        if (backAir != null && EmptyUtils.isNotEmpty(backAir.cabins) && airTicketBean[0] != null && EmptyUtils.isNotEmpty(airTicketBean[0].cabins)) {
                                            AirTicketCabinBean goSeatData = airTicketBean[0].cabins.get(0);
                                            AirTicketCabinBean backSeatData = backAir.cabins.get(0);
                                            if (TextUtils.equals(backAir.flightType, "1")) {
                                                ticketData = new TicketData("11", "0", "0");
                                                ticketData.goData = airTicketBean[0];
                                                ticketData.backData = backAir;
                                            } else {
                                                ticketData = new TicketData("11", "1", "1");
                                                ticketData.goData = airTicketBean[0];
                                                ticketData.backData = backAir;
                                            }
                                            ticketData.goSeatData = goSeatData;
                                            ticketData.backSeatData = backSeatData;
                                            if (goSeatData != null) {
                                                ticketData.goTicketCount = goSeatData.getSeatNumInt();
                                                ticketData.goTicketRemainCount = goSeatData.getSeatNumInt();
                                            }
                                            if (backSeatData != null) {
                                                ticketData.backTicketCount = backSeatData.getSeatNumInt();
                                                ticketData.backTicketRemainCount = backSeatData.getSeatNumInt();
                                            }
                                            if (TextUtils.equals(backAir.flightType, "1")) {
                                                setVisibility(R.id.air_ticket_tip_text, View.VISIBLE);
                                            } else {
                                                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                            }
                                        } else {
                                            setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                        }
                                        fillAirTicketTimes(airTicketBean[0]);
                                        fillAirTicketTimes(backAir);
                                        refreshTicketSelection();
                                    } else if (airTicketCountDown[0]) {
                                        ticketData = null;
                                        airTicketCheck.setEnabled(false);
                                        airTicketCheck.setChecked(false);
                                        setText(R.id.ticket_empty_image, "暂未匹配到合适的交通，请更换其他出行方式");
                                        setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                        setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                        refreshTicketSelection();
                                    }
                                    // Marked done after the checks, as on the outbound side.
                                    airTicketCountDown[1] = true;
                                    if (!UserSession.INSTANCE.checkPermission()) {
                                        stopPriceVerify();
                                    }
                                }

                                @Override
                                public void onFailure(RequestError error) {
                                    airTicketCountDown[1] = true;
                                    if (airTicketCountDown[0]) {
                                        ticketData = null;
                                        airTicketCheck.setEnabled(false);
                                        airTicketCheck.setChecked(false);
                                        setText(R.id.ticket_empty_image, error.getMessage());
                                        setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                        setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                        refreshTicketSelection();
                                    }
                                }

                                // Re-enables the button only once the outbound request has
                                // finished.
                                @Override
                                public void onFinish() {
                                    if (airTicketCountDown[0] && getActivity() != null && changeWaysButton != null) {
                                        changeWaysButton.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // No order data for this combination: run a normal flight round-trip search.
                loadAirRoundTickets();
            }
        } else if (TextUtils.equals(transportType, "2")) {
            if (valuationTrafficInfo != null) {
                setText(R.id.ticket_way_text, "火车往返");
                trafficType = 1;
                loadLineCoupon(valuationTrafficInfo.referenceTrafficInfo, CommonUtils.formatTwoDecimals(valuationTrafficInfo.getTrainAdultPrice() + ""));
                loadTrainRoundTickets();
            } else if (touristTrainTickets != null) {
                setText(R.id.ticket_way_text, "火车往返");
                trafficType = 1;
                String goDepStation = "";
                String goArrStation = "";
                String goDepTime = "";
                String goTrainDate = "";
                String backDepStation = "";
                String backArrStation = "";
                String backDepTime = "";
                String backTrainDate = "";
                double totalTicketPrice = 0;
                for (int i = 0; i < touristTrainTickets.size(); i++) {
                    TouristTrainTicketBean touristTrainTicketItem = touristTrainTickets.get(i);
                    if (TextUtils.equals(touristTrainTicketItem.tripType, "1")) {
                        goDepStation = touristTrainTicketItem.depStation;
                        goArrStation = touristTrainTicketItem.arrStation;
                        goDepTime = touristTrainTicketItem.depTime;
                        goTrainDate = touristTrainTicketItem.trainDate;
                        totalTicketPrice += touristTrainTicketItem.getTicketPrice();
                    } else if (TextUtils.equals(touristTrainTicketItem.tripType, "2")) {
                        backDepStation = touristTrainTicketItem.depStation;
                        backArrStation = touristTrainTicketItem.arrStation;
                        backDepTime = touristTrainTicketItem.depTime;
                        backTrainDate = touristTrainTicketItem.trainDate;
                        totalTicketPrice += touristTrainTicketItem.getTicketPrice();
                    }
                }
                // Shows the order's train legs and their summed ticket price before live seat
                // counts are fetched.
                showTouristTicket(transportType, goDepStation, goArrStation, goDepTime, goTrainDate, backDepStation, backArrStation, backDepTime, backTrainDate, "" + totalTicketPrice);
                // Built now so the seat callbacks below can write counts into it; the legs are
                // assigned after the loop.
                ticketData = new TicketData("21", "2", "2");
                // Slot 0 is the outbound seat answer and slot 1 the return. The done flags let
                // whichever seat request finishes second enable the ticket or show the empty
                // state.
                String[] trainSeat = new String[]{null, null};
                boolean[] seatCountDown = new boolean[]{false, false};
                TrainTicketBean goTrainTicketBean = null;
                TrainTicketBean backTrainTicketBean = null;
                for (int i = 0; i < touristTrainTickets.size(); i++) {
                    TouristTrainTicketBean touristTrainTicketItem = touristTrainTickets.get(i);
                    if (TextUtils.equals(touristTrainTicketItem.tripType, "1")) {
                        // Rebuilds a TrainTicketBean from the order's stored fields, so the ticket
                        // layout and price code can treat it like a search result.
                        goTrainTicketBean = new TrainTicketBean();
                        goTrainTicketBean.fromDate = touristTrainTicketItem.trainDate;
                        goTrainTicketBean.fromPassType = touristTrainTicketItem.fromPassType;
                        goTrainTicketBean.fromStation = touristTrainTicketItem.depStation;
                        goTrainTicketBean.fromStationCode = touristTrainTicketItem.depStationCode;
                        goTrainTicketBean.fromTime = touristTrainTicketItem.depTime;
                        goTrainTicketBean.pullInByIdCard = touristTrainTicketItem.pullInByIdCard;
                        goTrainTicketBean.queryKey = touristTrainTicketItem.queryKey;
                        goTrainTicketBean.runTimeSpan = touristTrainTicketItem.needTime;
                        goTrainTicketBean.toStation = touristTrainTicketItem.arrStation;
                        goTrainTicketBean.toStationCode = touristTrainTicketItem.arrStationCode;
                        goTrainTicketBean.toTime = touristTrainTicketItem.arrTime;
                        goTrainTicketBean.trainClass = touristTrainTicketItem.trainClass;
                        goTrainTicketBean.trainNo = touristTrainTicketItem.trainNo;

                        // A single seat entry carries the order's seat class, code and price; its
                        // live seat count arrives through getTrainQuantity.
                        goTrainTicketBean.seatData = new ArrayList<>();
                        TrainTicketSeatBean trainTicketSeat = new TrainTicketSeatBean();
                        trainTicketSeat.seatName = touristTrainTicketItem.seatClass;
                        trainTicketSeat.seatCode = touristTrainTicketItem.seatCode;
                        trainTicketSeat.price = touristTrainTicketItem.ticketPrice;
                        TrainTicketBean goTrainTicketBeanFinal = goTrainTicketBean;
                        // Queries remaining seats for this exact train, date and seat code. The
                        // seat entry is added to seatData only after this call returns, and the
                        // callback reads seatData.get(0), so the entry is expected to be in place
                        // before the response is handled.
                        ticketApi.getTrainQuantity(TAG, touristTrainTicketItem.depStationCode, touristTrainTicketItem.queryKey,
                                touristTrainTicketItem.seatCode, touristTrainTicketItem.arrStationCode, touristTrainTicketItem.trainDate,
                                touristTrainTicketItem.trainNo, new RequestCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        onSeats((String) o);
                                    }

                                    // Stores the returned seat string on the seat entry and
                                    // derives both outbound counts from it. A seat name containing
                                    // "卧" (sleeper) shows the train tip about berth allocation.
                                    private void onSeats(String seats) {
                                        trainSeat[0] = seats;
                                        if (goTrainTicketBeanFinal != null) {
                                            if (EmptyUtils.isNotEmpty(goTrainTicketBeanFinal.seatData)) {
                                                TrainTicketSeatBean appSeatData = goTrainTicketBeanFinal.seatData.get(0);
                                                ticketData.goSeatData = appSeatData;
                                                if (appSeatData != null) {
                                                    appSeatData.seats = seats;
                                                    ticketData.goTicketCount = appSeatData.getSeatsInt();
                                                    ticketData.goTicketRemainCount = appSeatData.getSeatsInt();
                                                }
                                                if (EmptyUtils.isNotEmpty(appSeatData.seatName) && appSeatData.seatName.contains("卧")) {
                                                    setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                                                }
                                            }
                                        }
                                        // Both legs have answered: enable and check the box, then
                                        // spread the seats over the tourists.
                                        if (trainSeat[1] != null) {
                                            airTicketCheck.setEnabled(true);
                                            airTicketCheck.setChecked(true);
                                            refreshTicketSelection();
                                        } else if (seatCountDown[1]) {
                                            ticketData = null;
                                            airTicketCheck.setEnabled(false);
                                            airTicketCheck.setChecked(false);
                                            setText(R.id.ticket_empty_image, "暂未匹配到合适的交通，请更换其他出行方式");
                                            setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                            setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                            refreshTicketSelection();
                                        }
                                        // Marked after the checks, so this callback reads only the
                                        // return leg's flag.
                                        seatCountDown[0] = true;
                                    }

                                    @Override
                                    public void onFailure(RequestError error) {
                                        // A failure counts as finished; the error is shown only
                                        // when the other leg is also done.
                                        seatCountDown[0] = true;
                                        if (seatCountDown[1]) {
                                            ticketData = null;
                                            airTicketCheck.setEnabled(false);
                                            airTicketCheck.setChecked(false);
                                            setText(R.id.ticket_empty_image, error.getMessage());
                                            setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                            setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                            refreshTicketSelection();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Re-enables the button only when the return request has
                                        // finished too.
                                        if (seatCountDown[1] && getActivity() != null && changeWaysButton != null) {
                                            changeWaysButton.setEnabled(true);
                                        }
                                    }
                                });
                        goTrainTicketBean.seatData.add(trainTicketSeat);
                        ticketData.goData = goTrainTicketBean;
                    } else if (TextUtils.equals(touristTrainTicketItem.tripType, "2")) {
                        backTrainTicketBean = new TrainTicketBean();
                        backTrainTicketBean.fromDate = touristTrainTicketItem.trainDate;
                        backTrainTicketBean.fromPassType = touristTrainTicketItem.fromPassType;
                        backTrainTicketBean.fromStation = touristTrainTicketItem.depStation;
                        backTrainTicketBean.fromStationCode = touristTrainTicketItem.depStationCode;
                        backTrainTicketBean.fromTime = touristTrainTicketItem.depTime;
                        backTrainTicketBean.pullInByIdCard = touristTrainTicketItem.pullInByIdCard;
                        backTrainTicketBean.queryKey = touristTrainTicketItem.queryKey;
                        backTrainTicketBean.runTimeSpan = touristTrainTicketItem.needTime;
                        backTrainTicketBean.toStation = touristTrainTicketItem.arrStation;
                        backTrainTicketBean.toStationCode = touristTrainTicketItem.arrStationCode;
                        backTrainTicketBean.toTime = touristTrainTicketItem.arrTime;
                        backTrainTicketBean.trainClass = touristTrainTicketItem.trainClass;
                        backTrainTicketBean.trainNo = touristTrainTicketItem.trainNo;

                        backTrainTicketBean.seatData = new ArrayList<>();
                        TrainTicketSeatBean trainTicketSeat = new TrainTicketSeatBean();
                        trainTicketSeat.seatName = touristTrainTicketItem.seatClass;
                        trainTicketSeat.seatCode = touristTrainTicketItem.seatCode;
                        trainTicketSeat.price = touristTrainTicketItem.ticketPrice;
                        TrainTicketBean backTrainTicketBeanFinal = backTrainTicketBean;
                        ticketApi.getTrainQuantity(TAG, touristTrainTicketItem.depStationCode, touristTrainTicketItem.queryKey, touristTrainTicketItem.seatCode, touristTrainTicketItem.arrStationCode, touristTrainTicketItem.trainDate, touristTrainTicketItem.trainNo, new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onSeats((String) o);
                            }

                            // Return seats: same steps as the outbound callback, writing to the
                            // back counts.
                            private void onSeats(String seats) {
                                trainSeat[1] = seats;
                                if (backTrainTicketBeanFinal != null) {
                                    if (EmptyUtils.isNotEmpty(backTrainTicketBeanFinal.seatData)) {
                                        TrainTicketSeatBean backSeatData = backTrainTicketBeanFinal.seatData.get(0);
                                        ticketData.backSeatData = backSeatData;
                                        if (backSeatData != null) {
                                            backSeatData.seats = seats;
                                            ticketData.backTicketCount = backSeatData.getSeatsInt();
                                            ticketData.backTicketRemainCount = backSeatData.getSeatsInt();
                                        }
                                        if (EmptyUtils.isNotEmpty(backSeatData.seatName) && backSeatData.seatName.contains("卧")) {
                                            setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                                        }
                                    }
                                }
                                if (trainSeat[0] != null) {
                                    airTicketCheck.setEnabled(true);
                                    airTicketCheck.setChecked(true);
                                    refreshTicketSelection();
                                } else if (seatCountDown[0]) {
                                    ticketData = null;
                                    airTicketCheck.setEnabled(false);
                                    airTicketCheck.setChecked(false);
                                    setText(R.id.ticket_empty_image, "暂未匹配到合适的交通，请更换其他出行方式");
                                    setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                    setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                    refreshTicketSelection();
                                }
                                seatCountDown[1] = true;
                            }

                            @Override
                            public void onFailure(RequestError error) {
                                seatCountDown[1] = true;
                                if (seatCountDown[0]) {
                                    ticketData = null;
                                    airTicketCheck.setEnabled(false);
                                    airTicketCheck.setChecked(false);
                                    setText(R.id.ticket_empty_image, error.getMessage());
                                    setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                    setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                    refreshTicketSelection();
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (seatCountDown[0] && getActivity() != null && changeWaysButton != null) {
                                    changeWaysButton.setEnabled(true);
                                }
                            }
                        });
                        backTrainTicketBean.seatData.add(trainTicketSeat);
                        ticketData.goData = backTrainTicketBean;
                    }
                }
                // Final leg assignment after the loop. Either side stays null if the order lacked
                // that tripType, and refreshTicketSelection then shows the empty state.
                ticketData.goData = goTrainTicketBean;
                ticketData.backData = backTrainTicketBean;
                // Fills derived times on both legs; both methods ignore a null ticket.
                fillTrainTicketTimes(goTrainTicketBean);
                fillTrainTicketTimes(backTrainTicketBean);
            } else {
                loadTrainRoundTickets();
            }
        } else if (TextUtils.equals(transportType, "3")) {
            if (valuationTrafficInfo != null) {
                setText(R.id.ticket_way_text, "飞机+火车");
                trafficType = 2;
                loadLineCoupon(valuationTrafficInfo.referenceTrafficInfo, CommonUtils.formatTwoDecimals((valuationTrafficInfo.getAirAdultPrice() + valuationTrafficInfo.getTrainAdultPrice()) + ""));
                loadAirTrainTickets();
            } else if (touristAirTicket != null && touristTrainTickets != null) {
                setText(R.id.ticket_way_text, "飞机+火车");
                trafficType = 2;
                String goDepName = "";
                String goArrName = "";
                String goDepTime = "";
                String goFlightDate = "";
                String backDepStation = "";
                String backArrStation = "";
                String backDepTime = "";
                String backTrainDate = "";
                double totalTicketPrice = 0;
                for (int i = 0; i < touristAirTicket.flightList.size(); i++) {
                    final TouristAirTicketFlightBean airTicketFlightItem = touristAirTicket.flightList.get(i);
                    if (TextUtils.equals(airTicketFlightItem.flightType, "0")) {
                        goDepName = airTicketFlightItem.depName;
                        goArrName = airTicketFlightItem.arrName;
                        goDepTime = airTicketFlightItem.depTime;
                        goFlightDate = airTicketFlightItem.flightDate;
                        totalTicketPrice += airTicketFlightItem.getAirTicketPrice();
                    }
                }
                for (int i = 0; i < touristTrainTickets.size(); i++) {
                    TouristTrainTicketBean touristTrainTicketItem = touristTrainTickets.get(i);
                    if (TextUtils.equals(touristTrainTicketItem.tripType, "2")) {
                        backDepStation = touristTrainTicketItem.depStation;
                        backArrStation = touristTrainTicketItem.arrStation;
                        backDepTime = touristTrainTicketItem.depTime;
                        backTrainDate = touristTrainTicketItem.trainDate;
                        totalTicketPrice += touristTrainTicketItem.getTicketPrice();
                    }
                }
                showTouristTicket(transportType, goDepName, goArrName, goDepTime, goFlightDate, backDepStation, backArrStation, backDepTime, backTrainDate, "" + totalTicketPrice);
                // Only the outbound flight is queried. Its callback builds the TicketData with the
                // flight in goData and a train rebuilt from the order in backData, then asks for
                // that train's live seats.
                for (int i = 0; i < touristAirTicket.flightList.size(); i++) {
                    final TouristAirTicketFlightBean airTicketFlightItem = touristAirTicket.flightList.get(i);
                    if (TextUtils.equals(airTicketFlightItem.flightType, "0")) {
                        ticketApi.getAirFlight(TAG, airTicketFlightItem.depCode, airTicketFlightItem.flightDate, airTicketFlightItem.arrCode, airTicketFlightItem.flightNo, airTicketFlightItem.flightType, new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onGoFlight((AirTicketBean) o);
                            }

                            private void onGoFlight(AirTicketBean goAir) {
                                // A new TicketData replaces any earlier one when the flight answer
                                // arrives.
                                ticketData = new TicketData("31", "1", "2");
                                ticketData.goData = goAir;
                                TrainTicketBean goTrainTicketBean = null;
                                for (int i = 0; i < touristTrainTickets.size(); i++) {
                                    TouristTrainTicketBean touristTrainTicketItem = touristTrainTickets.get(i);
                                    if (TextUtils.equals(touristTrainTicketItem.tripType, "2")) {
                                        goTrainTicketBean = new TrainTicketBean();
                                        goTrainTicketBean.fromDate = touristTrainTicketItem.trainDate;
                                        goTrainTicketBean.fromPassType = touristTrainTicketItem.fromPassType;
                                        goTrainTicketBean.fromStation = touristTrainTicketItem.depStation;
                                        goTrainTicketBean.fromStationCode = touristTrainTicketItem.depStationCode;
                                        goTrainTicketBean.fromTime = touristTrainTicketItem.depTime;
                                        goTrainTicketBean.pullInByIdCard = touristTrainTicketItem.pullInByIdCard;
                                        goTrainTicketBean.queryKey = touristTrainTicketItem.queryKey;
                                        goTrainTicketBean.runTimeSpan = touristTrainTicketItem.needTime;
                                        goTrainTicketBean.toStation = touristTrainTicketItem.arrStation;
                                        goTrainTicketBean.toStationCode = touristTrainTicketItem.arrStationCode;
                                        goTrainTicketBean.toTime = touristTrainTicketItem.arrTime;
                                        goTrainTicketBean.trainClass = touristTrainTicketItem.trainClass;
                                        goTrainTicketBean.trainNo = touristTrainTicketItem.trainNo;

                                        goTrainTicketBean.seatData = new ArrayList<>();
                                        TrainTicketSeatBean trainTicketSeat = new TrainTicketSeatBean();
                                        trainTicketSeat.seatName = touristTrainTicketItem.seatClass;
                                        trainTicketSeat.seatCode = touristTrainTicketItem.seatCode;
                                        trainTicketSeat.price = touristTrainTicketItem.ticketPrice;
                                        TrainTicketBean goTrainTicketBeanFinal = goTrainTicketBean;
                                        ticketApi.getTrainQuantity(TAG, touristTrainTicketItem.depStationCode, touristTrainTicketItem.queryKey, touristTrainTicketItem.seatCode, touristTrainTicketItem.arrStationCode, touristTrainTicketItem.trainDate, touristTrainTicketItem.trainNo, new RequestCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                onSeats((String) o);
                                            }

                                            // Train seats fill the back counts because the train
                                            // is the second leg of this combination;
                                            // refreshTicketSelection runs only after the seat
                                            // answer.
                                            private void onSeats(String seats) {
                                                airTicketCheck.setEnabled(true);
                                                airTicketCheck.setChecked(true);
                                                if (goTrainTicketBeanFinal != null) {
                                                    if (EmptyUtils.isNotEmpty(goTrainTicketBeanFinal.seatData)) {
                                                        TrainTicketSeatBean goSeatData = goTrainTicketBeanFinal.seatData.get(0);
                                                        ticketData.backSeatData = goSeatData;
                                                        if (goSeatData != null) {
                                                            goSeatData.seats = seats;
                                                            ticketData.backTicketCount = goSeatData.getSeatsInt();
                                                            ticketData.backTicketRemainCount = goSeatData.getSeatsInt();
                                                        }
                                                        if (EmptyUtils.isNotEmpty(goSeatData.seatName) && goSeatData.seatName.contains("卧")) {
                                                            setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                                                        }
                                                    }
                                                }
                                                refreshTicketSelection();
                                            }

                                            @Override
                                            public void onFailure(RequestError error) {
                                                ticketData = null;
                                                airTicketCheck.setEnabled(false);
                                                airTicketCheck.setChecked(false);
                                                setText(R.id.ticket_empty_image, error.getMessage());
                                                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                                refreshTicketSelection();
                                            }

                                            @Override
                                            public void onFinish() {
                                                if (getActivity() != null && changeWaysButton != null) {
                                                    changeWaysButton.setEnabled(true);
                                                }
                                            }
                                        });
                                        goTrainTicketBean.seatData.add(trainTicketSeat);
                                        ticketData.backData = goTrainTicketBean;
                                    }
                                }

                                // Flight seat counts come from its first cabin; without cabins the
                                // outbound counts keep their defaults.
                                if (goAir != null && EmptyUtils.isNotEmpty(goAir.cabins)) {
                                    AirTicketCabinBean goSeatData = goAir.cabins.get(0);
                                    ticketData.goSeatData = goSeatData;
                                    if (goSeatData != null) {
                                        ticketData.goTicketCount = goSeatData.getSeatNumInt();
                                        ticketData.goTicketRemainCount = goSeatData.getSeatNumInt();
                                    }
                                }
                                fillAirTicketTimes(goAir);
                                fillTrainTicketTimes(goTrainTicketBean);
                                // Calls stopPriceVerify when checkPermission() is false, before
                                // the train seat answer has arrived.
                                if (!UserSession.INSTANCE.checkPermission()) {
                                    stopPriceVerify();
                                }
                            }

                            // A failed flight query disables the ticket, and no seat request is
                            // sent.
                            @Override
                            public void onFailure(RequestError error) {
                                ticketData = null;
                                airTicketCheck.setEnabled(false);
                                airTicketCheck.setChecked(false);
                                setText(R.id.ticket_empty_image, error.getMessage());
                                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                refreshTicketSelection();
                            }

                            @Override
                            public void onFinish() {
                                if (getActivity() != null && changeWaysButton != null) {
                                    changeWaysButton.setEnabled(true);
                                }
                            }
                        });
                    }
                }
            } else {
                loadAirTrainTickets();
            }
        } else if (TextUtils.equals(transportType, "4")) {
            if (valuationTrafficInfo != null) {
                setText(R.id.ticket_way_text, "火车+飞机");
                trafficType = 3;
                loadLineCoupon(valuationTrafficInfo.referenceTrafficInfo, CommonUtils.formatTwoDecimals((valuationTrafficInfo.getAirAdultPrice() + valuationTrafficInfo.getTrainAdultPrice()) + ""));
                loadTrainAirTickets();
            } else if (touristAirTicket != null && touristTrainTickets != null) {
                setText(R.id.ticket_way_text, "火车+飞机");
                trafficType = 3;
                String goDepStation = "";
                String goArrStation = "";
                String goDepTime = "";
                String goTrainDate = "";
                String backDepName = "";
                String backArrName = "";
                String backDepTime = "";
                String backFlightDate = "";
                double totalTicketPrice = 0;
                for (int i = 0; i < touristAirTicket.flightList.size(); i++) {
                    final TouristAirTicketFlightBean airTicketFlightItem = touristAirTicket.flightList.get(i);
                    if (TextUtils.equals(airTicketFlightItem.flightType, "1")) {
                        backDepName = airTicketFlightItem.depName;
                        backArrName = airTicketFlightItem.arrName;
                        backDepTime = airTicketFlightItem.depTime;
                        backFlightDate = airTicketFlightItem.flightDate;
                        totalTicketPrice += airTicketFlightItem.getAirTicketPrice();
                    }
                }
                for (int i = 0; i < touristTrainTickets.size(); i++) {
                    TouristTrainTicketBean touristTrainTicketItem = touristTrainTickets.get(i);
                    if (TextUtils.equals(touristTrainTicketItem.tripType, "1")) {
                        goDepStation = touristTrainTicketItem.depStation;
                        goArrStation = touristTrainTicketItem.arrStation;
                        goDepTime = touristTrainTicketItem.depTime;
                        goTrainDate = touristTrainTicketItem.trainDate;
                        totalTicketPrice += touristTrainTicketItem.getTicketPrice();
                    }
                }
                showTouristTicket(transportType, goDepStation, goArrStation, goDepTime, goTrainDate, backDepName, backArrName, backDepTime, backFlightDate, "" + totalTicketPrice);
                for (int i = 0; i < touristAirTicket.flightList.size(); i++) {
                    final TouristAirTicketFlightBean airTicketFlightItem = touristAirTicket.flightList.get(i);
                    if (TextUtils.equals(airTicketFlightItem.flightType, "1")) {
                        ticketApi.getAirFlight(TAG, airTicketFlightItem.depCode, airTicketFlightItem.flightDate, airTicketFlightItem.arrCode, airTicketFlightItem.flightNo, airTicketFlightItem.flightType, new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onBackFlight((AirTicketBean) o);
                            }

                            private void onBackFlight(AirTicketBean backAir) {
                                // Train in goData and flight in backData for this combination.
                                ticketData = new TicketData("41", "2", "1");
                                TrainTicketBean goTrainTicketBean = null;
                                for (int i = 0; i < touristTrainTickets.size(); i++) {
                                    TouristTrainTicketBean touristTrainTicketItem = touristTrainTickets.get(i);
                                    if (TextUtils.equals(touristTrainTicketItem.tripType, "1")) {
                                        goTrainTicketBean = new TrainTicketBean();
                                        goTrainTicketBean.fromDate = touristTrainTicketItem.trainDate;
                                        goTrainTicketBean.fromPassType = touristTrainTicketItem.fromPassType;
                                        goTrainTicketBean.fromStation = touristTrainTicketItem.depStation;
                                        goTrainTicketBean.fromStationCode = touristTrainTicketItem.depStationCode;
                                        goTrainTicketBean.fromTime = touristTrainTicketItem.depTime;
                                        goTrainTicketBean.pullInByIdCard = touristTrainTicketItem.pullInByIdCard;
                                        goTrainTicketBean.queryKey = touristTrainTicketItem.queryKey;
                                        goTrainTicketBean.runTimeSpan = touristTrainTicketItem.needTime;
                                        goTrainTicketBean.toStation = touristTrainTicketItem.arrStation;
                                        goTrainTicketBean.toStationCode = touristTrainTicketItem.arrStationCode;
                                        goTrainTicketBean.toTime = touristTrainTicketItem.arrTime;
                                        goTrainTicketBean.trainClass = touristTrainTicketItem.trainClass;
                                        goTrainTicketBean.trainNo = touristTrainTicketItem.trainNo;

                                        goTrainTicketBean.seatData = new ArrayList<>();
                                        TrainTicketSeatBean trainTicketSeat = new TrainTicketSeatBean();
                                        trainTicketSeat.seatName = touristTrainTicketItem.seatClass;
                                        trainTicketSeat.seatCode = touristTrainTicketItem.seatCode;
                                        trainTicketSeat.price = touristTrainTicketItem.ticketPrice;
                                        TrainTicketBean goTrainTicketBeanFinal = goTrainTicketBean;
                                        ticketApi.getTrainQuantity(TAG, touristTrainTicketItem.depStationCode, touristTrainTicketItem.queryKey,
                                                touristTrainTicketItem.seatCode, touristTrainTicketItem.arrStationCode, touristTrainTicketItem.trainDate,
                                                touristTrainTicketItem.trainNo, new RequestCallback() {
                                                    @Override
                                                    public void onSuccess(Object o) {
                                                        onSeats((String) o);
                                                    }

                                                    // Train seats fill the outbound counts;
                                                    // refreshTicketSelection runs once the seats are
                                                    // known.
                                                    private void onSeats(String seats) {
                                                        airTicketCheck.setEnabled(true);
                                                        airTicketCheck.setChecked(true);
                                                        if (goTrainTicketBeanFinal != null) {
                                                            if (EmptyUtils.isNotEmpty(goTrainTicketBeanFinal.seatData)) {
                                                                TrainTicketSeatBean goSeatData = goTrainTicketBeanFinal.seatData.get(0);
                                                                ticketData.goSeatData = goSeatData;
                                                                if (goSeatData != null) {
                                                                    goSeatData.seats = seats;
                                                                    ticketData.goTicketCount = goSeatData.getSeatsInt();
                                                                    ticketData.goTicketRemainCount = goSeatData.getSeatsInt();
                                                                }
                                                                if (EmptyUtils.isNotEmpty(goSeatData.seatName) && goSeatData.seatName.contains("卧")) {
                                                                    setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                        refreshTicketSelection();
                                                    }

                                                    @Override
                                                    public void onFailure(RequestError error) {
                                                        ticketData = null;
                                                        airTicketCheck.setEnabled(false);
                                                        airTicketCheck.setChecked(false);
                                                        setText(R.id.ticket_empty_image, error.getMessage());
                                                        setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                                        setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                                        refreshTicketSelection();
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        if (getActivity() != null && changeWaysButton != null) {
                                                            changeWaysButton.setEnabled(true);
                                                        }
                                                    }
                                                });
                                        goTrainTicketBean.seatData.add(trainTicketSeat);
                                        ticketData.goData = goTrainTicketBean;
                                    }
                                }
                                // Flight counts come from its first cabin; goData already holds
                                // the rebuilt train.
                                ticketData.backData = backAir;
                                if (backAir != null && EmptyUtils.isNotEmpty(backAir.cabins)) {
                                    AirTicketCabinBean backSeatData = backAir.cabins.get(0);
                                    ticketData.backSeatData = backSeatData;
                                    if (backSeatData != null) {
                                        ticketData.backTicketCount = backSeatData.getSeatNumInt();
                                        ticketData.backTicketRemainCount = backSeatData.getSeatNumInt();
                                    }
                                }
                                fillTrainTicketTimes(goTrainTicketBean);
                                fillAirTicketTimes(backAir);
                                if (!UserSession.INSTANCE.checkPermission()) {
                                    stopPriceVerify();
                                }
                            }

                            @Override
                            public void onFailure(RequestError error) {
                                ticketData = null;
                                airTicketCheck.setEnabled(false);
                                airTicketCheck.setChecked(false);
                                setText(R.id.ticket_empty_image, error.getMessage());
                                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                                refreshTicketSelection();
                            }

                            @Override
                            public void onFinish() {
                                // Of the order-restore branches, only this one also dismisses the
                                // dialog in onFinish, as the search loaders do.
                                dismissDialog();
                                if (getActivity() != null && changeWaysButton != null) {
                                    changeWaysButton.setEnabled(true);
                                }
                            }
                        });
                    }
                }
            } else {
                loadTrainAirTickets();
            }
        } else {
            // transportType is missing or unknown: run a plain flight round-trip search.
            loadAirRoundTickets();
        }
    }

    /**
     * Fills the tourist-ticket card for concrete legs of an order. transportType sets the icons
     * and labels: "1" plane and plane, "2" train and train, "3" plane then train, "4" train then
     * plane. Any other value clears both icons and leaves the labels empty. Each time line reads
     * label, the month-day part of the date, then the departure time. The card and its divider are
     * then made visible.
     */
    private void showTouristTicket(String transportType, String goDepName, String goArrName, String goDepTime, String goFlightDate,
                                   String backDepName, String backArrName, String backDepTime, String backFlightDate, String totalPrice) {
        View touristTicketLayout = findViewById(R.id.ticket_tourist_layout);
        ImageView touristGoTrafficIcon = (ImageView) touristTicketLayout.findViewById(R.id.tourist_go_traffic_icon);
        TextView touristGoStartPlace = (TextView) touristTicketLayout.findViewById(R.id.tourist_go_start_place);
        TextView touristGoEndPlace = (TextView) touristTicketLayout.findViewById(R.id.tourist_go_end_place);
        TextView touristGoTripTime = (TextView) touristTicketLayout.findViewById(R.id.tourist_go_trip_time);
        ImageView touristBackTrafficIcon = (ImageView) touristTicketLayout.findViewById(R.id.tourist_back_traffic_icon);
        TextView touristBackStartPlace = (TextView) touristTicketLayout.findViewById(R.id.tourist_back_start_place);
        TextView touristBackEndPlace = (TextView) touristTicketLayout.findViewById(R.id.tourist_back_end_place);
        TextView touristBackTripTime = (TextView) touristTicketLayout.findViewById(R.id.tourist_back_trip_time);
        TextView touristPayPriceText = (TextView) touristTicketLayout.findViewById(R.id.tourist_pay_price_text);
        String strGo = "";
        String strBack = "";
        if (TextUtils.equals("1", transportType)) {
            touristGoTrafficIcon.setImageResource(R.drawable.ticket_icon_plane);
            touristBackTrafficIcon.setImageResource(R.drawable.ticket_icon_plane);
            strGo = "起飞时间：";
            strBack = "起飞时间：";
        } else if (TextUtils.equals("2", transportType)) {
            touristGoTrafficIcon.setImageResource(R.drawable.ticket_icon_train);
            touristBackTrafficIcon.setImageResource(R.drawable.ticket_icon_train);
            strGo = "发车时间：";
            strBack = "发车时间：";
        } else if (TextUtils.equals("3", transportType)) {
            touristGoTrafficIcon.setImageResource(R.drawable.ticket_icon_plane);
            touristBackTrafficIcon.setImageResource(R.drawable.ticket_icon_train);
            strGo = "起飞时间：";
            strBack = "发车时间：";
        } else if (TextUtils.equals("4", transportType)) {
            touristGoTrafficIcon.setImageResource(R.drawable.ticket_icon_train);
            touristBackTrafficIcon.setImageResource(R.drawable.ticket_icon_plane);
            strGo = "发车时间：";
            strBack = "起飞时间：";
        } else {
            touristGoTrafficIcon.setImageResource(0);
            touristBackTrafficIcon.setImageResource(0);
        }
        touristGoStartPlace.setText(goDepName);
        touristGoEndPlace.setText(goArrName);
        // Empty departure times are dropped; the date goes through formatDepartureDate.
        touristGoTripTime.setText(strGo + formatDepartureDate(goFlightDate) + (!TextUtils.isEmpty(goDepTime) ? goDepTime : ""));

        touristBackStartPlace.setText(!TextUtils.isEmpty(backDepName) ? backDepName : "");
        touristBackEndPlace.setText(!TextUtils.isEmpty(backArrName) ? backArrName : "");
        touristBackTripTime.setText(strBack + formatDepartureDate(backFlightDate) + (!TextUtils.isEmpty(backDepTime) ? backDepTime : ""));
        // The total is prefixed with the currency symbol resource and trimmed by
        // formatDecimalTrimmed.
        touristPayPriceText.setText(getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed(totalPrice));
        touristTicketLayout.setVisibility(View.VISIBLE);
        setVisibility(R.id.tour_tourist_ticket_divider, View.VISIBLE);
    }

    /**
     * Switches the tourist card to the reference-traffic view. The two trip rows and their price
     * block are hidden, and the reference text and its price are shown.
     */
    private void loadLineCoupon(String valuationTrafficInfo, String valuationTrafficPrice) {
        View touristTicketLayout = findViewById(R.id.ticket_tourist_layout);
        touristTicketLayout.findViewById(R.id.tourist_trip_go_layout).setVisibility(View.GONE);
        touristTicketLayout.findViewById(R.id.tourist_trip_back_layout).setVisibility(View.GONE);
        touristTicketLayout.findViewById(R.id.tour_tourist_ticket_right_layout).setVisibility(View.GONE);
        touristTicketLayout.findViewById(R.id.tourist_valuation_traffic_layout).setVisibility(View.VISIBLE);
        touristTicketLayout.findViewById(R.id.tour_tourist_valuation_ticket_right_layout).setVisibility(View.VISIBLE);
        touristTicketLayout.setVisibility(View.VISIBLE);
        setVisibility(R.id.tour_tourist_ticket_divider, View.VISIBLE);
        TextView touristValuationTrafficPriceText = (TextView) touristTicketLayout.findViewById(R.id.tourist_valuation_traffic_price_text);
        TextView touristValuationTrafficPayPriceText = (TextView) touristTicketLayout.findViewById(R.id.tourist_valuation_pay_price_text);
        touristValuationTrafficPriceText.setText(valuationTrafficInfo);
        touristValuationTrafficPayPriceText.setText(getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed(valuationTrafficPrice));
        // When checkPermission() is false, the heading says the price is stable and the exact
        // service is fixed when tickets are issued before departure. Otherwise it tells the user
        // to follow the distributor's notice.
        if (!UserSession.INSTANCE.checkPermission()) {
            setText(com.alratec.module.ticket.R.id.valuation_traffic_title_tip_text,
                    "默认交通（价格稳定，具体航次以出团前出票为准）：");
        } else {
            setText(com.alratec.module.ticket.R.id.valuation_traffic_title_tip_text, "默认交通（具体航班信息请以分销商通知为准）：");
        }
    }

    private String formatDepartureDate(String departureDate) {
        // Keeps characters 5 to 9 and adds a space, i.e. the part after a four-digit year and
        // separator in a yyyy-MM-dd style value. Values shorter than 10 characters, empty or null
        // are returned unchanged.
        if (!TextUtils.isEmpty(departureDate) && departureDate.length() >= 10) {
            return departureDate.substring(5, 10) + " ";
        } else {
            return departureDate;
        }
    }

    private void loadGroupOrder() {
        // Rebuilds tourists for an existing order. For each price entry it creates inputNum
        // tourists in list order and fills each from a person of the order with that price guid.
        // Example: prices [adult x2, child x1] yield three tourists, the first two titled with the
        // adult entry's name.
        tourists.clear();
        if (groupInfo5 != null && EmptyUtils.isNotEmpty(groupInfo5.prices)) {
            // A working copy, so people taken by findAndRemovePerson are removed from it and not
            // from personInfos.
            ArrayList<TouristOrderDataPersonInfoBean> personInfoBeans = new ArrayList<>();
            if (EmptyUtils.isNotEmpty(personInfos)) {
                personInfoBeans.addAll(personInfos);
            }
            for (int i = 0; i < groupInfo5.prices.size(); i++) {
                GroupInfoPriceBean priceItem = groupInfo5.prices.get(i);
                for (int x = 0; x < priceItem.inputNum; x++) {
                    TouristOrderDataPersonInfoBean info = findAndRemovePerson(priceItem.guid, personInfoBeans);
                    GroupOrderTouristBean touristItem = new GroupOrderTouristBean();
                    // The title falls back from the entry's name to its priceTypeName, then to an
                    // empty string.
                    String touristTitle = priceItem.name;
                    if (TextUtils.isEmpty(touristTitle)) {
                        if (!TextUtils.isEmpty(priceItem.priceTypeName)) {
                            touristTitle = priceItem.priceTypeName;
                        } else {
                            touristTitle = "";
                        }
                    }
                    touristItem.__touristTitle = touristTitle;
                    touristItem.priceGuid = priceItem.guid;
                    touristItem.__singleRoomPrice = priceItem.singleRoomPrice;
                    touristItem.__tagItems = priceItem.tagItems;
                    touristItem.__tagItemsWidthSingleRoomPrice = priceItem.tagItemsWidthSingleRoomPrice;
                    touristItem.__priceType = priceItem.priceType;
                    touristItem.__promotionStr = priceItem.getPromotionStr();
                    touristItem.__promotion = priceItem.getPromotion();
                    // Per-tourist amounts are the entry's totals divided by getPromotion(); the
                    // single-room variant adds the undivided single-room price. Example:
                    // settlement 2000 and promotion 2 give 1000, and with a single-room price of
                    // 300 the variant is 1300.
                    touristItem.__settlementPrice = priceItem.getSettlementPrice() / priceItem.getPromotion();
                    touristItem.__additionTotalAmount = priceItem.getAdditionTotalAmount() / priceItem.getPromotion();
                    touristItem.__settlementPriceWithSingleRoomPrice = priceItem.getSettlementPrice() / priceItem.getPromotion() + priceItem.getSingleRoomPrice();
                    if (info != null) {
                        touristItem.name = info.name;
                        touristItem.phone = info.phone;
                        // A missing id type defaults to "1", the same default used for tourists
                        // without personal data.
                        touristItem.idCardType = !TextUtils.isEmpty(info.idType) ? info.idType : "1";
                        touristItem.idNumber = info.idNo;
                        touristItem.sex = info.sex;
                        touristItem.remark = info.remark;
                        // Only the exact string "true" marks a single-room supplement. It is
                        // copied into singleRoomDiff, which the price code tests to pick the tag
                        // list that includes single-room prices.
                        if (TextUtils.equals(info.isSingleRoomPrice, "true")) {
                            touristItem.__needBufangcha = true;
                            touristItem.singleRoomDiff = info.isSingleRoomPrice;
                        }
                    } else {
                        touristItem.idCardType = "1";
                    }
                    tourists.add(touristItem);
                }
            }
        }
    }

    private void hasUpcomingSales() {
        // Creates blank tourists for a new order. It uses the same per-entry loop and price fields
        // as loadGroupOrder, with id type "1" and no personal data or single-room flag.
        tourists.clear();
        if (groupInfo5 != null && EmptyUtils.isNotEmpty(groupInfo5.prices)) {
            for (GroupInfoPriceBean priceItem : groupInfo5.prices) {
                for (int i = 0; i < priceItem.inputNum; i++) {
                    GroupOrderTouristBean touristItem = new GroupOrderTouristBean();
                    String touristTitle = priceItem.name;
                    if (TextUtils.isEmpty(touristTitle)) {
                        if (!TextUtils.isEmpty(priceItem.priceTypeName)) {
                            touristTitle = priceItem.priceTypeName;
                        } else {
                            touristTitle = "";
                        }
                    }
                    touristItem.__touristTitle = touristTitle;
                    touristItem.priceGuid = priceItem.guid;
                    touristItem.idCardType = "1";
                    touristItem.__singleRoomPrice = priceItem.singleRoomPrice;
                    touristItem.__tagItems = priceItem.tagItems;
                    touristItem.__tagItemsWidthSingleRoomPrice = priceItem.tagItemsWidthSingleRoomPrice;
                    touristItem.__priceType = priceItem.priceType;
                    touristItem.__promotionStr = priceItem.getPromotionStr();
                    touristItem.__promotion = priceItem.getPromotion();
                    touristItem.__settlementPrice = priceItem.getSettlementPrice() / priceItem.getPromotion();
                    touristItem.__additionTotalAmount = priceItem.getAdditionTotalAmount() / priceItem.getPromotion();
                    touristItem.__settlementPriceWithSingleRoomPrice = priceItem.getSettlementPrice() / priceItem.getPromotion() + priceItem.getSingleRoomPrice();
                    tourists.add(touristItem);
                }
            }
        }
    }

    private void isSpecialDestination() {
        // Binds the views and listeners this screen uses and fills the line, date and seat labels;
        // groupGuid and addGroupOrderParams are taken from groupInfo5 when it exists.
        changeWaysButton = (Button) findViewByIdEfficient(R.id.change_ways_btn);
        // Underlined, anti-aliased text makes the button read as a link.
        changeWaysButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        changeWaysButton.getPaint().setAntiAlias(true);//抗锯齿
        changeWaysButton.setOnClickListener(this);
        airTicketPriceText = (TextView) findViewById(R.id.airticket_price_text);
        offAmountText = (TextView) findViewByIdEfficient(R.id.offAmount_text);
        airTicketCheck = (CheckBox) findViewByIdEfficient(R.id.airticket_check);
        // Also fires for programmatic setChecked calls that change the state, so a loader's
        // setChecked(true) on an unchecked box already runs refreshTicketSelection once.
        airTicketCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ticketChecked = isChecked;
                if (ticketChecked) {
                    refreshTicketSelection();
                } else {
                    updateCustomerService();
                    for (int i = 0; i < tourists.size(); i++) {
                        GroupOrderTouristBean touristBean = tourists.get(i);
                        touristBean.__airTicketSelectType = "0";
                        touristBean.__trainTicketSelectType = "0";
                        touristBean.__airTicketProp = null;
                        touristBean.__airTicketType = null;
                        touristBean.__tripGo = false;
                        touristBean.__tripBack = false;
                    }
                    refreshTotalPrice();
                    collectInsuranceVisibility();
                }
            }
        });

        RecyclerView airInsuranceRecycleView = (RecyclerView) findViewByIdEfficient(R.id.air_insurance_recyclerview);
        initVerticalRecycleView(airInsuranceRecycleView, 0);
        // Non-scrolling layout managers leave scrolling to the surrounding layout, so the
        // insurance lists are laid out at full height.
        airInsuranceRecycleView.setLayoutManager(new LinearLayoutManager(this.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Both adapters share the tour_insurance_data_item row and InsuranceHolder and read the
        // field lists directly.
        airInsuranceAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(R.layout.tour_insurance_data_item, InsuranceHolder.class, airInsurances);
        airInsuranceRecycleView.setAdapter(airInsuranceAdapter);
        RecyclerView trainInsuranceRecycleView = (RecyclerView) findViewByIdEfficient(R.id.train_insurance_recyclerview);
        initVerticalRecycleView(trainInsuranceRecycleView, 0);
        trainInsuranceRecycleView.setLayoutManager(new LinearLayoutManager(this.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        trainInsuranceAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(R.layout.tour_insurance_data_item, InsuranceHolder.class, trainInsurances);
        trainInsuranceRecycleView.setAdapter(trainInsuranceAdapter);

        findViewByIdEfficient(R.id.airport_pickup_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.change_airticket_btn).setOnClickListener(this);
        nextButton = (Button) findViewByIdEfficient(R.id.next_btn);
        nextButton.setOnClickListener(this);
        findViewByIdEfficient(R.id.price_detail_close_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.see_detail_price_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.price_detail_shadow).setOnClickListener(this);
        findViewByIdEfficient(R.id.air_ticket_tip_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.train_ticket_tip_text).setOnClickListener(this);

        ticketRoundLayout = (TicketRoundLayout) findViewByIdEfficient(R.id.airticket_round_item);
        priceDetailLayout = (RelativeLayout) findViewByIdEfficient(R.id.price_detail_layout);
        priceDetailLayout.setOnClickListener(this);
        priceDetailItemsLayout = (LinearLayout) findViewByIdEfficient(R.id.price_detail_items_layout);
        totalSettlementPrice = (TextView) findViewByIdEfficient(R.id.total_settlement_price);

        // productType "2" with a non-empty group name shows the group name; otherwise the line
        // name from the Intent is shown.
        if (groupInfo5 != null && EmptyUtils.isNotEmpty(groupInfo5.name) && TextUtils.equals(productType, "2")) {
            setText(R.id.line_name_text, groupInfo5.name);
        } else {
            setText(R.id.line_name_text, lineName);
        }

        if (groupInfo5 != null) {
            setText(R.id.departureDate_text, formatGroupDates(groupInfo5.departureDate, groupInfo5.returnDate));
        }
        setText(R.id.seat_count, "" + seatCounts);
        // The override ignores its argument and simply enables the next button.
        updateNextStepButton(null);
        if (groupInfo5 != null) {
            // groupGuid is assigned only here, so a missing groupInfo5 leaves every later request
            // without a group key.
            groupGuid = groupInfo5.getGroupGuid();
            addGroupOrderParams.manCount = seatCounts;
            addGroupOrderParams.seatCount = seatCounts;
            addGroupOrderParams.lineGuid = lineGuid5;
            addGroupOrderParams.groupGuid = groupInfo5.getGroupGuid();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle overrides report the event to the tracing agent and then delegate to
        // super.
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
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    private void loadInsurances() {
        // Loads the group's insurance products, regroups them into titled sections for the two
        // adapters, then updates panel visibility.
        tourApi.getTicketInsurances(TAG, groupGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onInsurances((TicketInsuranceData) o);
            }

            public void onInsurances(TicketInsuranceData insuranceData) {
                // Cleared first, so a response without one kind removes the stale rows of that
                // kind.
                airInsurances.clear();
                trainInsurances.clear();
                if (EmptyUtils.isNotEmpty(insuranceData.airInsurances)) {
                    List<ItemData> airInsuranceList1 = new ArrayList<>();
                    List<ItemData> airInsuranceList2 = new ArrayList<>();
                    for (AirInsuranceBean airInsurance : insuranceData.airInsurances) {
                        // Air insurance is split by insurancetype: "1" goes into the section
                        // titled 航空意外险 (flight accident) and "0" into 航空延误险 (flight delay). Other
                        // types are dropped, and empty sections are not added.
                        if (TextUtils.equals(airInsurance.insurancetype, "1")) {
                            airInsuranceList1.add(airInsurance);
                        } else if (TextUtils.equals(airInsurance.insurancetype, "0")) {
                            airInsuranceList2.add(airInsurance);
                        }
                    }
                    if (EmptyUtils.isNotEmpty(airInsuranceList1)) {
                        InsuranceData data1 = new InsuranceData();
                        data1.list = airInsuranceList1;
                        data1.title = "航空意外险";
                        airInsurances.add(data1);
                    }
                    if (EmptyUtils.isNotEmpty(airInsuranceList2)) {
                        InsuranceData data2 = new InsuranceData();
                        data2.list = airInsuranceList2;
                        data2.title = "航空延误险";
                        airInsurances.add(data2);
                    }
                }
                airInsuranceAdapter.notifyDataSetChanged();
                if (EmptyUtils.isNotEmpty(insuranceData.trainInsurances)) {
                    List<ItemData> trainInsuranceList1 = new ArrayList<>();
                    List<ItemData> trainInsuranceList2 = new ArrayList<>();
                    List<ItemData> trainInsuranceList3 = new ArrayList<>();
                    for (TrainInsuranceBean trainInsurance : insuranceData.trainInsurances) {
                        // Train insurance is split by insureTypeCode "1", "2" and "3", in that
                        // order. Each section takes its title from its first item's
                        // insureTypeName, and other codes are dropped.
                        if (TextUtils.equals(trainInsurance.insureTypeCode, "1")) {
                            trainInsuranceList1.add(trainInsurance);
                        } else if (TextUtils.equals(trainInsurance.insureTypeCode, "2")) {
                            trainInsuranceList2.add(trainInsurance);
                        } else if (TextUtils.equals(trainInsurance.insureTypeCode, "3")) {
                            trainInsuranceList3.add(trainInsurance);
                        }
                    }
                    if (EmptyUtils.isNotEmpty(trainInsuranceList1)) {
                        InsuranceData data1 = new InsuranceData();
                        data1.list = trainInsuranceList1;
                        data1.title = ((TrainInsuranceBean) trainInsuranceList1.get(0)).insureTypeName;
                        trainInsurances.add(data1);
                    }
                    if (EmptyUtils.isNotEmpty(trainInsuranceList2)) {
                        InsuranceData data2 = new InsuranceData();
                        data2.list = trainInsuranceList2;
                        data2.title = ((TrainInsuranceBean) trainInsuranceList2.get(0)).insureTypeName;
                        trainInsurances.add(data2);
                    }
                    if (EmptyUtils.isNotEmpty(trainInsuranceList3)) {
                        InsuranceData data3 = new InsuranceData();
                        data3.list = trainInsuranceList3;
                        data3.title = ((TrainInsuranceBean) trainInsuranceList3.get(0)).insureTypeName;
                        trainInsurances.add(data3);
                    }
                }
                trainInsuranceAdapter.notifyDataSetChanged();
                collectInsuranceVisibility();
            }

            // Failures leave the previous insurance lists untouched.
            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    private void collectInsuranceVisibility() {
        // Both panels hide when the box is unchecked or there is no ticket. For trafficType 0 only
        // air can show and for 1 only train, each when its list is non-empty and at least one leg
        // exists. For 2 and 3, air depends on goData and train on backData.
        if (ticketChecked && ticketData != null) {
            if (trafficType == 0) {
                if (EmptyUtils.isNotEmpty(airInsurances) && (ticketData.goData != null || ticketData.backData != null)) {
                    setVisibility(R.id.air_insurance_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.air_insurance_layout, View.GONE);
                }
                setVisibility(R.id.train_insurance_layout, View.GONE);
            } else if (trafficType == 1) {
                setVisibility(R.id.air_insurance_layout, View.GONE);
                if (EmptyUtils.isNotEmpty(trainInsurances) && (ticketData.goData != null || ticketData.backData != null)) {
                    setVisibility(R.id.train_insurance_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.train_insurance_layout, View.GONE);
                }
            } else if (trafficType == 2) {
                if (EmptyUtils.isNotEmpty(airInsurances) && ticketData.goData != null) {
                    setVisibility(R.id.air_insurance_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.air_insurance_layout, View.GONE);
                }
                if (EmptyUtils.isNotEmpty(trainInsurances) && ticketData.backData != null) {
                    setVisibility(R.id.train_insurance_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.train_insurance_layout, View.GONE);
                }
            } else if (trafficType == 3) {
                if (EmptyUtils.isNotEmpty(airInsurances) && ticketData.goData != null) {
                    setVisibility(R.id.air_insurance_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.air_insurance_layout, View.GONE);
                }
                if (EmptyUtils.isNotEmpty(trainInsurances) && ticketData.backData != null) {
                    setVisibility(R.id.train_insurance_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.train_insurance_layout, View.GONE);
                }
            }
        } else {
            setVisibility(R.id.air_insurance_layout, View.GONE);
            setVisibility(R.id.train_insurance_layout, View.GONE);
        }
    }

    private void weekdayName(int trafficType) {
        // Starts a fresh search for trafficType 0 to 3; any other value fails on trafficTypeNames.
        // It resets the ticket area to loading and keeps changeWaysButton disabled until the
        // request's onFinish. Unchecking the box clears tourist selections through the listener if
        // it was checked.
        this.trafficType = trafficType;
        setText(R.id.ticket_way_text, trafficTypeNames[trafficType]);
        updateCustomerService();
        changeWaysButton.setEnabled(false);
        airTicketCheck.setChecked(false);
        airTicketCheck.setEnabled(false);
        airTicketPriceText.setText("");
        offAmountText.setVisibility(View.GONE);
        setVisibility(R.id.air_ticket_tip_text, View.GONE);
        setVisibility(R.id.train_ticket_tip_text, View.GONE);
        setVisibility(R.id.ticket_traffice_loading_layout, View.VISIBLE);
        setVisibility(R.id.ticket_empty_image, View.GONE);
        setVisibility(R.id.airticket_round_item, View.INVISIBLE);
        // Cleared so that BuyBigTrafficActivity receives no recommendation from the previous
        // combination.
        recommendTicket = null;
        // startPriceVerify calls stopTimer on the bound service, or retries that once after 500
        // ms.
        startPriceVerify();
        if (trafficType == 0) {
            loadAirRoundTickets();
        } else if (trafficType == 1) {
            loadTrainRoundTickets();
        } else if (trafficType == 2) {
            loadAirTrainTickets();
        } else if (trafficType == 3) {
            loadTrainAirTickets();
        }
    }

    private void refreshTicketSelection() {
        // Spreads the current ticket over the tourists in list order, with rules that depend on
        // goType and backType. It ends by updating the insurance panels and the total, so it has
        // to run after any change to ticketData or tourists. Customer-service options depend on
        // ticketData and ticketChecked, so they are refreshed first.
        updateCustomerService();
        for (int i = 0; i < tourists.size(); i++) {
            GroupOrderTouristBean touristBean = tourists.get(i);
            touristBean.__airTicketSelectType = "0";
            touristBean.__trainTicketSelectType = "0";
            touristBean.__airTicketProp = null;
            touristBean.__airTicketType = null;
            touristBean.__tripGo = false;
            touristBean.__tripBack = false;
        }
        // && binds tighter than ||, so the empty state shows for a null ticket, or for
        // non-valuation data missing either leg.
        if (ticketData == null || !ticketData.isValuationTraffic && (ticketData.goData == null || ticketData.backData == null)) {
            airTicketPriceText.setText("");
            offAmountText.setVisibility(View.GONE);
            setVisibility(R.id.airticket_round_item, View.INVISIBLE);
            setVisibility(R.id.ticket_empty_image, View.VISIBLE);
            setVisibility(R.id.ticket_traffice_loading_layout, View.GONE);
        } else {
            // Remaining counts restart from the totals, so repeated calls do not keep subtracting.
            ticketData.goTicketRemainCount = ticketData.goTicketCount;
            ticketData.backTicketRemainCount = ticketData.backTicketCount;
            ticketRoundLayout.setViewData(ticketData);
            ticketRoundLayout.showPrice(ticketData, airTicketPriceText, offAmountText);
            setVisibility(R.id.airticket_round_item, View.VISIBLE);
            setVisibility(R.id.ticket_empty_image, View.GONE);
            setVisibility(R.id.ticket_traffice_loading_layout, View.GONE);
            // goType "0" is the flight variant built when the return leg has flightType "1".
            if (TextUtils.equals(ticketData.goType, "0")) {
                if (ticketData.backSeatData instanceof AirTicketCabinBean && ticketData.goSeatData instanceof AirTicketCabinBean && ticketData.backSeatData instanceof AirTicketCabinBean) {
                    AirTicketCabinBean goSeatData = (AirTicketCabinBean) ticketData.goSeatData;
                    AirTicketCabinBean backSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                    String flightProp = "";
                    if (ticketData.goData instanceof AirTicketBean) {
                        flightProp = ((AirTicketBean) ticketData.goData).flightType;
                    }
                    // With flightProp "1" all tourists get both legs and the remaining counts end
                    // at 0; e.g. 12 tourists set them to 12, then count them down to 0.
                    if (TextUtils.equals(flightProp, "1")) {
                        int currentTouristTicketCount = tourists.size();
                        ticketData.goTicketRemainCount = currentTouristTicketCount;
                        ticketData.backTicketRemainCount = currentTouristTicketCount;
                        for (int i = 0; i < currentTouristTicketCount; i++) {
                            GroupOrderTouristBean touristBean = tourists.get(i);
                            touristBean.__airTicketSelectType = "3";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            touristBean.__trainTicketSelectType = "0";
                            touristBean.__airTicketType = "3";
                            touristBean.__airTicketProp = flightProp;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        }
                    } else {
                        // Otherwise, when checkPermission() is false, no more tourists are served
                        // than the return cabin's seat number; e.g. 10 tourists and 6 seats loop
                        // over the first 6 only.
                        int currentTouristTicketCount = !UserSession.INSTANCE.checkPermission() && backSeatData.getSeatNumInt() < tourists.size() ?
                                backSeatData.getSeatNumInt() : tourists.size();
                        for (int i = 0; i < currentTouristTicketCount; i++) {
                            GroupOrderTouristBean touristBean = tourists.get(i);
                            // When checkPermission() is false, a tourist is skipped once a leg
                            // runs out or 9 tourists hold that leg. With 20 seats per leg, the
                            // 10th tourist onward stays without a ticket.
                            if (!UserSession.INSTANCE.checkPermission() && (ticketData.goTicketRemainCount <= 0
                                    || ticketData.goTicketCount - ticketData.goTicketRemainCount >= 9
                                    || ticketData.backTicketRemainCount <= 0
                                    || ticketData.backTicketCount - ticketData.backTicketRemainCount >= 9)) {
                                continue;
                            }
                            touristBean.__airTicketSelectType = "3";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            touristBean.__trainTicketSelectType = "0";
                            touristBean.__airTicketType = "3";
                            touristBean.__airTicketProp = flightProp;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        }
                    }
                }
            } else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "1")) {
                // Two flight legs. Valuation traffic gives both legs to tourists while both
                // remaining counts are positive.
                for (int i = 0; i < tourists.size(); i++) {
                    GroupOrderTouristBean touristBean = tourists.get(i);
                    if (ticketData.isValuationTraffic) {
                        if (ticketData.goTicketRemainCount > 0 && ticketData.backTicketRemainCount > 0) {
                            touristBean.__airTicketSelectType = "3";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        }
                    } else {
                        if (ticketData.goData instanceof AirTicketBean) {
                            touristBean.__airTicketProp = ((AirTicketBean) ticketData.goData).flightType;
                        }
                        // checkPermission() true gives both legs to everyone, and remaining counts
                        // may go negative. Otherwise a leg is available while it has seats left
                        // and fewer than 9 tourists hold it. Example: 5 outbound seats, 3 return
                        // seats, 6 tourists. Tourists 1-3 get both legs, 4-5 outbound only ("1"),
                        // and tourist 6 gets nothing.
                        if (UserSession.INSTANCE.checkPermission() ||
                                (ticketData.goTicketRemainCount > 0 && ticketData.goTicketCount - ticketData.goTicketRemainCount < 9
                                        && ticketData.backTicketRemainCount > 0 && ticketData.backTicketCount - ticketData.backTicketRemainCount < 9)) {
                            touristBean.__airTicketSelectType = "3";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        } else if (ticketData.goTicketRemainCount > 0 && ticketData.goTicketCount - ticketData.goTicketRemainCount < 9) {
                            touristBean.__airTicketSelectType = "1";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = false;
                            ticketData.goTicketRemainCount--;
                        } else if (ticketData.backTicketRemainCount > 0 && ticketData.backTicketCount - ticketData.backTicketRemainCount < 9) {
                            touristBean.__airTicketSelectType = "2";
                            touristBean.__tripGo = false;
                            touristBean.__tripBack = true;
                            ticketData.backTicketRemainCount--;
                        }
                    }
                }
            } else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "2")) {
                // Two train legs: the same fallback to outbound-only or return-only applies, but
                // without the 9-tourist cap.
                for (int i = 0; i < tourists.size(); i++) {
                    GroupOrderTouristBean touristBean = tourists.get(i);
                    if (ticketData.isValuationTraffic) {
                        if (ticketData.goTicketRemainCount > 0 && ticketData.backTicketRemainCount > 0) {
                            touristBean.__trainTicketSelectType = "3";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        }
                    } else {
                        if (UserSession.INSTANCE.checkPermission() ||
                                (ticketData.goTicketRemainCount > 0 && ticketData.backTicketRemainCount > 0)) {
                            touristBean.__trainTicketSelectType = "3";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        } else if (ticketData.goTicketRemainCount > 0) {
                            touristBean.__trainTicketSelectType = "1";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = false;
                            ticketData.goTicketRemainCount--;
                        } else if (ticketData.backTicketRemainCount > 0) {
                            touristBean.__trainTicketSelectType = "2";
                            touristBean.__tripGo = false;
                            touristBean.__tripBack = true;
                            ticketData.backTicketRemainCount--;
                        }
                    }
                }
            } else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "2")) {
                // Flight out, train back: the 9-tourist cap applies only to the flight leg.
                // Tourists with both legs get air type "1" and train type "2".
                for (int i = 0; i < tourists.size(); i++) {
                    GroupOrderTouristBean touristBean = tourists.get(i);
                    if (ticketData.isValuationTraffic) {
                        if (ticketData.goTicketRemainCount > 0 && ticketData.backTicketRemainCount > 0) {
                            touristBean.__airTicketSelectType = "1";
                            touristBean.__trainTicketSelectType = "2";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        }
                    } else {
                        if (ticketData.goData instanceof AirTicketBean) {
                            touristBean.__airTicketProp = ((AirTicketBean) ticketData.goData).flightType;
                        }
                        if (UserSession.INSTANCE.checkPermission() ||
                                (ticketData.goTicketRemainCount > 0 && ticketData.goTicketCount - ticketData.goTicketRemainCount < 9
                                        && ticketData.backTicketRemainCount > 0)) {
                            touristBean.__airTicketSelectType = "1";
                            touristBean.__trainTicketSelectType = "2";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        } else if (ticketData.goTicketRemainCount > 0 && ticketData.goTicketCount - ticketData.goTicketRemainCount < 9) {
                            touristBean.__airTicketSelectType = "1";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = false;
                            ticketData.goTicketRemainCount--;
                        } else if (ticketData.backTicketRemainCount > 0) {
                            touristBean.__trainTicketSelectType = "2";
                            touristBean.__tripGo = false;
                            touristBean.__tripBack = true;
                            ticketData.backTicketRemainCount--;
                        }
                    }
                }
            } else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "1")) {
                // Train out, flight back: the cap applies only to the flight return. Tourists with
                // both legs get air type "2" and train type "1".
                for (int i = 0; i < tourists.size(); i++) {
                    GroupOrderTouristBean touristBean = tourists.get(i);
                    if (ticketData.isValuationTraffic) {
                        if (ticketData.goTicketRemainCount > 0 && ticketData.backTicketRemainCount > 0) {
                            touristBean.__airTicketSelectType = "2";
                            touristBean.__trainTicketSelectType = "1";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        }
                    } else {
                        if (ticketData.backData instanceof AirTicketBean) {
                            touristBean.__airTicketProp = ((AirTicketBean) ticketData.backData).flightType;
                        }
                        if (UserSession.INSTANCE.checkPermission() ||
                                (ticketData.goTicketRemainCount > 0 && ticketData.backTicketRemainCount > 0
                                        && ticketData.backTicketCount - ticketData.backTicketRemainCount < 9)) {
                            touristBean.__airTicketSelectType = "2";
                            touristBean.__trainTicketSelectType = "1";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = true;
                            ticketData.goTicketRemainCount--;
                            ticketData.backTicketRemainCount--;
                        } else if (ticketData.goTicketRemainCount > 0) {
                            touristBean.__trainTicketSelectType = "1";
                            touristBean.__tripGo = true;
                            touristBean.__tripBack = false;
                            ticketData.goTicketRemainCount--;
                        } else if (ticketData.backTicketRemainCount > 0 && ticketData.backTicketCount - ticketData.backTicketRemainCount < 9) {
                            touristBean.__airTicketSelectType = "2";
                            touristBean.__tripGo = false;
                            touristBean.__tripBack = true;
                            ticketData.backTicketRemainCount--;
                        }
                    }
                }
            }
        }
        collectInsuranceVisibility();
        refreshTotalPrice();
    }

    @Override
    protected void updateNextStepButton(GroupInfoBean groupInfo) {
        // The next button is enabled with the standard ripple in every state; the blocking checks
        // happen in onClick instead.
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.common_main_ripple);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results of the screens launched here: request 332 is the next-step screen and
        // 3322 is BuyBigTrafficActivity.
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 results are accepted without action.
        if (requestCode == 1 && resultCode == RESULT_OK) {

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            refreshTotalPrice();
        } else if (requestCode == 332 && resultCode == RESULT_OK) {
            // The next screen has finished the flow: pass its result on and close this one.
            setResult(RESULT_OK);
            viewBack();
        } else if (requestCode == 332 && resultCode == 11) {
            setResult(11);
            viewBack();
        } else if (requestCode == 332 && resultCode == 22) {
            if (data != null) {
                ticketData = (TicketData) data.getSerializableExtra("data");
                refreshTicketSelection();
                if (priceDetailItemsLayout.getVisibility() == View.VISIBLE && groupInfo5 != null) {
                    renderPriceSummary(priceDetailItemsLayout, groupInfo5);
                }
                // A seatCounts value that does not parse leaves 0, so the remaining-seat
                // comparison is made against 0.
                int seatCount = 0;
                try {
                    seatCount = Integer.parseInt(seatCounts);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (ticketData == null || (ticketData.valuationTrafficData == null && ticketData.goData == null)
                        || ticketData.valuationTrafficData != null && ticketData.valuationTrafficData.getPlanNumber() != -1 && ticketData.valuationTrafficData.getRemainCount() == 0
                        || ticketData.valuationTrafficData != null && ticketData.valuationTrafficData.getPlanNumber() != -1 && ticketData.valuationTrafficData.getRemainCount() < seatCount) {
                    weekdayName(trafficType);
                    setResult(11);
                }
            }
        } else if (requestCode == 3322 && resultCode == RESULT_OK) {
            // A ticket picked in BuyBigTrafficActivity; trafficType defaults to 0 when the extra
            // is missing.
            trafficType = data.getIntExtra("trafficType", 0);
            ticketData = (TicketData) data.getSerializableExtra("data");
            if (ticketData != null) {
                if (data.getSerializableExtra("recommend") != null) {
                    recommendTicket = (ItemData) data.getSerializableExtra("recommend");
                }
                // Cancels requests still running under TAG, so a late search answer cannot replace
                // the ticket just picked.
                com.lzy.okgo.OkGo.getInstance().cancelTag((Object) TAG);
                // The ticket is spread before the box is checked; if the box was unchecked,
                // checking it runs refreshTicketSelection once more through the listener.
                refreshTicketSelection();
                changeWaysButton.setEnabled(true);
                airTicketCheck.setEnabled(true);
                airTicketCheck.setChecked(true);
                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                // When checkPermission() is false, startPriceVerify runs first, and the branch
                // below may follow it with another start or stop call for the chosen combination.
                if (!UserSession.INSTANCE.checkPermission()) {
                    startPriceVerify();
                }
                // goType "0" shows the beyond-inventory tip (可超库存预订) when the return flight has
                // flightType "1".
                if (TextUtils.equals(ticketData.goType, "0")) {
                    setText(R.id.ticket_way_text, "飞机往返");
                    if (ticketData.backData instanceof AirTicketBean && TextUtils.equals(((AirTicketBean) ticketData.backData).flightType, "1")) {
                        setText(R.id.air_ticket_tip_text, "可超库存预订");
                        setVisibility(R.id.air_ticket_tip_text, View.VISIBLE);
                    }
                } else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "1")) {
                    setText(R.id.ticket_way_text, "飞机往返");
                    if (!UserSession.INSTANCE.checkPermission()) {
                        stopPriceVerify();
                    }
                } else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "2")) {
                    setText(R.id.ticket_way_text, "火车往返");
                    if (!UserSession.INSTANCE.checkPermission()) {
                        startPriceVerify();
                    }
                } else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "2")) {
                    setText(R.id.ticket_way_text, "飞机+火车");
                    if (!UserSession.INSTANCE.checkPermission()) {
                        stopPriceVerify();
                    }
                } else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "1")) {
                    setText(R.id.ticket_way_text, "火车+飞机");
                    if (!UserSession.INSTANCE.checkPermission()) {
                        stopPriceVerify();
                    }
                }
                // A sleeper seat name on either train leg brings back the train tip hidden above.
                if (ticketData.goSeatData instanceof TrainTicketSeatBean) {
                    TrainTicketSeatBean goSeatData = (TrainTicketSeatBean) ticketData.goSeatData;
                    if (EmptyUtils.isNotEmpty(goSeatData.seatName) && goSeatData.seatName.contains("卧")) {
                        setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                    }
                }
                if (ticketData.backSeatData instanceof TrainTicketSeatBean) {
                    TrainTicketSeatBean backSeatData = (TrainTicketSeatBean) ticketData.backSeatData;
                    if (EmptyUtils.isNotEmpty(backSeatData.seatName) && backSeatData.seatName.contains("卧")) {
                        setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                    }
                }
            }
        }
    }

    private void refreshTotalPrice() {
        // Total shown in the bottom bar. It is the group base price (calculateRetailTotal when
        // checkPermission() is true, calculateSettlementTotal otherwise) plus all single-room
        // supplements. When the box is checked, both totals from calcTotalPrices are added too.
        // Without groupInfo5 nothing changes.
        if (groupInfo5 == null) {
            return;
        }
        double singleRoomDiffTotal = sumSingleRoomDiff(tourists);
        double[] ticketTotal = new double[]{0, 0};
        if (ticketChecked) {
            ticketTotal = calcTotalPrices(ticketData, tourists, selectedAirInsurances, selectedTrainInsurances);
        }
        double settlementPriceTotal = UserSession.INSTANCE.checkPermission() ? calculateRetailTotal(groupInfo5) : calculateSettlementTotal(groupInfo5);
        settlementPriceTotal += singleRoomDiffTotal + ticketTotal[0] + ticketTotal[1];
        // The group's payment type and installment data go along, so setPriceText can format the
        // amount for them.
        setPriceText(totalSettlementPrice, settlementPriceTotal, groupInfo5.paymentProductType, groupInfo5.installmentCount, groupInfo5.getInstallmentCount());
    }

    @Override
    public double calculateSettlementTotal(GroupInfoBean groupInfo) {
        // Sums each tourist's settlement price and addition amount, then subtracts discounts for
        // tags with the DAILY, APP, PC or USE_TICKET codes; other tag codes leave the total
        // unchanged. The groupInfo argument is not read; all data comes from tourists.
        double settlementPriceTotal = 0;
        for (int i = 0; i < tourists.size(); i++) {
            GroupOrderTouristBean touristItem = tourists.get(i);
            settlementPriceTotal += touristItem.__settlementPrice + touristItem.__additionTotalAmount;

            List<GroupTagBean> tags = null;
            // Tourists flagged with a single-room supplement use the tag list that includes
            // single-room prices.
            if (TextUtils.equals(touristItem.singleRoomDiff, "true")) {
                tags = touristItem.__tagItemsWidthSingleRoomPrice;
            } else {
                tags = touristItem.__tagItems;
            }
            if (EmptyUtils.isNotEmpty(tags)) {
                for (int j = 0; j < tags.size(); j++) {
                    GroupTagBean tag = tags.get(j);
                    if (tag != null) {
                        if (TextUtils.equals(tag.tagCode, GroupBookingActivity.DiscountType.DAILY.getCode())) {
                            // Each discount is computed for a count of 1 with a running total of
                            // 0, independently of the other tags.
                            settlementPriceTotal -= calculateCouponDiscount(1, tag, 0);
                        } else if (TextUtils.equals(tag.tagCode, GroupBookingActivity.DiscountType.APP.getCode())) {
                            settlementPriceTotal -= calculateCouponDiscount(1, tag, 0);
                        } else if (TextUtils.equals(tag.tagCode, GroupBookingActivity.DiscountType.PC.getCode())) {
                            settlementPriceTotal -= calculateCouponDiscount(1, tag, 0);
                        } else if (TextUtils.equals(tag.tagCode, GroupBookingActivity.DiscountType.USE_TICKET.getCode())) {
                            settlementPriceTotal -= calculateCouponDiscount(1, tag, 0);
                        }
                    }
                }
            }
        }
        return settlementPriceTotal;
    }

    @Override
    public void onClick(View view) {
        // Every exit path below calls onClickEventExit to close the tracing entry opened here.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.next_btn) {
            if (CommonUtils.isRapidClick(200)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Applies to plan-limited valuation traffic (planNumber not -1) with the box checked:
            // more tourists than remaining seats blocks the next step. Example: 5 tourists and 3
            // remaining show a dialog saying only 3 seats are left.
            if (ticketData != null && ticketData.valuationTrafficData != null
                    && ticketChecked
                    && ticketData.valuationTrafficData.getPlanNumber() != -1
                    && tourists.size() > ticketData.valuationTrafficData.getRemainCount()) {
                ConfirmDialog.newInstance("", "大交通余位仅剩 " + ticketData.valuationTrafficData.getRemainCount() + "位，请拆分游客分批下单或更换其他班次", "确定", "")
                        .show(getActivity());
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The launching Intent is reused, so all its extras travel on to the next screen
            // together with the ones added here. Because it is the same object on each tap, extras
            // put by an earlier tap stay unless removed below.
            final Intent intent = getIntent();
            // Which input screen comes next depends on checkPermission().
            if (UserSession.INSTANCE.checkPermission()) {
                intent.setClass(getContext(), OrderInputActivity.class);
            } else {
                intent.setClass(getContext(), OrderInputDestinationActivity.class);
            }
            if (airTicketUdeskInfo != null) {
                intent.putExtra("airTicketUdeskInfo", airTicketUdeskInfo);
            }
            intent.putExtra("trafficType", trafficType);
            intent.putExtra("productType", productType);
            intent.putExtra("tourists", tourists);
            intent.putExtra("wapOrderGuid", wapOrderGuid);
            if (ticketChecked) {
                // Insurance selections are collected just before they are sent, and trafficInfo
                // fills in the ticket's traffic info if it is missing.
                collectSelectedInsurances();
                if (ticketData != null && ticketData.trafficInfoData == null) {
                    ticketData.trafficInfoData = trafficInfo;
                }
                intent.putExtra("ticketData", ticketData);
                intent.putExtra("airInsurance", selectedAirInsurances);
                intent.putExtra("trainInsurance", selectedTrainInsurances);
            } else {
                // Removed so an unchecked ticket cannot reach the next screen through extras left
                // by an earlier tap.
                intent.removeExtra("ticketData");
                intent.removeExtra("airInsurance");
                intent.removeExtra("trainInsurance");
            }
            startActivityForResult(intent, 332);
        } else if (view.getId() == R.id.change_airticket_btn) {
            if (CommonUtils.isDoubleClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Opens the ticket chooser with the current combination, traffic info and
            // recommendation; the selected ticket is sent only while the box is checked. Its
            // result returns under request 3322.
            Intent intent = new Intent(getContext(), BuyBigTrafficActivity.class);
            intent.putExtra("groupGuid", groupGuid);
            intent.putExtra("info", trafficInfo);
            intent.putExtra("trafficType", trafficType);
            intent.putExtra("activity_type", "1");
            if (ticketData != null && ticketData.trafficInfoData == null) {
                ticketData.trafficInfoData = trafficInfo;
            }
            intent.putExtra("recommendTicketData", recommendTicket);
            if (ticketChecked) {
                intent.putExtra("selectedTicketData", ticketData);
            }
            startActivityForResult(intent, 3322);
        } else if (view.getId() == R.id.see_detail_price_btn) {
            if (CommonUtils.isRapidClick(200)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The price detail opens only when at least one price entry has a positive inputNum.
            boolean hasTourist = false;
            if (groupInfo5 != null && EmptyUtils.isNotEmpty(groupInfo5.prices)) {
                for (int i = 0; i < groupInfo5.prices.size(); i++) {
                    GroupInfoPriceBean price = groupInfo5.prices.get(i);
                    if (price != null && price.inputNum > 0) {
                        hasTourist = true;
                    }
                }
            }
            if (hasTourist) {
                if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                    priceDetailLayout.setVisibility(View.GONE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
                } else {
                    priceDetailLayout.setVisibility(View.VISIBLE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_down_white);
                    // Insurance selections are collected before rendering, so the detail includes
                    // the current choices. checkPermission() false renders the summary and true
                    // the full detail.
                    collectSelectedInsurances();
                    if (groupInfo5 != null) {
                        if (!UserSession.INSTANCE.checkPermission()) {
                            renderPriceSummary(priceDetailItemsLayout, groupInfo5);
                        } else {
                            renderPriceDetail(priceDetailItemsLayout, groupInfo5);
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.price_detail_shadow) {
            if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                priceDetailLayout.setVisibility(View.GONE);
                setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
            }
        } else if (view.getId() == R.id.price_detail_close_btn) {
            priceDetailLayout.setVisibility(View.GONE);
            setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
        } else if (view.getId() == R.id.airport_pickup_layout) {
            Intent intent = new Intent(getContext(), TourPicketUpServiceActivity.class);
            intent.putExtra("lineGuid", lineGuid5);
            intent.putExtra("groupGuid", groupGuid);
            startActivity(intent);
        } else if (view.getId() == R.id.change_ways_btn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            builder.setTitle("选择出行方式");
            // The tapped position becomes the new trafficType.
            builder.setItems(trafficTypeNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    weekdayName(which);
                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (view.getId() == R.id.air_ticket_tip_text) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            builder.setTitle("提示");
            builder.setMessage("当购买大交通人数超出机票余位时，下单成功后机票订单处于待确认状态，供应商会尽快确认是否有多余计划位");
            builder.setPositiveButton("确定", null);
            builder.show();
        } else if (view.getId() == R.id.train_ticket_tip_text) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            builder.setTitle("提示");
            builder.setMessage("卧铺是上/中/下随机分配，价格仅供参考，请以实际占座价格为准");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void collectSelectedInsurances() {
        // Rebuilds both selected lists from the __selected flag of each item in the insurance
        // sections; items of the wrong type for a section are skipped.
        selectedAirInsurances.clear();
        selectedTrainInsurances.clear();
        for (int x = 0; x < airInsurances.size(); x++) {
            InsuranceData data = airInsurances.get(x);
            for (int y = 0; y < data.list.size(); y++) {
                if (data.list.get(y) instanceof AirInsuranceBean) {
                    AirInsuranceBean insuranceItem = (AirInsuranceBean) data.list.get(y);
                    if (insuranceItem.__selected) {
                        selectedAirInsurances.add(insuranceItem);
                    }
                }
            }
        }
        for (int x = 0; x < trainInsurances.size(); x++) {
            InsuranceData data = trainInsurances.get(x);
            for (int y = 0; y < data.list.size(); y++) {
                if (data.list.get(y) instanceof TrainInsuranceBean) {
                    TrainInsuranceBean insuranceItem = (TrainInsuranceBean) data.list.get(y);
                    if (insuranceItem.__selected) {
                        selectedTrainInsurances.add(insuranceItem);
                    }
                }
            }
        }
    }

    private void loadUdeskInfo() {
        // Only for productType "2". It fetches air-ticket contact data and, when the answer
        // reports isUdesk(), stores it and refreshes the customer-service entry. Failures are
        // ignored.
        if (TextUtils.equals(productType, "2")) {
            ticketApi.getUdeskInfo(TAG, "", "", "7", new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    onUdeskInfo((UdeskInfoBean) o);
                }

                private void onUdeskInfo(UdeskInfoBean o) {
                    if (o.isUdesk()) {
                        airTicketUdeskInfo = o;
                        updateCustomerService();
                    }
                }

                @Override
                public void onFailure(RequestError error) {

                }
            });
        }
    }

    private void updateCustomerService() {
        // Builds the intent for CustomerServiceSelectActivity. When checkPermission() is false and
        // a chat url or phone is available, an 在线咨询 (online consultation) toolbar item opens it.
        // With valuation traffic and a checked ticket, the order contacts are offered as
        // air-ticket contacts. Otherwise they are offered as line contacts, plus a separate
        // air-ticket chat when an air leg is selected.
        String lineUrl = "";
        String airTicketUrl = "";
        String airTicketLabelPhone = "";
        boolean isValuationTraffic = ticketData != null && ticketData.isValuationTraffic ? ticketData.isValuationTraffic : false;
        boolean isAirTicketData = ticketData != null && (ticketData.goData instanceof AirTicketBean || ticketData.backData instanceof AirTicketBean) ? true : false;
        Intent customerServiceIntent = new Intent(getContext(), CustomerServiceSelectActivity.class);
        if (isValuationTraffic && ticketChecked) {
            // isJicai with contactType "1" offers the contact phone under contactName. Other
            // contact types build a chat url from udeskInfo and offer the phone labelled 机票客服
            // (air-ticket service).
            if (isJicai) {
                if (TextUtils.equals(contactType, "1")) {
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        airTicketLabelPhone = "1";
                        customerServiceIntent.putExtra("airTicketName", contactName);
                        customerServiceIntent.putExtra("airTicketPhone", contactPhone);
                    }
                } else {
                    if (udeskInfo != null) {
                        // The chat url is udeskInfo.url, then "&", then a query built from the
                        // customer fields, nonce, timestamp, token, and sign_str as signature.
                        HashMap parameters = new HashMap<>();
                        parameters.put("c_name", udeskInfo.c_name);
                        parameters.put("c_phone", udeskInfo.c_phone);
                        parameters.put("c_company", udeskInfo.c_company);
                        parameters.put("nonce", udeskInfo.nonce);
                        parameters.put("timestamp", udeskInfo.timestamp);
                        parameters.put("web_token", udeskInfo.web_token);
                        parameters.put("signature", udeskInfo.sign_str);
                        lineUrl = udeskInfo.url + "&" + CommonUtils.buildQueryString(parameters);
                    }
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        airTicketLabelPhone = "1";
                        customerServiceIntent.putExtra("airTicketName", "机票客服");
                        customerServiceIntent.putExtra("airTicketPhone", contactPhone);
                    }
                }
            } else {
                if (EmptyUtils.isNotEmpty(contactPhone)) {
                    airTicketLabelPhone = "1";
                    customerServiceIntent.putExtra("airTicketName", contactName);
                    customerServiceIntent.putExtra("airTicketPhone", contactPhone);
                }
            }
        } else {
            // routeType "2" adds no line contact.
            if (TextUtils.equals(routeType, "2")) {

            } else {
                if (isJicai) {
                    if (TextUtils.equals(contactType, "1")) {
                        if (EmptyUtils.isNotEmpty(contactPhone)) {
                            airTicketLabelPhone = "1";
                            customerServiceIntent.putExtra("lineName", contactName);
                            customerServiceIntent.putExtra("linePhone", contactPhone);
                        }
                    } else {
                        if (udeskInfo != null) {
                            HashMap parameters = new HashMap<>();
                            parameters.put("c_name", udeskInfo.c_name);
                            parameters.put("c_phone", udeskInfo.c_phone);
                            parameters.put("c_company", udeskInfo.c_company);
                            parameters.put("nonce", udeskInfo.nonce);
                            parameters.put("timestamp", udeskInfo.timestamp);
                            parameters.put("web_token", udeskInfo.web_token);
                            parameters.put("signature", udeskInfo.sign_str);
                            lineUrl = udeskInfo.url + "&" + CommonUtils.buildQueryString(parameters);
                        }
                    }
                } else {
                    // Without isJicai, the phone is labelled 线路客服 (line service).
                    if (EmptyUtils.isNotEmpty(contactPhone)) {
                        airTicketLabelPhone = "1";
                        customerServiceIntent.putExtra("lineName", "线路客服");
                        customerServiceIntent.putExtra("linePhone", contactPhone);
                    }
                }
            }

            // A separate air-ticket chat is added only when loadUdeskInfo stored data, an air leg
            // is present and the box is checked.
            if (airTicketUdeskInfo != null && isAirTicketData && ticketChecked) {
                HashMap parameters = new HashMap<>();
                parameters.put("c_name", airTicketUdeskInfo.c_name);
                parameters.put("c_phone", airTicketUdeskInfo.c_phone);
                parameters.put("c_company", airTicketUdeskInfo.c_company);
                parameters.put("nonce", airTicketUdeskInfo.nonce);
                parameters.put("timestamp", airTicketUdeskInfo.timestamp);
                parameters.put("web_token", airTicketUdeskInfo.web_token);
                parameters.put("signature", airTicketUdeskInfo.sign_str);
                airTicketUrl = airTicketUdeskInfo.url + "&" + CommonUtils.buildQueryString(parameters);
            }
        }
        customerServiceIntent.putExtra("lineUrl", lineUrl);
        customerServiceIntent.putExtra("airTicketUrl", airTicketUrl);
        // The listener captures this call's intent, so each call that sets the item replaces what
        // it opens.
        if (!UserSession.INSTANCE.checkPermission() && (EmptyUtils.isNotEmpty(lineUrl) || EmptyUtils.isNotEmpty(airTicketUrl) || TextUtils.equals(airTicketLabelPhone, "1"))) {
            secondToolbar.setRightItems(new Object[]{"在线咨询"});
            secondToolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                @Override
                public void onTitleItemClick(View title, int position) {
                    if (!CommonUtils.isDoubleClick()) {
                        startActivity(customerServiceIntent);
                    }
                }
            });
        }
    }

    private void loadTrainAirTickets() {
        // Searches train-out, flight-back traffic. Success goes to applyTrainAirTicketData;
        // failure clears the ticket and shows the error; onFinish re-enables changeWaysButton. The
        // other three loaders follow the same pattern.
        ticketApi.searchRoundTripTrainAir(TAG, groupGuid, showValuationTraffic, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onTrainAir((TrainAirTicketData) o);
            }

            private void onTrainAir(TrainAirTicketData trainAirRound) {
                applyTrainAirTicketData(trainAirRound);
            }

            @Override
            public void onFailure(RequestError error) {
                ticketData = null;
                airTicketCheck.setEnabled(false);
                airTicketCheck.setChecked(false);
                setText(R.id.ticket_empty_image, error.getMessage());
                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                refreshTicketSelection();
            }

            @Override
            public void onFinish() {
                dismissDialog();
                if (getActivity() != null && changeWaysButton != null) {
                    changeWaysButton.setEnabled(true);
                }
            }
        });
    }

    private void applyTrainAirTicketData(TrainAirTicketData trainAirRound) {
        // Turns a train-then-flight result into ticketData. The first verify result adjusts the
        // return flight's child fuel tax and first-cabin discount. The box reflects whether both
        // legs or valuation traffic exist. Train counts come from the first seat entry and flight
        // counts from the first cabin.
        if (EmptyUtils.isNotEmpty(trainAirRound.verifyPriceResults)) {
            if (trainAirRound.verifyPriceResults.size() > 0 && trainAirRound.backTicket != null) {
                VerifyPriceResult result = trainAirRound.verifyPriceResults.get(0);
                trainAirRound.backTicket.fuelTaxChild = result.chd_tax;
                if (EmptyUtils.isNotEmpty(trainAirRound.backTicket.cabins)) {
                    trainAirRound.backTicket.cabins.get(0).discount = "" + result.getDiscount();
                }
            }
        }
        if (trainAirRound.goTicket != null && trainAirRound.backTicket != null || trainAirRound.isValuationTraffic()) {
            airTicketCheck.setEnabled(true);
            airTicketCheck.setChecked(true);
            // When checkPermission() is false, stopPriceVerify calls restartTimer on the service.
            if (!UserSession.INSTANCE.checkPermission()) {
                stopPriceVerify();
            }
        } else {
            airTicketCheck.setEnabled(false);
            airTicketCheck.setChecked(false);
            ticketData = null;
            // The response's hint is preferred over the default no-match message.
            setText(R.id.ticket_empty_image, EmptyUtils.isNotEmpty(trainAirRound.hint) ? trainAirRound.hint : "暂未匹配到合适的交通，请更换其他出行方式");
        }
        changeWaysButton.setEnabled(true);
        // Kept so BuyBigTrafficActivity can be offered this result as its recommendation.
        recommendTicket = trainAirRound;
        // Valuation traffic has no concrete legs, so every count takes the plan's remaining seats,
        // or 0 without plan data; e.g. 4 remaining lets refreshTicketSelection serve 4 tourists.
        if (trainAirRound.isValuationTraffic()) {
            ticketData = new TicketData("41", "2", "1");
            ticketData.isValuationTraffic = trainAirRound.isValuationTraffic();
            ticketData.valuationTrafficData = trainAirRound.valuationTrafficData;
            int remainCount = trainAirRound.valuationTrafficData != null ? trainAirRound.valuationTrafficData.getRemainCount() : 0;
            ticketData.goTicketCount = remainCount;
            ticketData.goTicketRemainCount = remainCount;
            ticketData.backTicketCount = remainCount;
            ticketData.backTicketRemainCount = remainCount;
        } else {
            // Built even after the no-match branch set ticketData to null. If a leg is missing and
            // the ticket is not flagged as valuation traffic, refreshTicketSelection then shows
            // the empty state.
            ticketData = new TicketData("41", "2", "1");
            ticketData.goData = trainAirRound.goTicket;
            ticketData.backData = trainAirRound.backTicket;
            if (trainAirRound.goTicket != null && EmptyUtils.isNotEmpty(trainAirRound.goTicket.seatData)) {
                TrainTicketSeatBean goSeatData = trainAirRound.goTicket.seatData.get(0);
                ticketData.goSeatData = goSeatData;
                if (goSeatData != null) {
                    ticketData.goTicketCount = goSeatData.getSeatsInt();
                    ticketData.goTicketRemainCount = goSeatData.getSeatsInt();
                }
                if (EmptyUtils.isNotEmpty(goSeatData.seatName) && goSeatData.seatName.contains("卧")) {
                    setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                }
            }
            if (trainAirRound.backTicket != null && EmptyUtils.isNotEmpty(trainAirRound.backTicket.cabins)) {
                AirTicketCabinBean backSeatData = trainAirRound.backTicket.cabins.get(0);
                ticketData.backSeatData = backSeatData;
                if (backSeatData != null) {
                    ticketData.backTicketCount = backSeatData.getSeatNumInt();
                    ticketData.backTicketRemainCount = backSeatData.getSeatNumInt();
                }
            }
            fillTrainTicketTimes(trainAirRound.goTicket);
            fillAirTicketTimes(trainAirRound.backTicket);
        }
        refreshTicketSelection();
    }

    private void loadAirTrainTickets() {
        // Flight-out, train-back search with the same callback pattern as loadTrainAirTickets.
        ticketApi.searchRoundTripAirTrain(TAG, groupGuid, showValuationTraffic, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onAirTrain((AirTrainTicketData) o);
            }

            private void onAirTrain(AirTrainTicketData airTrainRound) {
                applyAirTrainTicketData(airTrainRound);
            }

            @Override
            public void onFailure(RequestError error) {
                ticketData = null;
                airTicketCheck.setEnabled(false);
                airTicketCheck.setChecked(false);
                setText(R.id.ticket_empty_image, error.getMessage());
                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                refreshTicketSelection();
            }

            @Override
            public void onFinish() {
                dismissDialog();
                if (getActivity() != null && changeWaysButton != null) {
                    changeWaysButton.setEnabled(true);
                }
            }
        });
    }

    private void applyAirTrainTicketData(AirTrainTicketData airTrainRound) {
        // Flight then train: the first verify result adjusts the outbound flight. Flight counts
        // come from its first cabin and train counts from the return's first seat entry.
        if (EmptyUtils.isNotEmpty(airTrainRound.verifyPriceResults)) {
            if (airTrainRound.verifyPriceResults.size() > 0 && airTrainRound.goTicket != null) {
                VerifyPriceResult result = airTrainRound.verifyPriceResults.get(0);
                airTrainRound.goTicket.fuelTaxChild = result.chd_tax;
                if (EmptyUtils.isNotEmpty(airTrainRound.goTicket.cabins)) {
                    airTrainRound.goTicket.cabins.get(0).discount = "" + result.getDiscount();
                }
            }
        }
        if (airTrainRound.goTicket != null && airTrainRound.backTicket != null || airTrainRound.isValuationTraffic()) {
            airTicketCheck.setEnabled(true);
            airTicketCheck.setChecked(true);
            if (!UserSession.INSTANCE.checkPermission()) {
                stopPriceVerify();
            }
        } else {
            airTicketCheck.setEnabled(false);
            airTicketCheck.setChecked(false);
            ticketData = null;
            setText(R.id.ticket_empty_image, EmptyUtils.isNotEmpty(airTrainRound.hint) ? airTrainRound.hint : "暂未匹配到合适的交通，请更换其他出行方式");
        }
        changeWaysButton.setEnabled(true);
        recommendTicket = airTrainRound;
        if (airTrainRound.isValuationTraffic()) {
            ticketData = new TicketData("31", "1", "2");
            ticketData.isValuationTraffic = airTrainRound.isValuationTraffic();
            ticketData.valuationTrafficData = airTrainRound.valuationTrafficData;
            int remainCount = airTrainRound.valuationTrafficData != null ? airTrainRound.valuationTrafficData.getRemainCount() : 0;
            ticketData.goTicketCount = remainCount;
            ticketData.goTicketRemainCount = remainCount;
            ticketData.backTicketCount = remainCount;
            ticketData.backTicketRemainCount = remainCount;
        } else {
            ticketData = new TicketData("31", "1", "2");
            ticketData.goData = airTrainRound.goTicket;
            ticketData.backData = airTrainRound.backTicket;
            if (airTrainRound.goTicket != null && EmptyUtils.isNotEmpty(airTrainRound.goTicket.cabins)) {
                AirTicketCabinBean goSeatData = airTrainRound.goTicket.cabins.get(0);
                ticketData.goSeatData = goSeatData;
                if (goSeatData != null) {
                    ticketData.goTicketCount = goSeatData.getSeatNumInt();
                    ticketData.goTicketRemainCount = goSeatData.getSeatNumInt();
                }
            }
            if (airTrainRound.backTicket != null && EmptyUtils.isNotEmpty(airTrainRound.backTicket.seatData)) {
                TrainTicketSeatBean backSeatData = airTrainRound.backTicket.seatData.get(0);
                ticketData.backSeatData = backSeatData;
                if (backSeatData != null) {
                    ticketData.backTicketCount = backSeatData.getSeatsInt();
                    ticketData.backTicketRemainCount = backSeatData.getSeatsInt();
                }
                if (EmptyUtils.isNotEmpty(backSeatData.seatName) && backSeatData.seatName.contains("卧")) {
                    setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                }
            }
            fillAirTicketTimes(airTrainRound.goTicket);
            fillTrainTicketTimes(airTrainRound.backTicket);
        }
        refreshTicketSelection();
    }

    private void loadTrainRoundTickets() {
        // Train round-trip search with the same callback pattern.
        ticketApi.searchRoundTripTrain(TAG, groupGuid, showValuationTraffic, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onTrainRound((TrainTicketRoundData) o);
            }

            private void onTrainRound(TrainTicketRoundData trainRound) {
                applyTrainRoundTicketData(trainRound);
            }

            @Override
            public void onFailure(RequestError error) {
                ticketData = null;
                airTicketCheck.setEnabled(false);
                airTicketCheck.setChecked(false);
                setText(R.id.ticket_empty_image, error.getMessage());
                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                refreshTicketSelection();
            }

            @Override
            public void onFinish() {
                dismissDialog();
                if (getActivity() != null && changeWaysButton != null) {
                    changeWaysButton.setEnabled(true);
                }
            }
        });
    }

    private void applyTrainRoundTicketData(TrainTicketRoundData trainRound) {
        // Train round trip: no verify results are applied. Both legs take counts from their first
        // seat entry, and a sleeper on either leg shows the train tip.
        if (trainRound.goTicket != null && trainRound.backTicket != null || trainRound.isValuationTraffic()) {
            airTicketCheck.setEnabled(true);
            airTicketCheck.setChecked(true);
            if (!UserSession.INSTANCE.checkPermission()) {
                stopPriceVerify();
            }
        } else {
            airTicketCheck.setEnabled(false);
            airTicketCheck.setChecked(false);
            ticketData = null;
            setText(R.id.ticket_empty_image, EmptyUtils.isNotEmpty(trainRound.hint) ? trainRound.hint : "暂未匹配到合适的交通，请更换其他出行方式");
        }
        changeWaysButton.setEnabled(true);
        recommendTicket = trainRound;
        if (trainRound.isValuationTraffic()) {
            ticketData = new TicketData("21", "2", "2");
            ticketData.isValuationTraffic = trainRound.isValuationTraffic();
            ticketData.valuationTrafficData = trainRound.valuationTrafficData;
            int remainCount = trainRound.valuationTrafficData != null ? trainRound.valuationTrafficData.getRemainCount() : 0;
            ticketData.goTicketCount = remainCount;
            ticketData.goTicketRemainCount = remainCount;
            ticketData.backTicketCount = remainCount;
            ticketData.backTicketRemainCount = remainCount;
        } else {
            ticketData = new TicketData("21", "2", "2");
            ticketData.goData = trainRound.goTicket;
            ticketData.backData = trainRound.backTicket;
            if (trainRound.goTicket != null && EmptyUtils.isNotEmpty(trainRound.goTicket.seatData)) {
                TrainTicketSeatBean goSeatData = trainRound.goTicket.seatData.get(0);
                ticketData.goSeatData = goSeatData;
                if (goSeatData != null) {
                    ticketData.goTicketCount = goSeatData.getSeatsInt();
                    ticketData.goTicketRemainCount = goSeatData.getSeatsInt();
                }
                if (EmptyUtils.isNotEmpty(goSeatData.seatName) && goSeatData.seatName.contains("卧")) {
                    setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                }
            }
            if (trainRound.backTicket != null && EmptyUtils.isNotEmpty(trainRound.backTicket.seatData)) {
                TrainTicketSeatBean backSeatData = trainRound.backTicket.seatData.get(0);
                ticketData.backSeatData = backSeatData;
                if (backSeatData != null) {
                    ticketData.backTicketCount = backSeatData.getSeatsInt();
                    ticketData.backTicketRemainCount = backSeatData.getSeatsInt();
                }
                if (EmptyUtils.isNotEmpty(backSeatData.seatName) && backSeatData.seatName.contains("卧")) {
                    setVisibility(R.id.train_ticket_tip_text, View.VISIBLE);
                }
            }
            fillTrainTicketTimes(trainRound.goTicket);
            fillTrainTicketTimes(trainRound.backTicket);
        }
        refreshTicketSelection();
    }

    private void loadAirRoundTickets() {
        // Flight round-trip search; unlike the others, its failure also clears recommendTicket.
        ticketApi.searchRoundTripAir(TAG, groupGuid, showValuationTraffic, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onAirRound((AirTicketRoundData) o);
            }

            private void onAirRound(AirTicketRoundData airRound) {
                applyAirRoundTicketData(airRound);
            }

            @Override
            public void onFailure(RequestError error) {
                recommendTicket = null;
                ticketData = null;
                airTicketCheck.setEnabled(false);
                airTicketCheck.setChecked(false);
                setText(R.id.ticket_empty_image, error.getMessage());
                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                refreshTicketSelection();
            }

            @Override
            public void onFinish() {
                dismissDialog();
                if (getActivity() != null && changeWaysButton != null) {
                    changeWaysButton.setEnabled(true);
                }
            }
        });
    }

    private void applyAirRoundTicketData(AirTicketRoundData airRound) {
        // Flight round trip: verify result 0 adjusts the outbound leg and result 1 the return.
        if (EmptyUtils.isNotEmpty(airRound.verifyPriceResults)) {
            if (airRound.verifyPriceResults.size() > 0 && airRound.goTicket != null) {
                VerifyPriceResult result = airRound.verifyPriceResults.get(0);
                airRound.goTicket.fuelTaxChild = result.chd_tax;
                if (EmptyUtils.isNotEmpty(airRound.goTicket.cabins)) {
                    airRound.goTicket.cabins.get(0).discount = "" + result.getDiscount();
                }
            }
            if (airRound.verifyPriceResults.size() > 1 && airRound.backTicket != null) {
                VerifyPriceResult result = airRound.verifyPriceResults.get(1);
                airRound.backTicket.fuelTaxChild = result.chd_tax;
                if (EmptyUtils.isNotEmpty(airRound.backTicket.cabins)) {
                    airRound.backTicket.cabins.get(0).discount = "" + result.getDiscount();
                }
            }
        }
        if (airRound.goTicket != null && airRound.backTicket != null || airRound.isValuationTraffic()) {
            airTicketCheck.setEnabled(true);
            airTicketCheck.setChecked(true);
            // When checkPermission() is false, stopPriceVerify runs for valuation traffic or for a
            // return flight whose flightType is not "1".
            if (!UserSession.INSTANCE.checkPermission() && (airRound.isValuationTraffic() || airRound.backTicket != null && !TextUtils.equals(airRound.backTicket.flightType, "1"))) {
                stopPriceVerify();
            }
        } else {
            airTicketCheck.setEnabled(false);
            airTicketCheck.setChecked(false);
            ticketData = null;
            setText(R.id.ticket_empty_image, EmptyUtils.isNotEmpty(airRound.hint) ? airRound.hint : "暂未匹配到合适的交通，请更换其他出行方式");
        }
        changeWaysButton.setEnabled(true);
        recommendTicket = airRound;
        if (airRound.isValuationTraffic()) {
            ticketData = new TicketData("11", "1", "1");
            ticketData.isValuationTraffic = airRound.isValuationTraffic();
            ticketData.valuationTrafficData = airRound.valuationTrafficData;
            int remainCount = airRound.valuationTrafficData != null ? airRound.valuationTrafficData.getRemainCount() : 0;
            ticketData.goTicketCount = remainCount;
            ticketData.goTicketRemainCount = remainCount;
            ticketData.backTicketCount = remainCount;
            ticketData.backTicketRemainCount = remainCount;
        } else {
            if (airRound.backTicket != null && EmptyUtils.isNotEmpty(airRound.backTicket.cabins) && airRound.goTicket != null && EmptyUtils.isNotEmpty(airRound.goTicket.cabins)) {
                AirTicketCabinBean goSeatData = airRound.goTicket.cabins.get(0);
                AirTicketCabinBean backSeatData = airRound.backTicket.cabins.get(0);
                // A return flightType "1" builds the "0"/"0" variant and shows the
                // beyond-inventory tip; any other value builds the ordinary two-flight variant.
                if (TextUtils.equals(airRound.backTicket.flightType, "1")) {
                    ticketData = new TicketData("11", "0", "0");
                    ticketData.goData = airRound.goTicket;
                    ticketData.backData = airRound.backTicket;
                } else {
                    ticketData = new TicketData("11", "1", "1");
                    ticketData.goData = airRound.goTicket;
                    ticketData.backData = airRound.backTicket;
                }
                ticketData.goSeatData = goSeatData;
                ticketData.backSeatData = backSeatData;
                if (goSeatData != null) {
                    ticketData.goTicketCount = goSeatData.getSeatNumInt();
                    ticketData.goTicketRemainCount = goSeatData.getSeatNumInt();
                }
                if (backSeatData != null) {
                    ticketData.backTicketCount = backSeatData.getSeatNumInt();
                    ticketData.backTicketRemainCount = backSeatData.getSeatNumInt();
                }
                if (TextUtils.equals(airRound.backTicket.flightType, "1")) {
                    setVisibility(R.id.air_ticket_tip_text, View.VISIBLE);
                } else {
                    setVisibility(R.id.air_ticket_tip_text, View.GONE);
                }
            } else {
                setVisibility(R.id.air_ticket_tip_text, View.GONE);
            }
            fillAirTicketTimes(airRound.goTicket);
            fillAirTicketTimes(airRound.backTicket);
        }
        refreshTicketSelection();
    }

    private String formatDuration(String duration) {
        // Turns a minute count into text: "135" gives "2h15min", "120" gives "2h", "45" gives
        // "45min", and "1500" gives "25h", because hours are not split into days. A non-numeric
        // value returns an empty string after printing the stack trace.
        String result = "";
        try {
            long durationL = Long.parseLong(duration);
            long day = durationL / 1440;
            long hour = (durationL / 60);
            long min = durationL % 60;
            if (hour > 0) {
                if (min > 0) {
                    result = hour + "h" + min + "min";
                } else {
                    result = hour + "h";
                }
            } else {
                result = min + "min";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void fillTrainTicketTimes(TrainTicketBean ticket) {
        // Fills the derived fields of a train ticket. Each parse has its own try, so one bad field
        // leaves the others filled. Times drop their colon, e.g. "08:35" becomes 835.
        if (ticket != null) {
            try {
                if (!TextUtils.isEmpty(ticket.fromTime)) {
                    ticket.fromTimeInt = Integer.parseInt(ticket.fromTime.replace(":", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(ticket.toTime)) {
                    ticket.toTimeInt = Integer.parseInt(ticket.toTime.replace(":", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(ticket.lowestPrice)) {
                    ticket.lowestPriceDouble = Double.parseDouble(ticket.lowestPrice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(ticket.fromTime) && !TextUtils.isEmpty(ticket.runTimeSpan)) {
                try {
                    // Arrival day offset: travel minutes minus the minutes from departure to
                    // 24:00, rounded up to whole days. If diffMinutes yields the gap between its
                    // two times, 22:00 with 180 minutes gives 60, so crossDay 1; 1440 gives 1 and
                    // 1500 gives 2. A result of 0 or less leaves crossDay unchanged.
                    int ticketTotalMinutes = Integer.parseInt(ticket.runTimeSpan) - DateUtils2.diffMinutes(ticket.fromTime, "24:00", "HH:mm");
                    if (ticketTotalMinutes > 0) {
                        if (ticketTotalMinutes % 1440 == 0) {
                            ticket.crossDay = ticketTotalMinutes / 1440;
                        } else {
                            ticket.crossDay = ticketTotalMinutes / 1440 + 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (!TextUtils.isEmpty(ticket.runTimeSpan)) {
                    ticket.runTimeSpanFormat = formatDuration(ticket.runTimeSpan);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void fillAirTicketTimes(AirTicketBean ticket) {
        // Fills the derived fields of a flight ticket; needTime is an HHmm duration such as
        // "0230".
        if (ticket != null) {
            try {
                if (!TextUtils.isEmpty(ticket.depTime)) {
                    ticket.depTimeInt = Integer.parseInt(ticket.depTime.replace(":", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(ticket.arrTime)) {
                    ticket.arrTimeInt = Integer.parseInt(ticket.arrTime.replace(":", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(ticket.needTime) && !TextUtils.isEmpty(ticket.arrTime)) {
                try {
                    // Same day-offset rule as for trains, with the duration measured from 0000 to
                    // needTime in HHmm.
                    int ticketTotalMinutes = DateUtils2.diffMinutes("0000", ticket.needTime, "HHmm") - DateUtils2.diffMinutes(ticket.depTime, "2400", "HHmm");
                    if (ticketTotalMinutes > 0) {
                        if (ticketTotalMinutes % 1440 == 0) {
                            ticket.crossDay = ticketTotalMinutes / 1440;
                        } else {
                            ticket.crossDay = ticketTotalMinutes / 1440 + 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String needTime = ticket.needTime;
            // The first two characters are hours and the next two minutes: "0230" becomes
            // "2h30min" and "0300" becomes "3h". Shorter values leave needTimeFormat unset.
            if (!TextUtils.isEmpty(needTime) && needTime.length() >= 4) {
                StringBuilder stringBuilder = new StringBuilder(needTime);
                try {
                    String hourStr = stringBuilder.substring(0, 2);
                    String minStr = stringBuilder.substring(2, 4);
                    if (Integer.parseInt(minStr) > 0) {
                        ticket.needTimeFormat = Integer.parseInt(hourStr) + "h" + Integer.parseInt(minStr) + "min";
                    } else {
                        ticket.needTimeFormat = Integer.parseInt(hourStr) + "h";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void renderPriceSummary(LinearLayout layout, GroupInfoBean groupInfo) {
        // Adds summary rows after renderPriceDetail2: single-room supplements, then the PC, APP
        // and USE_TICKET discount totals, each only when positive. Ticket and insurance rows
        // follow when the box is checked. DAILY discounts, subtracted in calculateSettlementTotal,
        // get no row here.
        renderPriceDetail2(layout, groupInfo);
        double pcTotal = 0;
        double appTotal = 0;
        double touristTotal = 0;
        for (int i = 0; i < tourists.size(); i++) {
            GroupOrderTouristBean touristItem = tourists.get(i);
            List<GroupTagBean> tags = null;
            if (TextUtils.equals(touristItem.singleRoomDiff, "true")) {
                tags = touristItem.__tagItemsWidthSingleRoomPrice;
            } else {
                tags = touristItem.__tagItems;
            }
            if (EmptyUtils.isNotEmpty(tags)) {
                for (int j = 0; j < tags.size(); j++) {
                    GroupTagBean tag = tags.get(j);
                    if (tag != null) {
                        if (TextUtils.equals(tag.tagCode, GroupBookingActivity.DiscountType.APP.getCode())) {
                            // calculateCouponDiscount receives the running total of its own kind
                            // as the third argument.
                            appTotal += calculateCouponDiscount(1, tag, appTotal);
                        } else if (TextUtils.equals(tag.tagCode, GroupBookingActivity.DiscountType.PC.getCode())) {
                            pcTotal += calculateCouponDiscount(1, tag, pcTotal);
                        } else if (TextUtils.equals(tag.tagCode, GroupBookingActivity.DiscountType.USE_TICKET.getCode())) {
                            touristTotal += calculateCouponDiscount(1, tag, touristTotal);
                        }
                    }
                }
            }
        }
        double singleRoomDiffTotal = sumSingleRoomDiff(tourists);
        if (singleRoomDiffTotal > 0) {
            layout.addView(createAddedAmountView("补房差", singleRoomDiffTotal));
        }
        if (pcTotal > 0) {
            layout.addView(createAddedAmountView(GroupBookingActivity.DiscountType.PC.getLabel(), pcTotal));
        }
        if (appTotal > 0) {
            layout.addView(createAddedAmountView(GroupBookingActivity.DiscountType.APP.getLabel(), appTotal));
        }
        if (touristTotal > 0) {
            layout.addView(createAddedAmountView(GroupBookingActivity.DiscountType.USE_TICKET.getLabel(), touristTotal));
        }
        if (ticketChecked) {
            fillPriceDetail(layout, ticketData, tourists, selectedAirInsurances, selectedTrainInsurances);
        }
    }


    @Override
    public void renderPriceDetail(LinearLayout layout, GroupInfoBean groupInfo) {
        // Full detail, used when checkPermission() is true. After the base detail from super come
        // ticket rows without insurance, when the box is checked, productType is "2" and a ticket
        // exists. The single-room row is added last.
        super.renderPriceDetail(layout, groupInfo);
        if (ticketChecked && TextUtils.equals("2", productType) && ticketData != null) {
            fillPriceDetail(layout, ticketData, tourists, null, null);
        }
        double singleRoomDiffTotal = sumSingleRoomDiff(tourists);
        if (singleRoomDiffTotal > 0) {
            layout.addView(createAddedAmountView("补房差", singleRoomDiffTotal));
        }
    }

    // Runs now if the service is bound, otherwise retries once after 500 ms.
    private void startPriceVerify() {
        // Calls stopTimer on the service; the delayed retry goes through stopPriceVerifyNow, which
        // does nothing if the service is still unbound.
        if (verifyPriceService != null) {
            verifyPriceService.stopTimer();
        } else {
            handler.postDelayed(() -> this.stopPriceVerifyNow(), 500);
        }
    }

    private void stopPriceVerifyNow() {
        if (verifyPriceService != null) {
            verifyPriceService.stopTimer();
        }
    }

    // Runs now if the service is bound, otherwise retries once after 500 ms.
    private void stopPriceVerify() {
        // Calls restartTimer; the delayed retry goes through startPriceVerifyNow, which also does
        // nothing if the service is still unbound.
        if (verifyPriceService != null) {
            verifyPriceService.restartTimer();
        } else {
            handler.postDelayed(() -> this.startPriceVerifyNow(), 500);
        }
    }

    private void startPriceVerifyNow() {
        if (verifyPriceService != null) {
            verifyPriceService.restartTimer();
        }
    }

    private void getSingleRoomDiffTotal(List<VerifyPriceResult> results) {
        // Applies verified prices to the flight cabins of the selected ticket, copying
        // ticket_price, adtPrice and discount. With two flight legs, result 0 updates the outbound
        // and result 1 the return; with one flight leg, result 0 updates it. Train-only and goType
        // "0" tickets are left as they are, and nothing happens while the box is unchecked.
        if (ticketChecked && ticketData != null) {
            if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "1")) {
                if (ticketData.goData instanceof AirTicketBean && ticketData.goSeatData instanceof AirTicketCabinBean && results.size() > 0) {
                    AirTicketCabinBean goSeatData = (AirTicketCabinBean) ticketData.goSeatData;
                    VerifyPriceResult result1 = results.get(0);
                    if (result1 != null) {
                        goSeatData.price = result1.ticket_price;
                        goSeatData.salePrice = result1.adtPrice;
                        goSeatData.discount = "" + result1.getDiscount();
                    }
                }
                if (ticketData.backData instanceof AirTicketBean && ticketData.backSeatData instanceof AirTicketCabinBean && results.size() > 1) {
                    AirTicketCabinBean backSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                    VerifyPriceResult result2 = results.get(1);
                    if (result2 != null) {
                        backSeatData.price = result2.ticket_price;
                        backSeatData.salePrice = result2.adtPrice;
                        backSeatData.discount = "" + result2.getDiscount();
                    }
                }
                // Re-spreads and reprices the ticket; an open price detail is rendered again.
                refreshTicketSelection();
                if (priceDetailItemsLayout.getVisibility() == View.VISIBLE && groupInfo5 != null) {
                    renderPriceSummary(priceDetailItemsLayout, groupInfo5);
                }
            } else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "2")) {
                if (ticketData.goData instanceof AirTicketBean && ticketData.goSeatData instanceof AirTicketCabinBean && results.size() > 0) {
                    AirTicketCabinBean goSeatData = (AirTicketCabinBean) ticketData.goSeatData;
                    VerifyPriceResult result1 = results.get(0);
                    if (result1 != null) {
                        goSeatData.price = result1.ticket_price;
                        goSeatData.salePrice = result1.adtPrice;
                        goSeatData.discount = "" + result1.getDiscount();
                    }
                }
                refreshTicketSelection();
                if (priceDetailItemsLayout.getVisibility() == View.VISIBLE && groupInfo5 != null) {
                    renderPriceSummary(priceDetailItemsLayout, groupInfo5);
                }
            } else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "1")) {
                if (ticketData.backData instanceof AirTicketBean && ticketData.backSeatData instanceof AirTicketCabinBean && results.size() > 0) {
                    AirTicketCabinBean backSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                    VerifyPriceResult result1 = results.get(0);
                    if (result1 != null) {
                        backSeatData.price = result1.ticket_price;
                        backSeatData.salePrice = result1.adtPrice;
                        backSeatData.discount = "" + result1.getDiscount();
                    }
                }
                refreshTicketSelection();
                if (priceDetailItemsLayout.getVisibility() == View.VISIBLE && groupInfo5 != null) {
                    renderPriceSummary(priceDetailItemsLayout, groupInfo5);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceRefresh(FlagHolder flag) {
        // Delivered on the main thread. A forced flag, or this screen being on top, shows a
        // non-cancelable dialog whose confirm verifies prices through the service. Otherwise the
        // event is kept for onResume, unless the top activity is one of the four activities
        // listed, in which case it is dropped here.
        if (flag != null && flag.flag || ActivityStack.getInstance().getTopActivity() == this) {
            ConfirmDialog dialog = ConfirmDialog.newInstance("超时提醒", "停留时间过长，将为您重新计算交通价格", "确定", "");
            dialog.setCancelable(false);
            dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                @Override
                public void onConfirm(View view) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    if (verifyPriceService != null) {
                        // Valuation results go to applyValuationTraffic and price lists to
                        // getSingleRoomDiffTotal.
                        verifyPriceService.verifyPrice(ticketData, groupGuid, new VerifyPriceCallback() {
                            @Override
                            public void onValuationResult(ValuationTrafficData valuationTrafficData) {
                                applyValuationTraffic(valuationTrafficData);
                            }

                            @Override
                            public void onPriceResults(List<VerifyPriceResult> results) {
                                getSingleRoomDiffTotal(results);
                            }
                        });
                    }
                }

                @Override
                public void onCancel(View view) {
                }
            });
            dialog.show(getActivity());
        } else if (!(ActivityStack.getInstance().getTopActivity() instanceof OrderInputDestinationActivity)
                && !(ActivityStack.getInstance().getTopActivity() instanceof OrderSubmitDestinationActivity)
                && !(ActivityStack.getInstance().getTopActivity() instanceof TrainTicketAddAddressActivity)
                && !(ActivityStack.getInstance().getTopActivity() instanceof SpecialRemindActivity)) {
            pendingPriceRefresh = true;
        }
    }

    private void applyValuationTraffic(ValuationTrafficData valuationTrafficData) {
        // Applies a valuation result to the checked ticket. The search restarts when there is no
        // result, or when a plan-limited result (planNumber not -1) has 0 seats or fewer than the
        // booked count, e.g. 5 booked with 4 left. Result 11 is set either way, and
        // stopPriceVerify runs afterwards.
        if (ticketChecked && ticketData != null) {
            ticketData.isValuationTraffic = valuationTrafficData != null && valuationTrafficData.isValuationTraffic();
            ticketData.valuationTrafficData = valuationTrafficData;
            refreshTicketSelection();
            if (priceDetailItemsLayout.getVisibility() == View.VISIBLE && groupInfo5 != null) {
                renderPriceSummary(priceDetailItemsLayout, groupInfo5);
            }

            int seatCount = 0;
            try {
                seatCount = Integer.parseInt(seatCounts);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (valuationTrafficData == null
                    || valuationTrafficData != null && valuationTrafficData.getPlanNumber() != -1 && valuationTrafficData.getRemainCount() == 0
                    || valuationTrafficData != null && valuationTrafficData.getPlanNumber() != -1 && valuationTrafficData.getRemainCount() < seatCount) {
                weekdayName(trafficType);
                setResult(11);
            } else {
                setResult(11);
            }

            stopPriceVerify();
        }
    }

    public class VerifyPriceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Ticket loading starts only from here, so every loader runs with verifyPriceService
            // set, until a disconnect sets it back to null.
            VerifyPriceService.LocalBinder binder = (VerifyPriceService.LocalBinder) service;
            verifyPriceService = binder.getService();
            loadTicketsAndUdesk();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            verifyPriceService = null;
        }
    }

    private void loadTicketsAndUdesk() {
        loadUdeskInfo();
        loadTrafficInfo();
    }

    private void loadTrafficInfo() {
        // Loads traffic settings, then resets the ticket area to loading. An existing order is
        // restored by initToolbar. Otherwise a ticket passed in as "recommendTicketData" is
        // applied by its runtime type without a new search. With neither, a search runs for
        // trafficType.
        tourApi.getTrafficInfoNew(TAG, groupGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onTrafficInfo((TrafficInfoData) o);
            }

            private void onTrafficInfo(TrafficInfoData trafficInfoData) {
                trafficInfo = trafficInfoData;
                if (trafficInfo != null) {
                    // This request is sent from onServiceConnected, so the service is normally
                    // bound here; the verify interval comes from getOrderRefreshThreshold.
                    if (verifyPriceService != null) {
                        verifyPriceService.setIntervalMinutes(trafficInfoData.getOrderRefreshThreshold());
                    }
                }
                dismissLoadingAndEmptyView();
                changeWaysButton.setEnabled(false);
                airTicketCheck.setChecked(false);
                airTicketCheck.setEnabled(false);
                airTicketPriceText.setText("");
                offAmountText.setVisibility(View.GONE);
                setVisibility(R.id.air_ticket_tip_text, View.GONE);
                setVisibility(R.id.train_ticket_tip_text, View.GONE);
                setVisibility(R.id.ticket_traffice_loading_layout, View.VISIBLE);
                setVisibility(R.id.ticket_empty_image, View.GONE);
                setVisibility(R.id.airticket_round_item, View.INVISIBLE);
                if (!TextUtils.isEmpty(wapOrderGuid)) {
                    initToolbar();
                } else {
                    // The runtime type of the passed object decides which apply method handles it;
                    // an object of any other type only updates the title.
                    Serializable wrapper = getIntent().getSerializableExtra("recommendTicketData");
                    if (wrapper != null) {
                        if (wrapper instanceof AirTicketRoundData) {
                            AirTicketRoundData airTicketRound = (AirTicketRoundData) wrapper;
                            applyAirRoundTicketData(airTicketRound);
                        } else if (wrapper instanceof AirTrainTicketData) {
                            AirTrainTicketData airTrainTicket = (AirTrainTicketData) wrapper;
                            applyAirTrainTicketData(airTrainTicket);
                        } else if (wrapper instanceof TrainAirTicketData) {
                            TrainAirTicketData trainAirTicket = (TrainAirTicketData) wrapper;
                            applyTrainAirTicketData(trainAirTicket);
                        } else if (wrapper instanceof TrainTicketRoundData) {
                            TrainTicketRoundData trainRoundTicket = (TrainTicketRoundData) wrapper;
                            applyTrainRoundTicketData(trainRoundTicket);
                        }
                        // The apply methods do not set the title, so it is set from trafficType
                        // here.
                        setText(R.id.ticket_way_text, trafficTypeNames[trafficType]);
                    } else {
                        weekdayName(trafficType);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Failure shows the empty ticket state and closes the loading view; no search is
                // started.
                setVisibility(R.id.airticket_round_item, View.INVISIBLE);
                setVisibility(R.id.ticket_empty_image, View.VISIBLE);
                setVisibility(R.id.ticket_traffice_loading_layout, View.GONE);
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
