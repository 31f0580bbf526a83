/*
 * Lets the user pick tourists from an existing route order and book a flight or train for an
 * outbound ("go") leg, a return ("back") leg, or both. It then either submits the booking or
 * passes it on to an address screen for paper train tickets. onCreate reads a TicketData from the
 * intent, and showTicketInfo splits it into typed air and train ticket, cabin and seat fields;
 * most other methods read those fields, so showTicketInfo runs first. Tourists arrive
 * asynchronously from OrderApi, and each tick calls refreshSubmitState, which enables submit only
 * while the selection fits the seat counts. A submit click rebuilds the request beans in
 * buildBookingData and checks child/adult ratios. It then books at once or, when a train leg
 * exists, verifies identities and shows PaperTicketDialog to choose how the train tickets are
 * bought. For some air bookings the activity also binds VerifyPriceService and listens on EventBus
 * for FlagHolder events that prompt a price recalculation.
 */
package com.alratec.module.order.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.bean.NoTrainsportModel;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.activity.TrainTicketAddAddressActivity;
import com.alratec.module.ticket.dialog.PaperTicketDialog;
import com.alratec.module.ticket.bean.AirBackUpdateRuleBean;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.BookTrasportAirData;
import com.alratec.module.ticket.bean.BookTrasportAirTicketData;
import com.alratec.module.ticket.bean.BookTrasportTouristData;
import com.alratec.module.ticket.bean.BookTrasportTrainData;
import com.alratec.module.ticket.bean.BookTrasportTrainTicketData;
import com.alratec.module.ticket.bean.DesTouristBean;
import com.alratec.module.ticket.bean.IsOfflineTicketBean;
import com.alratec.module.ticket.bean.OfflineTicketBean;
import com.alratec.module.ticket.bean.PassengerBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.ticket.tools.FlagHolder;
import com.alratec.module.ticket.tools.VerifyPriceService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The tracing begin/exit calls in the lifecycle methods and click listeners belong to this
 * instrumentation. Each click listener exits it on every path out, including its early returns.
 */
@NBSInstrumented
public class BuyTrafficFillOrderActivity extends BaseActivity {
    /**
     * Route order id from the "routeOrderGuid" extra, empty when absent. It is used for the
     * tourist query, the booking request and the edit screen, and while it is empty the edit
     * button does nothing.
     */
    private String orderGuid;
    /**
     * Sent with the tourist query and read again on submit. "1" counts only go-leg passengers, "2"
     * only back-leg ones and "3" both legs; any other value leaves every child/adult count at
     * zero, so the ratio check passes.
     */
    private String roundtripType;
    /**
     * Taken from the "data" extra. Its goData/backData and goSeatData/backSeatData may each hold
     * an air or a train bean, so every reader checks the type with instanceof before casting.
     */
    private TicketData ticketData;
    /**
     * Set by checkTravelTimes when a leg's times fall on the wrong side of the itinerary's limits.
     * When true, submitOrder asks for confirmation before booking, and the flag is also forwarded
     * to the address screen.
     */
    private boolean scheduleWarning = false;
    /**
     * Shown when the tourist request fails; its refresh button shows the loading view and repeats
     * the request.
     */
    private EmptyView statusView;

    private LinearLayout touristsLayout;
    private Button submitButton;

    private OrderApi fillOrderModel = new OrderApi();
    /**
     * Holds the loaded tourists in the same order as the rows in touristsLayout and the labels in
     * invalidLogoViews. submitPassengers uses one index across these lists, so all three must be
     * rebuilt together.
     */
    private ArrayList<DesTouristBean> tourists = new ArrayList<>();
    /**
     * One invalid-identity label per tourist row, appended by createTouristView in row order.
     */
    private ArrayList<TextView> invalidLogoViews = new ArrayList<>();

    /**
     * Used for identity verification, the offline-ticket lookup and the air refund/change rule
     * lookups.
     */
    private TicketApi passengerCheckModel = new TicketApi();

    /**
     * Request beans rebuilt from scratch by buildBookingData on each submit click; they stay null
     * until the first click.
     */
    private BookTrasportAirData airData;
    private BookTrasportTrainData trainData;
    private ArrayList<BookTrasportTouristData> touristsData;

    /**
     * Filled by showTicketInfo from ticketData. A null ticket means that leg is not of this
     * transport type. The cabin and seat fields stay null when the matching seat data is missing
     * or belongs to the other type.
     */
    private AirTicketBean goAirTicket;
    private AirTicketBean backAirTicket;
    private AirTicketCabinBean goAirCabin;
    private AirTicketCabinBean backAirCabin;
    private TrainTicketBean goTrainTicket;
    private TrainTicketBean backTrainTicket;
    private TrainTicketSeatBean goTrainSeat;
    private TrainTicketSeatBean backTrainSeat;

    /**
     * True when either leg is a train. It sends tourist loading and submit through identity
     * verification instead of booking directly.
     */
    private boolean hasTrainTicket = false;
    /**
     * When set, the go rules fetched by loadGoRefundRules are copied into backRuleText too,
     * because in that case the back rules are not fetched on their own.
     */
    private boolean backRuleFollowsGo = false;
    /**
     * False until checkOfflineTickets gets an answer for the matching train leg; isOfflineAllowed
     * reads them when paper tickets are requested.
     */
    private boolean goOfflineTicket;
    private boolean backOfflineTicket;
    /**
     * Rule strings joined with "<br/>" separators and sent as the go and back rules of airData.
     * They stay null until a rule is built or a lookup succeeds, and in that case buildBookingData
     * sends empty strings.
     */
    public String goRuleText;
    public String backRuleText;

    /**
     * Departure dates of flight legs only; they stay null for train legs. The child/adult tally on
     * submit compares birthdays against them.
     */
    private String goDepDate;
    private String backDepDate;

    /**
     * Non-null only while the price service is bound; onPriceRefresh skips the price check while
     * it is null.
     */
    private VerifyPriceService verifyPriceService;
    /**
     * Remembers a price-refresh event that arrived while another activity was on top, so onResume
     * can show the prompt once this screen is visible again.
     */
    private boolean priceRefreshPending;
    /**
     * Created only when onCreate binds the service; onDestroy unbinds it under the same condition.
     */
    private BuyTrafficFillOrderActivity.VerifyPriceConnection verifyConnection;

    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_buy_traffic_fill_order_activity);
        setSecondToolbar("填写订单");

        ticketData = (TicketData) getIntent().getSerializableExtra("data");
        orderGuid = getStringExtra("routeOrderGuid", "");
        roundtripType = getStringExtra("roundtripType", "");

        // The loading view goes up before the tourist request starts. The tourist callbacks, or
        // the identity check that follows them for train bookings, take it down again.
        showLoadingView();
        initViews();
        // Must come before the time checks, the rule lookups and the service test below, because
        // it fills the go/back ticket, cabin, seat and date fields they read.
        showTicketInfo();
        // Runs synchronously and only sets scheduleWarning.
        checkTravelTimes();
        loadTourists();
        // The results arrive asynchronously and are only read once paper train tickets are chosen.
        checkOfflineTickets();

        // Chooses how the air refund rules are obtained. With a back flight cabin and goType "0",
        // a back flight of flightType "1" builds one text locally from that cabin's refund, change
        // and upgrade notes and uses it for both legs. Any other back flight fetches only the go
        // rules and mirrors them into the back text. In all other cases both legs are fetched
        // independently, and each lookup does nothing when its ticket or cabin is missing.
        if (EmptyUtils.isNotEmpty(backAirTicket) && EmptyUtils.isNotEmpty(backAirCabin) && TextUtils.equals(ticketData.goType, "0")) {
            if (TextUtils.equals(backAirTicket.flightType, "1")) {
                String rule1 = !TextUtils.isEmpty(backAirCabin.refundSign) ? backAirCabin.refundSign : "";
                String rule2 = !TextUtils.isEmpty(backAirCabin.changeSign) ? backAirCabin.changeSign : "";
                String rule3 = !TextUtils.isEmpty(backAirCabin.upgrading) ? backAirCabin.upgrading : "";
                goRuleText = rule1 + "<br/>" + rule2 + "<br/>" + rule3;
                backRuleText = goRuleText;
            } else {
                backRuleFollowsGo = true;
                loadGoRefundRules();
            }
        } else {
            loadGoRefundRules();
            loadBackRefundRules();
        }

        // Price-refresh monitoring starts only when checkPermission() is false, trafficInfoData
        // exists, and at least one leg is a flight. It is also skipped in the goType "0" case with
        // a flightType "1" back flight. onDestroy repeats this exact test to unregister and
        // unbind, so the two must change together.
        if (!UserSession.INSTANCE.checkPermission() && EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.trafficInfoData) && (EmptyUtils.isNotEmpty(goAirTicket) || EmptyUtils.isNotEmpty(backAirTicket))
                && (!EmptyUtils.isNotEmpty(backAirTicket) || !(TextUtils.equals(ticketData.goType, "0") && TextUtils.equals(backAirTicket.flightType, "1")))) {
            EventBus.getDefault().register(this);
            verifyConnection = new BuyTrafficFillOrderActivity.VerifyPriceConnection();
            bindService(new Intent(this, VerifyPriceService.class), verifyConnection, BIND_AUTO_CREATE);
        }
        NBSTraceEngine.exitMethod();
    }

    private void initViews(){
        // Retrying from the empty view shows the loading view again and repeats the tourist
        // request.
        statusView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showLoadingView();
                loadTourists();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        touristsLayout = (LinearLayout) findViewByIdEfficient(R.id.tourists_layout);
        submitButton = (Button) findViewByIdEfficient(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Ignores rapid repeated taps; the instrumentation is exited before the early
                // return.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Must run before the tally below. It stamps __airTicketSelectType and
                // __trainTicketSelectType on each selected tourist, and the loop reads those
                // fields to learn which legs a tourist rides.
                buildBookingData();
                int goChildCount = 0;
                int goAdultCount = 0;
                int backChildCount = 0;
                int backAdultCount = 0;
                // Counts children and adults per leg. For flights, a tourist is a child when
                // isUnder12 holds against the relevant departure date. The birthday comes from the
                // ID number for card type "1" and from the birthdate field otherwise, with dashes
                // removed. For trains, a priceType of "2" counts as a child. Unselected tourists
                // are skipped.
                if (ticketData != null && EmptyUtils.isNotEmpty(tourists)) {
                    for (DesTouristBean t : tourists) {
                        if (t.isSelected) {
                            String birthday;
                            if (TextUtils.equals("1", t.iDCardType)) {
                                birthday = CommonUtils.extractBirthDate(t.iDNumber);
                            } else {
                                birthday = t.birthdate;
                            }
                            if (EmptyUtils.isNotEmpty(birthday)) {
                                birthday = birthday.replace("-", "");
                            }
                            // Round trip. Air select type "3" means both legs are flights, and the
                            // same age result is added to go and back. Train "3" uses priceType
                            // for both legs. The two mixed cases take the flight leg by age and
                            // the train leg by priceType; for example, air "1" with train "2" ages
                            // the go flight against goDepDate and counts the back train by
                            // priceType.
                            if (TextUtils.equals(roundtripType, "3")) {
                                if (TextUtils.equals(t.__airTicketSelectType, "3")) {
                                    if (CommonUtils.isUnder12(birthday, goDepDate, "yyyy-MM-dd")) {
                                        goChildCount++;
                                        backChildCount++;
                                    } else {
                                        goAdultCount++;
                                        backAdultCount++;
                                    }
                                } else if (TextUtils.equals(t.__trainTicketSelectType, "3")) {
                                    if (TextUtils.equals(t.priceType, "2")) {
                                        goChildCount++;
                                        backChildCount++;
                                    } else {
                                        goAdultCount++;
                                        backAdultCount++;
                                    }
                                } else if (TextUtils.equals(t.__airTicketSelectType, "1") && TextUtils.equals(t.__trainTicketSelectType, "2")) {
                                    if (CommonUtils.isUnder12(birthday, goDepDate, "yyyy-MM-dd")) {
                                        goChildCount++;
                                    } else {
                                        goAdultCount++;
                                    }
                                    if (TextUtils.equals(t.priceType, "2")) {
                                        backChildCount++;
                                    } else {
                                        backAdultCount++;
                                    }
                                } else if (TextUtils.equals(t.__trainTicketSelectType, "1") && TextUtils.equals(t.__airTicketSelectType, "2")) {
                                    if (TextUtils.equals(t.priceType, "2")) {
                                        goChildCount++;
                                    } else {
                                        goAdultCount++;
                                    }
                                    if (CommonUtils.isUnder12(birthday, backDepDate, "yyyy-MM-dd")) {
                                        backChildCount++;
                                    } else {
                                        backAdultCount++;
                                    }
                                }
                            } else if (TextUtils.equals(roundtripType, "1")) {
                                if (TextUtils.equals(t.__airTicketSelectType, "1")) {
                                    if (CommonUtils.isUnder12(birthday, goDepDate, "yyyy-MM-dd")) {
                                        goChildCount++;
                                    } else {
                                        goAdultCount++;
                                    }
                                }
                                if (TextUtils.equals(t.__trainTicketSelectType, "1")) {
                                    if (TextUtils.equals(t.priceType, "2")) {
                                        goChildCount++;
                                    } else {
                                        goAdultCount++;
                                    }
                                }
                            } else if (TextUtils.equals(roundtripType, "2")) {
                                if (TextUtils.equals(t.__airTicketSelectType, "2")) {
                                    if (CommonUtils.isUnder12(birthday, backDepDate, "yyyy-MM-dd")) {
                                        backChildCount++;
                                    } else {
                                        backAdultCount++;
                                    }
                                }
                                if (TextUtils.equals(t.__trainTicketSelectType, "2")) {
                                    if (TextUtils.equals(t.priceType, "2")) {
                                        backChildCount++;
                                    } else {
                                        backAdultCount++;
                                    }
                                }
                            }
                        }
                    }
                }

                // a flight allows at most 8 children per adult, a train at most 4
                int goAirRemain = 1;

                if (goAirTicket != null) {
                    if (goChildCount > goAdultCount * 8) {
                        goAirRemain = 0;
                    }
                }
                int backAirRemain = goAirRemain;
                if (backAirTicket != null) {
                    if (backChildCount > backAdultCount * 8) {
                        backAirRemain = 0;
                    }
                }

                int goTrainRemain = backAirRemain;
                if (goTrainTicket != null) {
                    if (goChildCount > goAdultCount * 4) {
                        goTrainRemain = 0;
                    }
                }

                int backTrainRemain = goTrainRemain;
                if (backTrainTicket != null) {
                    if (backChildCount > backAdultCount * 4) {
                        backTrainRemain = 0;
                    }
                }

                // A failing ratio shows a non-cancelable notice that children cannot travel alone,
                // and nothing is submitted. Otherwise a train booking verifies identities first
                // and the buy-type dialog follows. An air-only booking shows the progress dialog
                // and books directly.
                if (backTrainRemain == 0) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("", "儿童不允许单独购买大交通！", "确认", "");
                    dialog.setCancelable(false);
                    dialog.show(getActivity());
                } else {
                    if (hasTrainTicket) {
                        submitPassengers(false);
                    } else {
                        showDialog();
                        submitOrder();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Does nothing until both an order id and tourists exist. Request code 101 makes
        // onActivityResult reload the tourist list when the edit screen returns RESULT_OK.
        findViewByIdEfficient(R.id.edit_tourists_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (TextUtils.isEmpty(orderGuid) || EmptyUtils.isEmpty(tourists)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                Intent intent = new Intent(getContext(), EditTouristActivity.class);
                intent.putExtra("ticketData", ticketData);
                intent.putExtra("orderGuid", orderGuid);
                intent.putExtra("tourists", tourists);
                startActivityForResult(intent, 101);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Without ticket data nothing is shown and every ticket field stays null. hasTrainTicket then
     * stays false, and all leg-specific logic is skipped.
     */
    private void showTicketInfo() {
        if (ticketData == null) {
            return;
        }

        // Only flights set these dates; train legs leave them null.
        if (ticketData.goData instanceof AirTicketBean) {
            goDepDate = ((AirTicketBean)ticketData.goData).depDate;
        }

        if (ticketData.backData instanceof AirTicketBean) {
            backDepDate = ((AirTicketBean)ticketData.backData).depDate;
        }

        boolean goVisible = false;
        // A go flight fills the go row with the plane icon and caches the ticket. When the seat
        // data is a cabin bean, it also caches goAirCabin.
        if (EmptyUtils.isNotEmpty(ticketData.goData) && ticketData.goData instanceof AirTicketBean) {
            AirTicketBean goAir = (AirTicketBean) ticketData.goData;
            this.goAirTicket = goAir;

            goVisible = true;
            setImageViewResource(R.id.go_traffic_icon, R.drawable.ticket_icon_plane);
            String goStart = !TextUtils.isEmpty(goAir.depAirportName) ? goAir.depAirportName : "";
            setText(R.id.go_start_station, goStart);
            String goEnd = !TextUtils.isEmpty(goAir.arrAirportName) ? goAir.arrAirportName : "";
            setText(R.id.go_end_station, goEnd);

            setText(R.id.go_date, formatDate(goAir.depDate));
            String airSeat = "";
            if (EmptyUtils.isNotEmpty(ticketData.goSeatData) && ticketData.goSeatData instanceof AirTicketCabinBean) {
                goAirCabin = (AirTicketCabinBean) ticketData.goSeatData;
                airSeat = !TextUtils.isEmpty(goAirCabin.cabNmae) ? goAirCabin.cabNmae : "";
            }
            // Builds "airline+flightNo | flightMode | cabin | " from whichever parts exist, then
            // cuts the last two characters. Example: "AB", "123", "M1" and cabin "Y" give "AB123 |
            // M1 | Y | ", which is trimmed to "AB123 | M1 | Y " with the trailing space kept. With
            // every part empty the string stays empty.
            String details = "";
            if (!TextUtils.isEmpty(goAir.airlineName) || !TextUtils.isEmpty(goAir.flightNo)) {
                details += (!TextUtils.isEmpty(goAir.airlineName) ? goAir.airlineName : "") +
                        (!TextUtils.isEmpty(goAir.flightNo) ? goAir.flightNo : "");
                details += " | ";
            }

            details += (!TextUtils.isEmpty(goAir.flightMode) ? goAir.flightMode + " | " : "");
            details += (!TextUtils.isEmpty(airSeat) ? airSeat + " | " : "");
            details = !TextUtils.isEmpty(details) && details.length() > 2 ? details.substring(0, details.length() - 2) : details;

            setText(R.id.go_traffic_name, details);
        }

        boolean wopuRemark = false;
        // instanceof makes this branch and the flight branch above mutually exclusive for the go
        // leg.
        if (EmptyUtils.isNotEmpty(ticketData.goData) && ticketData.goData instanceof TrainTicketBean) {
            TrainTicketBean goTrain = (TrainTicketBean) ticketData.goData;
            this.goTrainTicket = goTrain;

            goVisible = true;
            setImageViewResource(R.id.go_traffic_icon, R.drawable.ticket_icon_train);
            String goStart = !TextUtils.isEmpty(goTrain.fromStation) ? goTrain.fromStation : "";
            setText(R.id.go_start_station, goStart);
            String goEnd = !TextUtils.isEmpty(goTrain.toStation) ? goTrain.toStation : "";
            setText(R.id.go_end_station, goEnd);

            setText(R.id.go_date, formatDate(goTrain.fromDate));
            String trainSeat = "";
            if (EmptyUtils.isNotEmpty(ticketData.goSeatData) && ticketData.goSeatData instanceof TrainTicketSeatBean) {
                goTrainSeat = (TrainTicketSeatBean) ticketData.goSeatData;
                trainSeat = !TextUtils.isEmpty(goTrainSeat.seatName) ? goTrainSeat.seatName : "";
            }
            // Train details are "trainNo | seat" when both exist; otherwise whichever one exists
            // is shown with no separator.
            String details = "";

            if (!TextUtils.isEmpty(goTrain.trainNo) && !TextUtils.isEmpty(trainSeat)) {
                details = goTrain.trainNo + " | " + trainSeat;
            } else {
                details += (!TextUtils.isEmpty(goTrain.trainNo) ? goTrain.trainNo : "");
                details += trainSeat;
            }

            setText(R.id.go_traffic_name, details);

            // Any train leg turns on the identity-check path. A seat name containing 卧 (a sleeper
            // berth) turns on the berth notice shown below.
            hasTrainTicket = true;
            if (!TextUtils.isEmpty(trainSeat) && trainSeat.contains("卧")) {
                wopuRemark = true;
            }
        }

        // The back flight mirrors the go flight handling above, writing the back row and caching
        // backAirTicket and backAirCabin.
        boolean backVisible = false;
        if (EmptyUtils.isNotEmpty(ticketData.backData) && ticketData.backData instanceof AirTicketBean) {
            AirTicketBean backAir = (AirTicketBean) ticketData.backData;
            this.backAirTicket = backAir;

            backVisible = true;
            setImageViewResource(R.id.back_traffic_icon, R.drawable.ticket_icon_plane);
            String backStart = !TextUtils.isEmpty(backAir.depAirportName) ? backAir.depAirportName : "";
            setText(R.id.back_start_station, backStart);
            String backEnd = !TextUtils.isEmpty(backAir.arrAirportName) ? backAir.arrAirportName : "";
            setText(R.id.back_end_station, backEnd);
            setText(R.id.back_date, formatDate(backAir.depDate));
            String airSeat = "";
            if (EmptyUtils.isNotEmpty(ticketData.backSeatData) && ticketData.backSeatData instanceof AirTicketCabinBean) {
                backAirCabin = (AirTicketCabinBean) ticketData.backSeatData;
                airSeat = !TextUtils.isEmpty(backAirCabin.cabNmae) ? backAirCabin.cabNmae : "";
            }
            String details = "";
            if (!TextUtils.isEmpty(backAir.airlineName) || !TextUtils.isEmpty(backAir.flightNo)) {
                details += (!TextUtils.isEmpty(backAir.airlineName) ? backAir.airlineName : "") +
                        (!TextUtils.isEmpty(backAir.flightNo) ? backAir.flightNo : "");
                details += " | ";
            }

            details += (!TextUtils.isEmpty(backAir.flightMode) ? backAir.flightMode + " | " : "");
            details += (!TextUtils.isEmpty(airSeat) ? airSeat + " | " : "");
            details = !TextUtils.isEmpty(details) && details.length() > 2 ? details.substring(0, details.length() - 2) : details;

            setText(R.id.back_traffic_name, details);
        }

        // The back train mirrors the go train handling: same detail format, and it also sets
        // hasTrainTicket and the berth notice.
        if (EmptyUtils.isNotEmpty(ticketData.backData) && ticketData.backData instanceof TrainTicketBean) {
            TrainTicketBean backTrain = (TrainTicketBean) ticketData.backData;
            this.backTrainTicket = backTrain;

            backVisible = true;
            setImageViewResource(R.id.back_traffic_icon, R.drawable.ticket_icon_train);
            String backStart = !TextUtils.isEmpty(backTrain.fromStation) ? backTrain.fromStation : "";
            setText(R.id.back_start_station, backStart);
            String backEnd = !TextUtils.isEmpty(backTrain.toStation) ? backTrain.toStation : "";
            setText(R.id.back_end_station, backEnd);

            setText(R.id.back_date, formatDate(backTrain.fromDate));
            String trainSeat = "";
            if (EmptyUtils.isNotEmpty(ticketData.backSeatData) && ticketData.backSeatData instanceof TrainTicketSeatBean) {
                backTrainSeat = (TrainTicketSeatBean) ticketData.backSeatData;
                trainSeat = !TextUtils.isEmpty(backTrainSeat.seatName) ? backTrainSeat.seatName : "";
            }
            String details = "";

            if (!TextUtils.isEmpty(backTrain.trainNo) && !TextUtils.isEmpty(trainSeat)) {
                details = backTrain.trainNo + " | " + trainSeat;
            } else {
                details += (!TextUtils.isEmpty(backTrain.trainNo) ? backTrain.trainNo : "");
                details += trainSeat;
            }

            setText(R.id.back_traffic_name, details);

            hasTrainTicket = true;
            if (!TextUtils.isEmpty(trainSeat) && trainSeat.contains("卧")) {
                wopuRemark = true;
            }
        }

        // Each leg's row and detail line are visible only when that leg exists.
        if (goVisible) {
            setVisibility(R.id.go_layout, View.VISIBLE);
            setVisibility(R.id.go_traffic_name, View.VISIBLE);
        } else {
            setVisibility(R.id.go_layout, View.GONE);
            setVisibility(R.id.go_traffic_name, View.GONE);
        }

        if (backVisible) {
            setVisibility(R.id.back_layout, View.VISIBLE);
            setVisibility(R.id.back_traffic_name, View.VISIBLE);
        } else {
            setVisibility(R.id.back_layout, View.GONE);
            setVisibility(R.id.back_traffic_name, View.GONE);
        }

        // The dot column is hidden entirely with no legs. One leg shows a single dot with no
        // connecting line. Two legs show the whole column as laid out.
        if (goVisible == false && backVisible == false) {
            setVisibility(R.id.dot_layout, View.GONE);
        } else if (goVisible == true && backVisible == false) {
            setVisibility(R.id.go_dot, View.VISIBLE);
            setVisibility(R.id.line, View.GONE);
            setVisibility(R.id.back_dot, View.GONE);
        } else if (goVisible == false && backVisible == true) {
            setVisibility(R.id.go_dot, View.GONE);
            setVisibility(R.id.line, View.GONE);
            setVisibility(R.id.back_dot, View.VISIBLE);
        } else {
            setVisibility(R.id.dot_layout, View.VISIBLE);
        }

        // The notice says berth level is assigned at random and the price is only a reference;
        // tapping it opens a non-cancelable alert.
        if (wopuRemark) {
            setVisibility(R.id.wopu_remark, View.VISIBLE);
            findViewByIdEfficient(R.id.wopu_remark).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                    alertBuilder.setTitle("提示");
                    alertBuilder.setMessage("卧铺是上/中/下随机分配，价格仅供参考，请以实际占座价格为准！");
                    alertBuilder.setPositiveButton("确定", null);
                    alertBuilder.setCancelable(false);
                    alertBuilder.show();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            setVisibility(R.id.wopu_remark, View.GONE);
        }
    }

    /**
     * Turns a date string of at least 10 characters into a month/day label. Characters 5–6 become
     * the month before 月, and everything from index 8 to the end becomes the day before 日.
     * Shorter, empty or null input is returned unchanged.
     */
    private String formatDate(String date) {
        if (!TextUtils.isEmpty(date) && date.length() >= 10) {
            date = date.substring(5,7) + "月" + date.substring(8) + "日";
        }

        return date;
    }

    /**
     * A successful non-empty response replaces the rows, the invalid labels and the tourist list
     * together, keeping their indexes aligned. invalidLogoViews is cleared before the rows are
     * created because createTouristView appends to it. An empty list only removes the loading view
     * and keeps any previous rows; a failure shows the empty view with the server's message.
     */
    private void loadTourists() {
        fillOrderModel.getNoTrainsportTourists(TAG, roundtripType, orderGuid, new RequestCallback<NoTrainsportModel>() {
            @Override
            public void onSuccess(NoTrainsportModel model) {
                if (EmptyUtils.isNotEmpty(model.noTrainsportTouristModels)) {
                    touristsLayout.removeAllViews();
                    invalidLogoViews.clear();
                    for (DesTouristBean t : model.noTrainsportTouristModels) {
                        touristsLayout.addView(createTouristView(t));
                    }
                    tourists.clear();
                    tourists.addAll(model.noTrainsportTouristModels);
                    // isMicroWebsitePay "2" hides the edit button and shows the tip that points
                    // users to requesting edits instead.
                    if (TextUtils.equals("2", model.isMicroWebsitePay)) {
                        setVisibility(R.id.edit_tourists_btn, View.GONE);
                        showConfirmTip(true);
                    } else {
                        setVisibility(R.id.edit_tourists_btn, View.VISIBLE);
                        showConfirmTip(false);
                    }
                    // Submit stays disabled after a reload until refreshSubmitState runs again.
                    // For train bookings, every card-type "1" tourist is verified at once so
                    // failures are marked before anyone is ticked; that request's onFinish removes
                    // the loading view.
                    setSubmitEnabled(false);
                    if (hasTrainTicket) {
                        submitPassengers(true);
                    } else {
                        dismissLoadingAndEmptyView();
                    }
                } else {
                    dismissLoadingAndEmptyView();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                statusView.setPrompt(error.getMessage());
                showEmptyView(statusView);
            }
        });
    }

    /**
     * Colors three parts of the tip: the prefix and the final "中申请修改" in the hint color, and the
     * middle phrase in orange. The span offsets come from the lengths of the literal pieces, so
     * changing the sentence means changing those literals to match.
     */
    private void showConfirmTip(boolean show) {
        if (show) {
            SpannableStringBuilder builder = new SpannableStringBuilder("二次确认线路，未完善的游客信息需到修改游客信息中申请修改");
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), 0, "二次确认线路，未完善的游客信息需到".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAF58")), "二次确认线路，未完善的游客信息需到".length(), "二次确认线路，未完善的游客信息需到".length() + "修改游客信息".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), builder.length() - "中申请修改".length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(R.id.confirm_tip_text, builder);
            setVisibility(R.id.confirm_tip_text, View.VISIBLE);
        } else {
            setVisibility(R.id.confirm_tip_text, View.GONE);
        }
    }

    /**
     * Inflates one tourist row without a parent and fills in the name (with the phone in
     * full-width brackets), card type, number and birthday. It also wires the expand arrow and the
     * check box. Both toggle fields on the tourist bean itself, so expand and selection state live
     * in the tourist list rather than in the view.
     */
    private View createTouristView(final DesTouristBean tourist) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.order_buy_traffic_fill_order_tourist_info_item, null);
        final LinearLayout expandInfo = (LinearLayout) layout.findViewById(R.id.tourist_expand_info);
        TextView name = (TextView) layout.findViewById(R.id.userinfo_name);
        TextView ageType = (TextView) layout.findViewById(R.id.price_text);
        String nameText = !TextUtils.isEmpty(tourist.name) ? tourist.name : "";
        nameText += !TextUtils.isEmpty(tourist.phone) ? "（" + tourist.phone + "）" : "";
        name.setText(nameText);
        setSexIcon(name, tourist.sex);

        TextView cardType = (TextView) layout.findViewById(R.id.choose_certificate_type);
        String cardTypeText = !TextUtils.isEmpty(tourist.iDCardTypeName) ? tourist.iDCardTypeName : "";
        cardType.setText(cardTypeText);
        TextView cardNumber = (TextView) layout.findViewById(R.id.certificate_no);
        String cardNoText = !TextUtils.isEmpty(tourist.iDNumber) ? tourist.iDNumber : "";
        cardNumber.setText(cardNoText);
        TextView birthday = (TextView) layout.findViewById(R.id.brithday_text);
        String birthdayText = !TextUtils.isEmpty(tourist.birthdate) ? tourist.birthdate : "";
        birthday.setText(birthdayText);

        final ImageView arrowIcon = (ImageView) layout.findViewById(R.id.icon_arrow);
        layout.findViewById(R.id.icon_arrow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                tourist.isExpand = !tourist.isExpand;
                if (tourist.isExpand) {
                    arrowIcon.setImageResource(R.drawable.order_icon_arrow_upper_common_rest);
                    expandInfo.setVisibility(View.VISIBLE);
                } else {
                    arrowIcon.setImageResource(R.drawable.order_icon_arrow_lower_common_rest);
                    expandInfo.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final ImageView checkButton = (ImageView) layout.findViewById(R.id.btn_check);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tourist can be ticked only with a card type and a card number. Any card type
                // other than "1" also needs a birthdate, because the age checks need one.
                if (TextUtils.isEmpty(tourist.iDCardType) || TextUtils.isEmpty(tourist.iDNumber)) {
                    showToast("游客信息不全，不能选择");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (!TextUtils.isEmpty(tourist.iDCardType) && !TextUtils.equals("1", tourist.iDCardType)) {
                    if (TextUtils.isEmpty(tourist.birthdate)) {
                        showToast("游客信息不全，不能选择");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                }

                // && binds tighter than ||, so this reads: a go flight exists AND either (card
                // type "1" with a valid ID number whose extracted birthday is under two at
                // departure) or (a birthdate field that is under two). Either source alone blocks
                // the tick with an infant message. Unticking passes through the same checks
                // because the toggle comes after them.
                if (goAirTicket != null && (TextUtils.equals("1", tourist.iDCardType) && !TextUtils.isEmpty(tourist.iDNumber)
                        && CommonUtils.isValidIdCard(tourist.iDNumber.toUpperCase())
                        && CommonUtils.isUnder2(CommonUtils.extractBirthDate(tourist.iDNumber), goAirTicket.depDate, "yyyy-MM-dd")
                        || !TextUtils.isEmpty(tourist.birthdate)
                        && CommonUtils.isUnder2(tourist.birthdate.replaceAll("-", ""), goAirTicket.depDate, "yyyy-MM-dd"))) {
                    showToast("婴儿不可预订！");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The same infant test, measured against the back flight's departure date.
                if (backAirTicket != null && (TextUtils.equals("1", tourist.iDCardType) && !TextUtils.isEmpty(tourist.iDNumber)
                        && CommonUtils.isValidIdCard(tourist.iDNumber.toUpperCase())
                        && CommonUtils.isUnder2(CommonUtils.extractBirthDate(tourist.iDNumber), backAirTicket.depDate, "yyyy-MM-dd")
                        || !TextUtils.isEmpty(tourist.birthdate)
                        && CommonUtils.isUnder2(tourist.birthdate.replaceAll("-", ""), backAirTicket.depDate, "yyyy-MM-dd"))) {
                    showToast("婴儿不可预订！");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // After toggling, availability is recomputed, which may show a seat-shortage toast
                // and disable submit.
                tourist.isSelected = !tourist.isSelected;
                setCheckIcon(checkButton, tourist.isSelected);
                refreshSubmitState();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Appended in creation order, so this label's index matches the tourist's index used by
        // submitPassengers.
        final TextView invalidLogo = (TextView) layout.findViewById(R.id.invalid_logo);
        invalidLogoViews.add(invalidLogo);

        return layout;
    }

    /**
     * "1" puts the male icon and "2" the female icon to the right of the name; any other value
     * adds no icon. Bounds are set first because setCompoundDrawables draws with the drawable's
     * existing bounds.
     */
    private void setSexIcon(TextView textView, String sex) {
        if (TextUtils.equals("1", sex)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_male);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else if (TextUtils.equals("2", sex)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void setCheckIcon(ImageView check, boolean isChecked) {
        if (isChecked) {
            check.setImageResource(R.drawable.order_icon_checked);
        } else {
            check.setImageResource(R.drawable.order_icon_unchecked);
        }
    }

    /**
     * The submit button's enabled state is the only gate on submitting besides the double-tap
     * guard.
     */
    private void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /**
     * Decides whether the current selection fits the remaining seats and enables or disables
     * submit to match. Zero selected tourists is never available, and with no cabin or seat data
     * at all the result stays false.
     */
    private void refreshSubmitState() {
        // each following ticket check overrides the result of the previous one
        boolean available = false;

        int selectedCount = 0;

        for (DesTouristBean t : tourists) {
            if (t.isSelected) {
                selectedCount++;
            }
        }

        // Go flight cabin present. In the goType "0" case with both flights of flightType "1",
        // each cabin's seat count plus 60 is allowed, with no fixed cap. Two flights otherwise
        // must fit both seat counts and at most 9. A go flight with a back train uses both seat
        // counts, and a lone go flight uses its own count and at most 9. Example: go cabin 5
        // seats, back cabin 7, 6 selected outside the goType "0" case: 6 <= 5 fails, so a toast
        // warns of too few tickets.
        if (EmptyUtils.isNotEmpty(goAirCabin)) {
            if (EmptyUtils.isNotEmpty(ticketData)
                    && TextUtils.equals("0", ticketData.goType)
                    && EmptyUtils.isNotEmpty(goAirTicket)
                    && TextUtils.equals("1", goAirTicket.flightType)
                    && EmptyUtils.isNotEmpty(backAirTicket)
                    && TextUtils.equals("1", backAirTicket.flightType)
                    && EmptyUtils.isNotEmpty(backAirCabin)) {
                available = selectedCount <= (goAirCabin.getSeatNumInt() + 60) && selectedCount <= (backAirCabin.getSeatNumInt() + 60)
                        && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else if (EmptyUtils.isNotEmpty(backAirCabin)) {
                available = selectedCount <= goAirCabin.getSeatNumInt() && selectedCount <= backAirCabin.getSeatNumInt()
                        && selectedCount > 0 && selectedCount <= 9;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else if (EmptyUtils.isNotEmpty(backTrainSeat)) {
                available = selectedCount <= goAirCabin.getSeatNumInt() && selectedCount <= backTrainSeat.getSeatsInt()
                        && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else {
                available = selectedCount <= goAirCabin.getSeatNumInt() && selectedCount > 0 && selectedCount <= 9;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            }
        }

        // The same rules seen from the back cabin. For two flights it repeats the go-cabin result;
        // with a go train it uses that train's seat count.
        if (EmptyUtils.isNotEmpty(backAirCabin)) {
            if (EmptyUtils.isNotEmpty(ticketData)
                    && TextUtils.equals("0", ticketData.goType)
                    && EmptyUtils.isNotEmpty(goAirTicket)
                    && TextUtils.equals("1", goAirTicket.flightType)
                    && EmptyUtils.isNotEmpty(backAirTicket)
                    && TextUtils.equals("1", backAirTicket.flightType)
                    && EmptyUtils.isNotEmpty(goAirCabin)) {
                available = selectedCount <= (goAirCabin.getSeatNumInt() + 60) && selectedCount <= (backAirCabin.getSeatNumInt() + 60)
                        && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else if (EmptyUtils.isNotEmpty(goAirCabin)) {
                available = selectedCount <= backAirCabin.getSeatNumInt() && selectedCount <= goAirCabin.getSeatNumInt()
                        && selectedCount > 0 && selectedCount <= 9;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else if (EmptyUtils.isNotEmpty(goTrainSeat)) {
                available = selectedCount <= backAirCabin.getSeatNumInt() && selectedCount <= goTrainSeat.getSeatsInt()
                        && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else {
                available = selectedCount <= backAirCabin.getSeatNumInt() && selectedCount > 0 && selectedCount <= 9;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            }
        }

        // The train checks come last, so they decide the result whenever a train leg has seat
        // data. Example: a go train with 10 seats and a back train with 3 allows at most 3
        // tourists.
        if (EmptyUtils.isNotEmpty(goTrainSeat)) {
            if (EmptyUtils.isNotEmpty(backAirCabin)) {
                available = selectedCount <= goTrainSeat.getSeatsInt() && selectedCount <= backAirCabin.getSeatNumInt()
                        && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else if (EmptyUtils.isNotEmpty(backTrainSeat)) {
                available = selectedCount <= goTrainSeat.getSeatsInt() && selectedCount <= backTrainSeat.getSeatsInt()
                        && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else {
                available = selectedCount <= goTrainSeat.getSeatsInt() && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            }
        }

        if (EmptyUtils.isNotEmpty(backTrainSeat)) {
            if (EmptyUtils.isNotEmpty(goAirCabin)) {
                available = selectedCount <= backTrainSeat.getSeatsInt() && selectedCount <= goAirCabin.getSeatNumInt()
                        && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else if (EmptyUtils.isNotEmpty(goTrainSeat)) {
                available = selectedCount <= backTrainSeat.getSeatsInt() && selectedCount <= goTrainSeat.getSeatsInt()
                        && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            } else {
                available = selectedCount <= backTrainSeat.getSeatsInt() && selectedCount > 0;
                if (selectedCount > 0 && !available) {
                    showToast("剩余票数不足！");
                }
            }
        }

        // When unavailable, any progress dialog and the loading view are also removed, because
        // this method also runs from the identity-check callback.
        if (!available) {
            dismissDialog();
            dismissLoadingAndEmptyView();
        }
        setSubmitEnabled(available);
    }

    /**
     * Returns silently when buildBookingData found no selected tourists. Both paths end the same
     * way: the progress dialog is dismissed in onFinish, and on success the screen returns
     * RESULT_OK and closes.
     */
    private void submitOrder() {
        if (EmptyUtils.isEmpty(touristsData)) {
            return;
        }

        // With scheduleWarning set, the progress dialog is closed first and an alert asks the user
        // to choose departures that fit the group's meeting and end times. Only its continue
        // button books, and double taps on it are ignored; cancel just closes the alert.
        if (scheduleWarning) {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("请根据线路出发集合时间和行程结束时间选择合适的班次，以免错过集合时间或提前离团可能产生的额外费用等");
            builder.setPositiveButton("继续下单", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!CommonUtils.isDoubleClick()) {
                        showDialog();
                        fillOrderModel.bookTransport(TAG, orderGuid, airData, trainData, touristsData, new RequestCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean model) {
                                showToast("提交成功");
                                setResult(Activity.RESULT_OK);
                                viewBack();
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
                }
            });
            builder.setNegativeButton("取消", null);
            builder.setCancelable(false);
            builder.show();
        } else {
            // No warning: book immediately. The caller has already shown the progress dialog, or
            // none is showing, and onFinish dismisses it either way.
            fillOrderModel.bookTransport(TAG, orderGuid, airData, trainData, touristsData, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean model) {
                    showToast("提交成功");
                    setResult(Activity.RESULT_OK);
                    viewBack();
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
    }

    /**
     * Rebuilds airData, trainData and touristsData from the current selection and ticket fields on
     * every submit click, replacing anything left from an earlier click. It expects ticketData to
     * be set. It also expects goAirCabin and backAirCabin to exist whenever the matching flight
     * does, because their ids are read without checks.
     */
    private void buildBookingData() {
        airData = new BookTrasportAirData();
        airData.flightList = new ArrayList<>();

        // ticketType is "3" when goType is "0". Otherwise two flights give "2" and one flight
        // gives "1"; with no flights it stays unset.
        if (TextUtils.equals("0", ticketData.goType)) {
            airData.ticketType = "3";
        } else {
            if (goAirTicket != null && backAirTicket != null) {
                airData.ticketType = "2";
            } else if (goAirTicket != null && backAirTicket == null
                    || goAirTicket == null && backAirTicket != null) {
                airData.ticketType = "1";
            }
        }

        // ticketProp is "1" only when both legs are flights and the back one is flightType "1".
        if (goAirTicket != null && backAirTicket != null) {
            airData.ticketProp = TextUtils.equals(backAirTicket.flightType, "1") ? "1" : "0";
        } else {
            airData.ticketProp = "0";
        }

        airData.refundTicketRuleCn_Go = !TextUtils.isEmpty(goRuleText) ? goRuleText : "";
        airData.refundTicketRuleCn_Back = !TextUtils.isEmpty(backRuleText) ? backRuleText : "";

        trainData = new BookTrasportTrainData();
        trainData.trainTicketInfo = new ArrayList<>();

        touristsData = new ArrayList<>();
        int selectedCount = 0;
        // One tourist entry per selected tourist. Identity-check flags are kept for card types "1"
        // and "2" and cleared for every other type.
        for (DesTouristBean t : tourists) {
            if (t.isSelected) {
                selectedCount++;
                BookTrasportTouristData touristData = new BookTrasportTouristData();
                touristData.guid = t.guid;
                if ((TextUtils.equals("1", t.iDCardType) || TextUtils.equals("2", t.iDCardType))) {
                    touristData.trainTicketIdentityCheck = t.trainTicketIdentityCheck;
                } else {
                    touristData.trainTicketIdentityCheck = false;
                }

                // Select type per transport: "3" for both legs, "2" back only, "1" go only, "0"
                // none. The same value is stored on the tourist bean for the submit tally.
                if (goAirTicket != null && backAirTicket != null) {
                    touristData.airTicketSelectType = "3";
                } else if (goAirTicket == null && backAirTicket != null) {
                    touristData.airTicketSelectType = "2";
                } else if (goAirTicket != null && backAirTicket == null) {
                    touristData.airTicketSelectType = "1";
                } else {
                    touristData.airTicketSelectType = "0";
                }
                t.__airTicketSelectType = touristData.airTicketSelectType;

                if (goTrainTicket != null && backTrainTicket != null) {
                    touristData.trainTicketSelectType = "3";
                } else if (goTrainTicket == null && backTrainTicket != null) {
                    touristData.trainTicketSelectType = "2";
                } else if (goTrainTicket != null && backTrainTicket == null) {
                    touristData.trainTicketSelectType = "1";
                } else {
                    touristData.trainTicketSelectType = "0";
                }
                t.__trainTicketSelectType = touristData.trainTicketSelectType;

                touristsData.add(touristData);
            }
        }

        if (goAirTicket != null) {
            BookTrasportAirTicketData air = new BookTrasportAirTicketData();
            air.arrCode = !TextUtils.isEmpty(goAirTicket.arrAirport) ? goAirTicket.arrAirport : "";
            air.arrName = !TextUtils.isEmpty(goAirTicket.arrAirportName) ? goAirTicket.arrAirportName : "";
            air.arrTerminal = !TextUtils.isEmpty(goAirTicket.arrartTerminal) ? goAirTicket.arrartTerminal : "";
            air.arrTime = !TextUtils.isEmpty(goAirTicket.arrTime) ? goAirTicket.arrTime : "";
            // Times without a colon get one after the second character, so "0830" becomes "08:30".
            // Values are read fresh from the ticket bean on each call, so repeated clicks do not
            // insert a second colon.
            if (!TextUtils.isEmpty(air.arrTime) && air.arrTime.length() > 2) {
                StringBuilder arrTime = new StringBuilder(air.arrTime);
                arrTime.insert(2, ":");
                air.arrTime = arrTime.toString();
            }

            if (EmptyUtils.isNotEmpty(ticketData.goSeatData) && ticketData.goSeatData instanceof AirTicketCabinBean) {
                AirTicketCabinBean cabin = (AirTicketCabinBean) ticketData.goSeatData;
                air.cabin = !TextUtils.isEmpty(cabin.cabinCode) ? cabin.cabinCode : "";
                air.cabinName = !TextUtils.isEmpty(cabin.cabNmae) ? cabin.cabNmae : "";
                air.productType = !TextUtils.isEmpty(cabin.productType) ? cabin.productType : "";
            }
            air.companyCode = !TextUtils.isEmpty(goAirTicket.airlineCode) ? goAirTicket.airlineCode : "";
            air.companyName = !TextUtils.isEmpty(goAirTicket.airlineName) ? goAirTicket.airlineName : "";
            air.depCode = !TextUtils.isEmpty(goAirTicket.depAirport) ? goAirTicket.depAirport : "";
            air.depName = !TextUtils.isEmpty(goAirTicket.depAirportName) ? goAirTicket.depAirportName : "";
            air.depTerminal = !TextUtils.isEmpty(goAirTicket.departTerminal) ? goAirTicket.departTerminal : "";
            air.depTime = !TextUtils.isEmpty(goAirTicket.depTime) ? goAirTicket.depTime : "";
            if (!TextUtils.isEmpty(air.depTime) && air.depTime.length() > 2) {
                StringBuilder depTime = new StringBuilder(air.depTime);
                depTime.insert(2, ":");
                air.depTime = depTime.toString();
            }
            air.flightDate = !TextUtils.isEmpty(goAirTicket.depDate) ? goAirTicket.depDate : "";
            air.flightMode = !TextUtils.isEmpty(goAirTicket.flightMode) ? goAirTicket.flightMode : "";
            air.flightNo = !TextUtils.isEmpty(goAirTicket.flightNo) ? goAirTicket.flightNo : "";
            // flightType "0" marks the go flight in flightList and "1" the back flight.
            air.flightType = "0";
            air.id = !TextUtils.isEmpty(goAirCabin.id) ? goAirCabin.id : "";
            air.meal = !TextUtils.isEmpty(goAirTicket.meal) ? goAirTicket.meal : "";
            air.needTime = !TextUtils.isEmpty(goAirTicket.needTime) ? goAirTicket.needTime : "";
            if (!TextUtils.isEmpty(air.needTime) && air.needTime.length() > 2) {
                StringBuilder needTime = new StringBuilder(air.needTime);
                needTime.insert(2, ":");
                air.needTime = needTime.toString();
            }
            air.sharedCode = !TextUtils.isEmpty(goAirTicket.sharedCode) ? goAirTicket.sharedCode : "";
            air.productId = !TextUtils.isEmpty(goAirTicket.productId) ? goAirTicket.productId : "";
            // Stop details are copied only when the flight has stop information.
            if (goAirTicket.stopInfo != null) {
                air.airportName = goAirTicket.stopInfo.airportName;
                air.stopCity = goAirTicket.stopInfo.stopCity;
                air.stopCode = goAirTicket.stopInfo.stopCode;
            }

            airData.flightList.add(air);
        }

        // The back flight entry mirrors the go entry, using backAirCabin's id and flightType "1".
        if (backAirTicket != null) {
            BookTrasportAirTicketData air = new BookTrasportAirTicketData();
            air.arrCode = !TextUtils.isEmpty(backAirTicket.arrAirport) ? backAirTicket.arrAirport : "";
            air.arrName = !TextUtils.isEmpty(backAirTicket.arrAirportName) ? backAirTicket.arrAirportName : "";
            air.arrTerminal = !TextUtils.isEmpty(backAirTicket.arrartTerminal) ? backAirTicket.arrartTerminal : "";
            air.arrTime = !TextUtils.isEmpty(backAirTicket.arrTime) ? backAirTicket.arrTime : "";
            if (!TextUtils.isEmpty(air.arrTime) && air.arrTime.length() > 2) {
                StringBuilder arrTime = new StringBuilder(air.arrTime);
                arrTime.insert(2, ":");
                air.arrTime = arrTime.toString();
            }

            if (EmptyUtils.isNotEmpty(ticketData.backSeatData) && ticketData.backSeatData instanceof AirTicketCabinBean) {
                AirTicketCabinBean backSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                air.cabin = !TextUtils.isEmpty(backSeatData.cabinCode) ? backSeatData.cabinCode : "";
                air.cabinName = !TextUtils.isEmpty(backSeatData.cabNmae) ? backSeatData.cabNmae : "";
                air.productType = !TextUtils.isEmpty(backSeatData.productType) ? backSeatData.productType : "";
            }
            air.companyCode = !TextUtils.isEmpty(backAirTicket.airlineCode) ? backAirTicket.airlineCode : "";
            air.companyName = !TextUtils.isEmpty(backAirTicket.airlineName) ? backAirTicket.airlineName : "";
            air.depCode = !TextUtils.isEmpty(backAirTicket.depAirport) ? backAirTicket.depAirport : "";
            air.depName = !TextUtils.isEmpty(backAirTicket.depAirportName) ? backAirTicket.depAirportName : "";
            air.depTerminal = !TextUtils.isEmpty(backAirTicket.departTerminal) ? backAirTicket.departTerminal : "";
            air.depTime = !TextUtils.isEmpty(backAirTicket.depTime) ? backAirTicket.depTime : "";
            if (!TextUtils.isEmpty(air.depTime) && air.depTime.length() > 2) {
                StringBuilder depTime = new StringBuilder(air.depTime);
                depTime.insert(2, ":");
                air.depTime = depTime.toString();
            }
            air.flightDate = !TextUtils.isEmpty(backAirTicket.depDate) ? backAirTicket.depDate : "";
            air.flightMode = !TextUtils.isEmpty(backAirTicket.flightMode) ? backAirTicket.flightMode : "";
            air.flightNo = !TextUtils.isEmpty(backAirTicket.flightNo) ? backAirTicket.flightNo : "";
            air.flightType = "1";
            air.id = !TextUtils.isEmpty(backAirCabin.id) ? backAirCabin.id : "";
            air.meal = !TextUtils.isEmpty(backAirTicket.meal) ? backAirTicket.meal : "";
            air.needTime = !TextUtils.isEmpty(backAirTicket.needTime) ? backAirTicket.needTime : "";
            if (!TextUtils.isEmpty(air.needTime) && air.needTime.length() > 2) {
                StringBuilder needTime = new StringBuilder(air.needTime);
                needTime.insert(2, ":");
                air.needTime = needTime.toString();
            }
            air.sharedCode = !TextUtils.isEmpty(backAirTicket.sharedCode) ? backAirTicket.sharedCode : "";
            air.productId = !TextUtils.isEmpty(backAirTicket.productId) ? backAirTicket.productId : "";
            if (backAirTicket.stopInfo != null) {
                air.airportName = backAirTicket.stopInfo.airportName;
                air.stopCity = backAirTicket.stopInfo.stopCity;
                air.stopCode = backAirTicket.stopInfo.stopCode;
            }

            airData.flightList.add(air);
        }

        // Train entries are built after the tourist loop, so ticketQty carries the final selected
        // count; three ticked tourists give "3". Seat name, code, price and quantity are set only
        // when the seat data is a train seat bean. tripType "1" is go and "2" is back.
        if (goTrainTicket != null) {
            BookTrasportTrainTicketData train = new BookTrasportTrainTicketData();
            train.arrStation = !TextUtils.isEmpty(goTrainTicket.toStation) ? goTrainTicket.toStation : "";
            train.arrStationCode = !TextUtils.isEmpty(goTrainTicket.toStationCode) ? goTrainTicket.toStationCode : "";
            train.arrTime = !TextUtils.isEmpty(goTrainTicket.toTime) ? goTrainTicket.toTime : "";
            train.depStation = !TextUtils.isEmpty(goTrainTicket.fromStation) ? goTrainTicket.fromStation : "";
            train.depStationCode = !TextUtils.isEmpty(goTrainTicket.fromStationCode) ? goTrainTicket.fromStationCode : "";
            train.depTime = !TextUtils.isEmpty(goTrainTicket.fromTime) ? goTrainTicket.fromTime : "";
            train.fromPassType = !TextUtils.isEmpty(goTrainTicket.fromPassType) ? goTrainTicket.fromPassType : "";
            train.needTime = !TextUtils.isEmpty(goTrainTicket.runTimeSpan) ? goTrainTicket.runTimeSpan : "";
            train.pullInByIdCard = !TextUtils.isEmpty(goTrainTicket.pullInByIdCard) ? goTrainTicket.pullInByIdCard : "";
            train.passType = !TextUtils.isEmpty(goTrainTicket.toPassType) ? goTrainTicket.toPassType : "";
            train.queryKey = !TextUtils.isEmpty(goTrainTicket.queryKey) ? goTrainTicket.queryKey : "";

            if (EmptyUtils.isNotEmpty(ticketData.goSeatData) && ticketData.goSeatData instanceof TrainTicketSeatBean) {
                TrainTicketSeatBean trainSeatData = (TrainTicketSeatBean) ticketData.goSeatData;
                train.seatClass = !TextUtils.isEmpty(trainSeatData.seatName) ? trainSeatData.seatName : "";
                train.seatCode = !TextUtils.isEmpty(trainSeatData.seatCode) ? trainSeatData.seatCode : "";
                train.ticketPrice = !TextUtils.isEmpty(trainSeatData.price) ? trainSeatData.price : "";
                train.ticketQty = "" + selectedCount;
            }

            train.trainClass = !TextUtils.isEmpty(goTrainTicket.trainClass) ? goTrainTicket.trainClass : "";
            train.trainDate = !TextUtils.isEmpty(goTrainTicket.fromDate) ? goTrainTicket.fromDate : "";
            train.trainNo = !TextUtils.isEmpty(goTrainTicket.trainNo) ? goTrainTicket.trainNo : "";
            train.tripType = "1";

            trainData.trainTicketInfo.add(train);
        }

        // The back train entry mirrors the go entry with tripType "2".
        if (backTrainTicket != null) {
            BookTrasportTrainTicketData train = new BookTrasportTrainTicketData();
            train.arrStation = !TextUtils.isEmpty(backTrainTicket.toStation) ? backTrainTicket.toStation : "";
            train.arrStationCode = !TextUtils.isEmpty(backTrainTicket.toStationCode) ? backTrainTicket.toStationCode : "";
            train.arrTime = !TextUtils.isEmpty(backTrainTicket.toTime) ? backTrainTicket.toTime : "";
            train.depStation = !TextUtils.isEmpty(backTrainTicket.fromStation) ? backTrainTicket.fromStation : "";
            train.depStationCode = !TextUtils.isEmpty(backTrainTicket.fromStationCode) ? backTrainTicket.fromStationCode : "";
            train.depTime = !TextUtils.isEmpty(backTrainTicket.fromTime) ? backTrainTicket.fromTime : "";
            train.fromPassType = !TextUtils.isEmpty(backTrainTicket.fromPassType) ? backTrainTicket.fromPassType : "";
            train.needTime = !TextUtils.isEmpty(backTrainTicket.runTimeSpan) ? backTrainTicket.runTimeSpan : "";
            train.pullInByIdCard = !TextUtils.isEmpty(backTrainTicket.pullInByIdCard) ? backTrainTicket.pullInByIdCard : "";
            train.passType = !TextUtils.isEmpty(backTrainTicket.toPassType) ? backTrainTicket.toPassType : "";
            train.queryKey = !TextUtils.isEmpty(backTrainTicket.queryKey) ? backTrainTicket.queryKey : "";

            if (EmptyUtils.isNotEmpty(ticketData.backSeatData) && ticketData.backSeatData instanceof TrainTicketSeatBean) {
                TrainTicketSeatBean trainSeatData = (TrainTicketSeatBean) ticketData.backSeatData;
                train.seatClass = !TextUtils.isEmpty(trainSeatData.seatName) ? trainSeatData.seatName : "";
                train.seatCode = !TextUtils.isEmpty(trainSeatData.seatCode) ? trainSeatData.seatCode : "";
                train.ticketPrice = !TextUtils.isEmpty(trainSeatData.price) ? trainSeatData.price : "";
                train.ticketQty = "" + selectedCount;
            }

            train.trainClass = !TextUtils.isEmpty(backTrainTicket.trainClass) ? backTrainTicket.trainClass : "";
            train.trainDate = !TextUtils.isEmpty(backTrainTicket.fromDate) ? backTrainTicket.fromDate : "";
            train.trainNo = !TextUtils.isEmpty(backTrainTicket.trainNo) ? backTrainTicket.trainNo : "";
            train.tripType = "2";

            trainData.trainTicketInfo.add(train);
        }
    }

    /**
     * Verifies train passengers' identities in two modes. With submit true (after loading), every
     * card-type "1" tourist is sent regardless of selection, and no dialog follows. With submit
     * false (from the submit button), only selected tourists count: card type "1" is sent, card
     * type "2" is counted in otherCount, and the outcome opens the buy-type dialog.
     */
    private void submitPassengers(final boolean submit) {
        List<PassengerBean> passengers = new ArrayList<>();

        int selectedCount = 0;
        int otherCount = 0;

        for (int i = 0; i < tourists.size(); i++) {
            DesTouristBean t = tourists.get(i);
            if (submit) {
                PassengerBean passenger = new PassengerBean();
                if (TextUtils.equals(t.iDCardType, "1")) {
                    passenger.cardNo = t.iDNumber;
                    passenger.cardType = "1";
                    passenger.passengerName = t.name;
                    if (TextUtils.equals(t.priceType, "2")) {
                        passenger.passengerType = "2";
                    } else {
                        passenger.passengerType = "1";
                    }
                    passengers.add(passenger);
                }
            } else if (t.isSelected) {
                selectedCount++;
                PassengerBean passenger = new PassengerBean();
                if (TextUtils.equals(t.iDCardType, "1")) {
                    passenger.cardNo = t.iDNumber;
                    passenger.cardType = "1";
                    passenger.passengerName = t.name;
                    if (TextUtils.equals(t.priceType, "2")) {
                        passenger.passengerType = "2";
                    } else {
                        passenger.passengerType = "1";
                    }
                    passengers.add(passenger);
                } else if (TextUtils.equals(t.iDCardType, "2")) {
                    otherCount++;
                }
            }
        }

        // The progress dialog is shown only in the submit-button mode; the loading mode already
        // shows the loading view, which onFinish removes.
        if (EmptyUtils.isNotEmpty(passengers)) {
            if (!submit) {
                showDialog();
            }
            passengerCheckModel.verifyPassengerIdentity(TAG, passengers, new RequestCallback<List<PassengerBean>>() {
                @Override
                public void onSuccess(List<PassengerBean> models) {
                    int successCount = 0;
                    for (int i = 0; i < models.size(); i++) {
                        PassengerBean similarPassenger = models.get(i);
                        // A "failed" or "unknown" result is matched to tourists by card number.
                        // Each match loses its identity flag, shows the invalid label at the same
                        // index, and triggers a recheck of availability. Any other status counts
                        // as a success. A card number shared by several tourists marks all of
                        // them.
                        if (TextUtils.equals(similarPassenger.status, "failed") || TextUtils.equals(similarPassenger.status, "unknown")) {
                            for (int j = 0; j < tourists.size(); j++) {
                                if (TextUtils.equals(similarPassenger.cardNo, tourists.get(j).iDNumber)) {
                                    tourists.get(j).trainTicketIdentityCheck = false;
                                    invalidLogoViews.get(j).setVisibility(View.VISIBLE);
                                    refreshSubmitState();
                                }
                            }
                        } else {
                            successCount++;
                        }
                    }

                    // Counts are taken from the tourist list as it stands when the response
                    // arrives.
                    int validSelectedCount = 0;
                    int selectedOtherCount = 0;
                    for (int i = 0; i < tourists.size(); i++) {
                        DesTouristBean t = tourists.get(i);
                        if (t.isSelected) {
                            validSelectedCount++;
                            if (TextUtils.equals(t.iDCardType, "2")) {
                                selectedOtherCount++;
                            }
                        }
                    }

                    // If every selected tourist either passed or has card type "2", buy type 3 is
                    // preset and the dialog gets (all selected, 0). Otherwise it gets (passed +
                    // type "2", the rest). Example: 5 selected, 3 passed, 1 of type "2": 5 != 4,
                    // so the dialog shows 4 and 1.
                    if (!submit) {
                        if (validSelectedCount != successCount + selectedOtherCount) {
                            dismissDialog();
                            showTrainBuyType(successCount + selectedOtherCount, validSelectedCount - successCount - selectedOtherCount);
                        } else {
                            if (trainData != null) {
                                trainData.trainTicketBuyType = 3;
                            }
                            dismissDialog();
                            showTrainBuyType(validSelectedCount, 0);
                        }
                    }

                }

                @Override
                public void onFailure(RequestError error) {
                    showToast(error.getMessage());
                    dismissDialog();
                }

                @Override
                public void onFinish() {
                    dismissLoadingAndEmptyView();
                }
            });
        } else {
            // No card-type "1" tourists to verify. Example: 3 selected with none of type "2" gives
            // (0, 3). Selected tourists with card types other than "1" or "2" raise selectedCount
            // but not otherCount, so they fall into the second number. In loading mode only the
            // dialogs are dismissed.
            dismissDialog();
            dismissLoadingAndEmptyView();

            if (!submit) {
                if (otherCount == selectedCount) {
                    if (trainData != null) {
                        trainData.trainTicketBuyType = 3;
                    }
                    showTrainBuyType(otherCount, 0);
                } else if (otherCount == 0) {
                    showTrainBuyType(0, selectedCount);
                } else {
                    showTrainBuyType(otherCount, selectedCount - otherCount);
                }
            }
        }
    }

    /**
     * Sets scheduleWarning by comparing each leg's times with the itinerary limits in
     * trafficInfoData. Go legs set it when the helper returns false, and back legs when it returns
     * true. Both helpers return false whenever their calculation throws, so a go leg whose data
     * cannot be processed also sets the warning.
     */
    private void checkTravelTimes() {
        if (goAirTicket != null) {
            String depDate = goAirTicket.depDate;
            String depTime = goAirTicket.depTime;
            String needTime = goAirTicket.needTime;
            String lastTime = "";
            String lastTimeOnly = "";
            // Errors here, including a missing trafficInfoData, are caught and leave lastTimeOnly
            // empty, which sends control to the else branch below.
            try {
                String goAirAirportDepDate = ticketData.trafficInfoData.departureDate;
                lastTime = goAirAirportDepDate;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date newDate = DateUtils2.parseDate(goAirAirportDepDate, "yyyy-MM-dd HH:mm:ss");
                String timeStr = sdf.format(newDate.getTime());
                lastTimeOnly = timeStr;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A departureDate at 00:00 is moved to 23:59:59 of the same day, keeping its first 11
            // characters ("yyyy-MM-dd "). Any other time discards departureDate and uses
            // goAirport.depDate, or an empty string when that is missing.
            if (TextUtils.equals(lastTimeOnly, "00:00") && EmptyUtils.isNotEmpty(lastTime) && lastTime.length() > 11) {
                String temp = lastTime.substring(0, 11) + "23:59:59";
                lastTime = temp;
            } else {
                lastTime = EmptyUtils.isNotEmpty(ticketData.trafficInfoData) && EmptyUtils.isNotEmpty(ticketData.trafficInfoData.goAirport) ? ticketData.trafficInfoData.goAirport.depDate : "";
            }

            boolean isTooSoon = this.isArrivalTooSoon(depDate, depTime, needTime, lastTime);
            if (!isTooSoon) {
                scheduleWarning = true;
            }
        }

        if (backAirTicket != null) {
            String depDate = backAirTicket.depDate;
            String depTime = backAirTicket.depTime;
            // "0000" makes the duration zero minutes, so the back flight's departure itself is
            // compared with backAirport.depDate.
            String needTime = "0000";
            String lastTime = "";
            if (EmptyUtils.isNotEmpty(ticketData.trafficInfoData) && EmptyUtils.isNotEmpty(ticketData.trafficInfoData.backAirport)) {
                lastTime = ticketData.trafficInfoData.backAirport.depDate;
            }
            boolean isTooSoon = this.isArrivalTooSoon(depDate, depTime, needTime, lastTime);
            // Unlike the go checks, a true result here is what sets the warning.
            if (isTooSoon) {
                scheduleWarning = true;
            }
        }

        if (goTrainTicket != null) {
            String depDate = goTrainTicket.fromDate;
            String depTime = goTrainTicket.fromTime;
            // The train helper takes date and time as one "yyyy-MM-dd HH:mm" string, so they are
            // joined with a space.
            depDate = depDate + " " + depTime;
            String needTime = goTrainTicket.runTimeSpan;
            String lastTime = "";
            String lastTimeOnly = "";
            try {
                String goTrainDepDate = ticketData.trafficInfoData.departureDate;
                lastTime = goTrainDepDate;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date newDate = DateUtils2.parseDate(goTrainDepDate, "yyyy-MM-dd HH:mm:ss");
                String timeStr = sdf.format(newDate.getTime());
                lastTimeOnly = timeStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.equals(lastTimeOnly, "00:00") && EmptyUtils.isNotEmpty(lastTime) && lastTime.length() > 11) {
                String temp = lastTime.substring(0, 11) + "23:59:59";
                lastTime = temp;
            } else {
                lastTime = EmptyUtils.isNotEmpty(ticketData.trafficInfoData) && EmptyUtils.isNotEmpty(ticketData.trafficInfoData.goTrainStation) ? ticketData.trafficInfoData.goTrainStation.depDate : "";
            }
            // Same rule as the go flight: the warning is set when the helper returns false.
            boolean isTooSoon = this.isDepartureTooSoon(depDate, needTime, lastTime);
            if (!isTooSoon) {
                scheduleWarning = true;
            }
        }

        if (backTrainTicket != null) {
            String depDate = backTrainTicket.fromDate;
            String depTime = backTrainTicket.fromTime;
            depDate = depDate + " " + depTime;
            // Zero minutes, so the back train's departure itself is compared with
            // backTrainStation.depDate.
            String needTime = "0";
            String lastTime = "";
            if (EmptyUtils.isNotEmpty(ticketData.trafficInfoData) && EmptyUtils.isNotEmpty(ticketData.trafficInfoData.backTrainStation)) {
                lastTime = ticketData.trafficInfoData.backTrainStation.depDate;
            }
            boolean isTooSoon = this.isDepartureTooSoon(depDate, needTime, lastTime);
            if (isTooSoon) {
                scheduleWarning = true;
            }
        }
    }

    /**
     * Asks which train legs must be bought offline. Each train leg adds one entry whose date and
     * time have "-" and ":" stripped, so "yyyy-MM-dd" plus "HH:mm" becomes a 12-digit
     * "yyyyMMddHHmm" string. Type "1" marks the go leg and "2" the back leg. The request is sent
     * even when there are no train legs.
     */
    private void checkOfflineTickets() {
        final List<OfflineTicketBean> offlineTickets = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(ticketData)
                && EmptyUtils.isNotEmpty(ticketData.goData) && ticketData.goData instanceof TrainTicketBean) {
            TrainTicketBean trainTicketBean = (TrainTicketBean) ticketData.goData;
            OfflineTicketBean bean = new OfflineTicketBean();
            bean.departureTime = (trainTicketBean.fromDate + trainTicketBean.fromTime).replace("-", "").replace(":", "");
            bean.fromStation = trainTicketBean.fromStation;
            bean.trainNo = trainTicketBean.trainNo;
            bean.type = "1";
            offlineTickets.add(bean);
        }

        if (EmptyUtils.isNotEmpty(ticketData)
                && EmptyUtils.isNotEmpty(ticketData.backData) && ticketData.backData instanceof TrainTicketBean) {
            TrainTicketBean trainTicketBean = (TrainTicketBean) ticketData.backData;
            OfflineTicketBean bean = new OfflineTicketBean();
            bean.departureTime = (trainTicketBean.fromDate + trainTicketBean.fromTime).replace("-", "").replace(":", "");
            bean.fromStation = trainTicketBean.fromStation;
            bean.trainNo = trainTicketBean.trainNo;
            bean.type = "2";
            offlineTickets.add(bean);
        }

        passengerCheckModel.checkOfflineTickets(TAG, offlineTickets, new RequestCallback<List<IsOfflineTicketBean>>() {
            @Override
            public void onSuccess(List<IsOfflineTicketBean> models) {
                // Answers are matched by position. The first answer goes to the leg of the first
                // entry, which is the go leg whenever a go train exists; a second answer goes to
                // the back leg. Failures are ignored and leave both flags false.
                if (offlineTickets.size() > 0 && models.size() > 0) {
                    if (TextUtils.equals(offlineTickets.get(0).type, "1")){
                        goOfflineTicket = models.get(0).isOfflineTicket();
                    } else {
                        backOfflineTicket = models.get(0).isOfflineTicket();
                    }
                }
                if (offlineTickets.size() > 1 && models.size() > 1) {
                    backOfflineTicket = models.get(1).isOfflineTicket();
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Looks up rules for the go flight by departure date, airline, arrival airport, cabin code and
     * departure airport, plus today's date as "yyyy-MM-dd". Success joins the refund, change,
     * upgrade and baggage texts with "<br/>", keeping missing pieces as empty strings. Failure
     * leaves goRuleText as it was, and a submit before the response arrives sends the text as it
     * stands at that moment.
     */
    private void loadGoRefundRules() {
        if (goAirTicket != null && goAirCabin != null) {
            passengerCheckModel.checkAirBackUpdateRule(TAG, goAirTicket.depDate, goAirTicket.airlineCode, goAirTicket.arrAirport, goAirCabin.cabinCode, goAirTicket.depAirport, DateUtils2.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"), new RequestCallback<AirBackUpdateRuleBean>() {
                @Override
                public void onSuccess(AirBackUpdateRuleBean bean) {
                    String refundRule = !TextUtils.isEmpty(bean.refundRule) ? bean.refundRule : "";
                    String changeRule = !TextUtils.isEmpty(bean.changeRule) ? bean.changeRule : "";
                    String upgradRule = !TextUtils.isEmpty(bean.upgradRule) ? bean.upgradRule : "";
                    String baggageRule = !TextUtils.isEmpty(bean.baggageRule) ? bean.baggageRule : "";

                    goRuleText = refundRule + "<br/>" + changeRule + "<br/>" + upgradRule + "<br/>" + baggageRule;
                    // In this case the back leg has no lookup of its own, so it reuses the go
                    // text.
                    if (backRuleFollowsGo) {
                        backRuleText = goRuleText;
                    }
                }

                @Override
                public void onFailure(RequestError error) {

                }
            });
        }
    }

    /**
     * Same lookup for the back flight, writing backRuleText. onCreate skips it when the back rules
     * come from the cabin or mirror the go rules.
     */
    private void loadBackRefundRules() {
        if (backAirTicket != null && backAirCabin != null) {
            passengerCheckModel.checkAirBackUpdateRule(TAG, backAirTicket.depDate, backAirTicket.airlineCode, backAirTicket.arrAirport, backAirCabin.cabinCode, backAirTicket.depAirport, DateUtils2.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"), new RequestCallback<AirBackUpdateRuleBean>() {
                @Override
                public void onSuccess(AirBackUpdateRuleBean bean) {
                    String refundRule = !TextUtils.isEmpty(bean.refundRule) ? bean.refundRule : "";
                    String changeRule = !TextUtils.isEmpty(bean.changeRule) ? bean.changeRule : "";
                    String upgradRule = !TextUtils.isEmpty(bean.upgradRule) ? bean.upgradRule : "";
                    String baggageRule = !TextUtils.isEmpty(bean.baggageRule) ? bean.baggageRule : "";

                    backRuleText = refundRule + "<br/>" + changeRule + "<br/>" + upgradRule + "<br/>" + baggageRule;
                }

                @Override
                public void onFailure(RequestError error) {

                }
            });
        }
    }

    /**
     * Callers fill goAirPassed with the paper-ticket count when only a go train exists,
     * backAirPassed when only a back train exists, and trainPassed when both legs are trains. One
     * leg needs that leg's offline flag; two legs need both flags. Example: (2, 0, 0) is allowed
     * only when goOfflineTicket is true. All zeros match no case and return false.
     */
    private boolean isOfflineAllowed(int goAirPassed, int backAirPassed, int trainPassed) {
        boolean allowed = false;

        if (goAirPassed > 0 && backAirPassed == 0 && trainPassed == 0) {
            if (goOfflineTicket) {
                allowed = true;
            }
        } else if (backAirPassed > 0 && goAirPassed == 0 && trainPassed == 0) {
            if (backOfflineTicket) {
                allowed = true;
            }
        } else if (trainPassed > 0 || (goAirPassed > 0 && backAirPassed > 0)) {
            if (goOfflineTicket && backOfflineTicket) {
                allowed = true;
            }
        }

        return allowed;
    }

    /**
     * Shows the buy-type dialog with the number of tourists cleared for electronic tickets and the
     * number needing paper. The chosen type is stored in trainData. Type 3 books directly through
     * submitOrder. Types 1 and 2 collect the paper-ticket tourists, check the caps and the offline
     * flags, then open the address screen with request code 1000. Cancel does nothing.
     */
    private void showTrainBuyType(int succeedSize, int paperSize) {
        PaperTicketDialog dialog = PaperTicketDialog.newInstance(succeedSize, paperSize);
        dialog.setClickListener(new PaperTicketDialog.PaperTicketClickListener() {
            @Override
            public void onSubmit(View v, int buyType) {
                if (trainData != null) {
                    trainData.trainTicketBuyType = buyType;
                }

                int goAirPassed = 0;
                int backAirPassed = 0;
                int trainPassed = 0;
                ArrayList<Object> paperTouristDatas = new ArrayList<>();
                Intent target = new Intent(getContext(), TrainTicketAddAddressActivity.class);
                target.putExtra("activity_type", "2");
                target.putExtra("airData", airData);
                target.putExtra("trainData", trainData);
                target.putExtra("tourists", touristsData);
                target.putExtra("orderGuid", orderGuid);
                target.putExtra("isSchedualTrainFlag", scheduleWarning);
                target.putExtra("ticketData", ticketData);
                target.putExtra("groupGuid", getStringExtra("groupGuid", ""));
                // Type 1 sends to paper only those selected tourists whose card type is neither
                // "1" nor "2", or whose card type "1" failed verification.
                if (buyType == 1) {
                    for (DesTouristBean t : tourists) {
                        if (t.isSelected && ((!TextUtils.equals("1", t.iDCardType) && !TextUtils.equals("2", t.iDCardType)) ||
                                (TextUtils.equals("1", t.iDCardType) && !t.trainTicketIdentityCheck))) {
                            paperTouristDatas.add(t);
                        }
                    }

                    // A first-tourist train select type of "3" means two train legs, so the cap is
                    // 10 tourists: 20 tickets across both legs, matching the 20-ticket message.
                    // Otherwise the cap is 20. get(0) relies on at least one tourist having been
                    // selected.
                    if (TextUtils.equals("3", touristsData.get(0).trainTicketSelectType) && paperTouristDatas.size() > 10) {
                        showToast("每张订单最多可购买20张纸质票，购买纸质票游客超出数量");
                        return;
                    } else if (paperTouristDatas.size() > 20) {
                        showToast("每张订单最多可购买20张纸质票，购买纸质票游客超出数量");
                        return;
                    }

                    // Routes the paper count into the argument that isOfflineAllowed expects for
                    // this train-leg combination.
                    if (goTrainTicket != null && backTrainTicket != null) {
                        trainPassed = paperTouristDatas.size();
                    } else {
                        if (goTrainTicket != null) {
                            goAirPassed = paperTouristDatas.size();
                        } else if (backTrainTicket != null) {
                            backAirPassed = paperTouristDatas.size();
                        }
                    }

                    // A rejection tells the user to buy tickets offline; the chosen type stays
                    // stored in trainData.
                    if (!isOfflineAllowed(goAirPassed, backAirPassed, trainPassed)) {
                        showToast("游客身份核验不通过，请线下自行买票");
                        return;
                    }
                    target.putExtra("paper_tourists", paperTouristDatas);
                    startActivityForResult(target, 1000);
                } else if (buyType == 2) {
                    // Type 2 sends every selected tourist to paper, with the same caps and the
                    // same offline check.
                    for (DesTouristBean t : tourists) {
                        if (t.isSelected) {
                            paperTouristDatas.add(t);
                        }
                    }
                    if (TextUtils.equals("3", touristsData.get(0).trainTicketSelectType) && paperTouristDatas.size() > 10) {
                        showToast("每张订单最多可购买20张纸质票，购买纸质票游客超出数量");
                        return;
                    } else if (paperTouristDatas.size() > 20) {
                        showToast("每张订单最多可购买20张纸质票，购买纸质票游客超出数量");
                        return;
                    }

                    if (goTrainTicket != null && backTrainTicket != null) {
                        trainPassed = paperTouristDatas.size();
                    } else {
                        if (goTrainTicket != null) {
                            goAirPassed = paperTouristDatas.size();
                        } else if (backTrainTicket != null) {
                            backAirPassed = paperTouristDatas.size();
                        }
                    }

                    if (!isOfflineAllowed(goAirPassed, backAirPassed, trainPassed)) {
                        showToast("游客身份核验不通过，请线下自行买票");
                        return;
                    }
                    target.putExtra("paper_tourists", paperTouristDatas);
                    startActivityForResult(target, 1000);
                } else if (buyType == 3) {
                    // Electronic tickets for everyone need no address screen, so the booking goes
                    // straight to submitOrder.
                    submitOrder();
                }
            }

            @Override
            public void onCancel(View v) {

            }
        });
        dialog.showDialog(this);
    }

    /**
     * True when the departure plus runtime minutes is strictly before lastTime. Example: a 10:00
     * departure with runtime "90" ends at 11:30, which is before a lastTime of 12:00:00 on the
     * same day, so the result is true. Any exception, such as a non-numeric runtime, returns
     * false.
     */
    private boolean isDepartureTooSoon(String departureDate, String runtime, String lastTime) {
        try {
            Date time = DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm");
            int needTime = Integer.parseInt(runtime);
            time = new Date(time.getTime() + needTime * 60 * 1000);

            Date last = DateUtils2.parseDate(lastTime, "yyyy-MM-dd HH:mm:ss");

            if (time.getTime() < last.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Date and time are concatenated without a separator, so depTime must be four digits such as
     * "0830". needTime in "HHmm" becomes minutes, so "0215" gives 135. The result is true when
     * departure plus that duration is strictly before lastTime, and false whenever the calculation
     * throws.
     */
    private boolean isArrivalTooSoon(String depDate, String depTime, String needTime, String lastTime) {
        try {
            Date time = DateUtils2.parseDate(depDate + depTime, "yyyy-MM-ddHHmm");
            Date timeNeed = DateUtils2.parseDate(needTime, "HHmm");
            int needTimeInt = timeNeed.getHours() * 60 + timeNeed.getMinutes();
            time = new Date(time.getTime() + needTimeInt * 60 * 1000);

            Date last = DateUtils2.parseDate(lastTime, "yyyy-MM-dd HH:mm:ss");

            if (time.getTime() < last.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Code 1000 means the address screen finished the booking, so this screen also closes with
     * RESULT_OK. Code 101 means tourists were edited, so they are reloaded. Other results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            setResult(Activity.RESULT_OK);
            viewBack();
        }else if(resultCode==Activity.RESULT_OK && requestCode==101){
            showLoadingView();
            loadTourists();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        // Users who pass checkPermission() never registered for price events, so nothing can be
        // pending for them.
        if (UserSession.INSTANCE.checkPermission()) {
            return;
        }

        // A deferred event is replayed with flag true, so onPriceRefresh shows the prompt without
        // checking the activity stack.
        if (priceRefreshPending) {
            priceRefreshPending = false;
            FlagHolder flagHolder = new FlagHolder();
            flagHolder.flag = true;
            onPriceRefresh(flagHolder);
        }
    }

    /**
     * Receives FlagHolder events on the main thread. The prompt appears when the event carries
     * flag true or this activity is on top of the stack; otherwise it is deferred to onResume.
     * Confirming asks the bound service to verify prices for ticketData; while the service is
     * disconnected, confirming does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceRefresh(FlagHolder holder) {
        if ((holder != null && holder.flag) || ActivityStack.getInstance().getTopActivity() == this) {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance("超时提醒", "停留时间过长，将为您重新计算交通价格", "确定", "");
            confirmDialog.setCancelable(false);
            confirmDialog.setListener(new ConfirmDialog.CommonDialogListener() {
                @Override
                public void onConfirm(View view) {
                    if (!CommonUtils.isDoubleClick()) {
                        if (verifyPriceService != null) {
                            verifyPriceService.verifyPrice(ticketData, "", null);
                        }
                    }
                }

                @Override
                public void onCancel(View view) {
                }
            });
            confirmDialog.show(getActivity());
        } else {
            priceRefreshPending = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (UserSession.INSTANCE.checkPermission()) {
            return;
        }

        // Mirrors the registration test in onCreate. unbindService throws for a connection that
        // was never bound, so the two tests must stay identical.
        if (EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.trafficInfoData) && (EmptyUtils.isNotEmpty(goAirTicket) || EmptyUtils.isNotEmpty(backAirTicket))
                && (!EmptyUtils.isNotEmpty(backAirTicket) || !(TextUtils.equals(ticketData.goType, "0") && TextUtils.equals(backAirTicket.flightType, "1")))) {
            EventBus.getDefault().unregister(this);
            unbindService(verifyConnection);
        }
    }

    /**
     * These lifecycle overrides only add tracing hooks around the framework calls.
     */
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

    /**
     * On each connect, it takes the service from the local binder, sets its interval from
     * trafficInfoData when present, and restarts its timer.
     */
    public class VerifyPriceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            verifyPriceService = ((VerifyPriceService.LocalBinder) iBinder).getService();
            if (verifyPriceService != null) {
                if (ticketData != null && ticketData.trafficInfoData != null) {
                    verifyPriceService.setIntervalMinutes(ticketData.trafficInfoData.getOrderRefreshThreshold());
                }
                verifyPriceService.restartTimer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes onPriceRefresh skip the price check until the service
            // connects again.
            verifyPriceService = null;
        }
    }
}
