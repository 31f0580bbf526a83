/*
 * Runs the order-filling screen for a tour departure that may include flight and train tickets. It
 * turns the departure's price entries into one tourist record per seat, lets the user fill each
 * record in one shared form, then checks and submits them all. onCreate reads the extras and
 * builds the request skeleton in initViews. It then starts the refund-rule and offline-ticket
 * lookups and binds the first tourist. Every edit writes into the bound GroupOrderTouristBean and
 * recomputes that record's completion and the bottom total. The next button runs contact, tourist,
 * child-ratio and single-room checks; submitOrder then verifies train passengers and either opens
 * OrderSubmitDestinationActivity directly or goes through paper-ticket choices and
 * TrainTicketAddAddressActivity.
 */
package com.alratec.module.tour.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.activity.TrainTicketAddAddressActivity;
import com.alratec.module.ticket.bean.AirBackUpdateRuleBean;
import com.alratec.module.ticket.bean.AirInsuranceBean;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.DesTouristBean;
import com.alratec.module.ticket.bean.IsOfflineTicketBean;
import com.alratec.module.ticket.bean.OfflineTicketBean;
import com.alratec.module.ticket.bean.PaperTicketBean;
import com.alratec.module.ticket.bean.PassengerBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainInsuranceBean;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.VerifyPriceResult;
import com.alratec.module.ticket.dialog.PaperTicketDialog;
import com.alratec.module.ticket.tools.FlagHolder;
import com.alratec.module.ticket.tools.VerifyPriceCallback;
import com.alratec.module.ticket.tools.VerifyPriceService;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter2.GroupTouristHolder;
import com.alratec.module.tour.bean.AddRouteOrderAirInsuranceBean;
import com.alratec.module.tour.bean.AddRouteOrderAirTicketBean;
import com.alratec.module.tour.bean.AddRouteOrderFlightBean;
import com.alratec.module.tour.bean.AddRouteOrderParams;
import com.alratec.module.tour.bean.AddRouteOrderTrainInfoBean;
import com.alratec.module.tour.bean.AddRouteOrderTrainInsuranceBean;
import com.alratec.module.tour.bean.AddRouteOrderTrainTicketBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.IDCardBean;
import com.alratec.module.tour.bean.TouristOrderDataPersonInfoBean;
import com.alratec.module.tour.bean.UploadIDCardBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Helpers such as calcTotalPrices, sumSingleRoomDiff, setPriceText, renderPriceDetail2,
 * fillPriceDetail, showDialog and viewBack come from GroupBookingDestinationActivity, along with
 * TAG, handler, routeType, departureDate, isJicai and the contact fields assigned in onCreate.
 * Photo picker results arrive through the PhotoPickerCallback implementation in onPhotosSelected.
 */
@NBSInstrumented
public class OrderInputDestinationActivity extends GroupBookingDestinationActivity implements View.OnClickListener,
    me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerCallback {
    public NBSTraceUnit traceUnit5;
    /**
     * Passed on unchanged as the productType extra every time OrderSubmitDestinationActivity is
     * started from this screen, on the direct path, the address path and the skip-tickets path.
     */
    private String productType;

    // 当前可预订线路基本信息
    private int trafficType; // 大交通类型
    private String lineType;
    /**
     * Route guid from the lineGuid extra; initViews copies it into routeOrderParams.routeGuid, so
     * it has to be read before initViews runs.
     */
    private String lineGuid3;
    /**
     * Title used for line_name_text only when groupInfo3 is missing or has an empty name.
     */
    private String lineName;
    /**
     * Departure guid taken from groupInfo3.getGroupGuid() in initViews; it is sent as
     * scheduleGuid, passed to the address screen, and given to VerifyPriceService.verifyPrice. It
     * stays null when groupInfo3 is absent.
     */
    private String groupGuid; // 团期的guid
    /**
     * Departure data from the groupInfo extra. Its prices list decides how many tourist records
     * are generated and whether the price breakdown can open, and refreshTotalPrice returns
     * without doing anything while it is null.
     */
    private GroupInfoBean groupInfo3; // 线路基本信息
    /**
     * Kept as text from the extras and shown as is; onValuationResult parses it as the number of
     * seats the order needs and treats a non-numeric value as 0.
     */
    private String seatCounts; // 线路预定数

    // 订单页套餐价格与团队参与人信息
    private RelativeLayout priceDetailLayout; // 价格明细弹窗容器
    /**
     * Earlier entries from the personInfos extra, read only when wapOrderGuid is present;
     * loadGroupOrder matches them to generated records by price guid.
     */
    private ArrayList<TouristOrderDataPersonInfoBean> personInfos; // 历史已填写的套餐及团队参与人信息
    /**
     * Insurance lists from the extras. They go to the price helpers and into the request built by
     * initViews: every air entry is copied, but only the first train entry is used.
     */
    private ArrayList<AirInsuranceBean> airInsurances; // 大交通机保
    private ArrayList<TrainInsuranceBean> trainInsurances; // 大交通车保

    // 大交通数据
    private TicketData ticketData;

    // 游客信息
    private EditText contactEdit, phoneEdit; // 联系人信息
    /**
     * Index into tourists of the record shown in the form. OCR and passport results,
     * checkTouristForm and the tab highlight all act on this index, so it has to change together
     * with each bindTourist call that switches records.
     */
    private int touristIndex; // 当前填写信息的旅客索引
    /**
     * One record per booked seat. The adapter shows this same list, so records are edited in
     * place; loadGroupOrder and hasUpcomingSales clear it and refill it, and the adapter is
     * created afterwards.
     */
    private ArrayList<GroupOrderTouristBean> tourists = new ArrayList<>(); // 旅客信息
    /**
     * Train tourists who will receive paper tickets. submitOrder clears it first and refills it
     * from identity-check results, and the buy type chosen in the paper ticket dialog can add
     * verified tourists too.
     */
    private ArrayList<GroupOrderTouristBean> paperTicketTourists = new ArrayList<>();
    /**
     * Horizontal tab list of tourists; it is created in onCreate only when tourists is non-empty.
     */
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter touristAdapter; // 旅客类型Adapter
    /**
     * updateNextStepButton always enables it; all checking happens in onClick.
     */
    private Button nextButton; // 下一步按钮
    private EditText touristRemarkEdit; // 旅客备注信息
    private EditText peerRemarkEdit; // 其他备注信息

    // 证件类型
    public String[] certificateTypeNames = new String[] {};
    /**
     * Filled by initCertificateTypes with codes 1, 2 and 9 in the same order as
     * certificateTypeNames, so an index chosen in the dialog maps directly to a code.
     */
    public List<IDCardBean> certificateTypes = new ArrayList<>();
    /**
     * Last type picked in the certificate dialog, "1" until the dialog is used. The UCrop branch
     * of onActivityResult reads it to choose between ID-card OCR ("1") and passport upload ("2").
     * Switching tourists does not change it.
     */
    private String selectedCertificateType = "1";

    // 填写页底端价格条数据层
    private TextView totalSettlementPrice; // 底端总结算价
    /**
     * Rows of the price detail popup. Its visibility decides whether a price change also
     * re-renders the breakdown through renderPriceSummary.
     */
    private LinearLayout priceDetailItemsLayout;

    // 表单监听器（用于表单校验监听）
    private TextWatcher nameWatcher, certificateWatcher, phoneWatcher, remarkWatcher;

    // 下单参数
    private TourApi tourApi = new TourApi();
    /**
     * Used for the offline-ticket query, flight refund-rule lookups and passenger identity checks.
     */
    private TicketApi ticketApi = new TicketApi();
    /**
     * Request built up across the screen. initViews fills route, schedule and transport parts,
     * refund-rule replies patch airTicket, and the next button and submit paths add contact,
     * remarks and tourists before it is passed as the params extra.
     */
    private AddRouteOrderParams routeOrderParams = new AddRouteOrderParams();

    // 大交通价格核验
    private boolean needRefreshPrice;
    /**
     * True when ticketData was priced as one package (isValuationTraffic). Transport then shows as
     * one fixed round-trip row, the trip toggles get no listeners, identity fields are not
     * required, and submitOrder skips passenger checks.
     */
    private boolean valuationTraffic;
    /**
     * Id of an earlier order draft; when it is non-empty, the tourist list is rebuilt with the
     * personInfos entries filled back in.
     */
    private String wapOrderGuid;
    /**
     * Outbound and return dates as yyyy-MM-dd, set in onCreate from the transport data. The infant
     * (under 2) and child (under 12) checks compare birth dates against them.
     */
    private String goDepartureDate, backDepartureDate;

    // 检验车次是否是线下车票
    private boolean hasOfflineGoTicket, hasOfflineBackTicket;

    /**
     * Refund and change rule text joined with <br/> separators. jumpToOrderInput sets them either
     * directly or through the replies of asynchronous lookups.
     */
    public String goRefundRule, backRefundRule; // 退改签规则

    /**
     * Reads every extra, builds the customer-service entry, works out the transport dates, then
     * calls initViews before jumpToOrderInput. That order matters because the rule replies write
     * into routeOrderParams.airTicket, which initViews creates. Tourist records are regenerated
     * only when isRecommendBigTraffic is false; otherwise the tourists extra is used as passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts a trace that NBSTraceEngine.exitMethod closes at the end of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_order_input_destination_activity);
        getContentView().setFitsSystemWindows(true);

        CommonToolbar toolbar = setSecondToolbar("");
        TextView titleText = toolbar.getTextCenter();

        // 标识填写页的总保留页面数
        boolean isRecommendBigTraffic = getBooleanExtra("isRecommendBigTraffic");
        // The title reads step 3/4 when isRecommendBigTraffic is set and 2/3 otherwise, in bold
        // across the whole text.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if(isRecommendBigTraffic) {
            ssb.append("订单填写 3/4");
        }else {
            ssb.append("订单填写 2/3");
        }
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setText(ssb);

        // 获取当前线路基本信息
        trafficType = getIntExtra("trafficType");
        productType = getStringExtra("productType");
        lineType = getStringExtra("lineType");
        routeType = getStringExtra("routeType");
        lineGuid3 = getStringExtra("lineGuid");
        lineName = getStringExtra("lineName");
        departureDate = getStringExtra("departureDate");
        seatCounts = getStringExtra("seatCounts");
        groupInfo3 = (GroupInfoBean) getIntent().getSerializableExtra("groupInfo");
        ArrayList<GroupOrderTouristBean> touristInfos = (ArrayList<GroupOrderTouristBean>) getIntent()
            .getSerializableExtra("tourists");
        // The passed-in tourists are only the starting list; loadGroupOrder or hasUpcomingSales
        // later clear and rebuild it when isRecommendBigTraffic is false.
        if(EmptyUtils.isNotEmpty(touristInfos)) {
            tourists.addAll(touristInfos);
        }

        ticketData = (TicketData) getIntent().getSerializableExtra("ticketData");
        if(ticketData != null) {
            // The package flag is copied from ticketData here and replaced later by a result-33
            // reply in onActivityResult.
            valuationTraffic = ticketData.isValuationTraffic;
        }
        airInsurances = (ArrayList<AirInsuranceBean>) getIntent().getSerializableExtra("airInsurance");
        trainInsurances = (ArrayList<TrainInsuranceBean>) getIntent().getSerializableExtra("trainInsurance");


        UdeskInfoBean lineUdeskInfo = (UdeskInfoBean) getIntent().getSerializableExtra("udeskInfo");
        UdeskInfoBean ticketUdeskInfo = (UdeskInfoBean) getIntent().getSerializableExtra("airTicketUdeskInfo");

        isJicai = getBooleanExtra("isJicai");
        contactName = getStringExtra("contactName");
        contactPhone = getStringExtra("contactPhone");
        contactType = getStringExtra("contactType");

        // These three values decide whether an online consultation entry appears: udeskUrl1 for
        // the line, udeskUrl2 for the air ticket, and ticketPhone set to "1" once a phone contact
        // has been put on the intent.
        String udeskUrl1 = "";
        String udeskUrl2 = "";
        String ticketPhone = "";

        // True when either leg is a flight. Only then is the air-ticket consultation link built,
        // and only for transport that is not package priced.
        boolean ticketJiaoCha = ticketData != null && ((ticketData.goData instanceof AirTicketBean)
            || (ticketData.backData instanceof AirTicketBean));
        final Intent intent = new Intent(getContext(), CustomerServiceSelectActivity.class);

        // Package-priced transport. Phone contacts go under the airTicket extras. With isJicai and
        // a contactType other than "1", the line link is also built from lineUdeskInfo and the
        // phone is shown under a fixed air-ticket service label.
        if(valuationTraffic) {
            if(isJicai) {
                // contactType "1" with isJicai uses the supplied contact name and phone and builds
                // no link.
                if(TextUtils.equals(contactType, "1")) {
                    if(EmptyUtils.isNotEmpty(contactPhone)) {
                        ticketPhone = "1";
                        intent.putExtra("airTicketName", contactName);
                        intent.putExtra("airTicketPhone", contactPhone);
                    }
                }else {
                    if(lineUdeskInfo != null) {
                        // The link is the service url, then "&", then a query string of the seven
                        // signed fields; the signature parameter takes sign_str.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("c_name", lineUdeskInfo.c_name);
                        params.put("c_phone", lineUdeskInfo.c_phone);
                        params.put("c_company", lineUdeskInfo.c_company);
                        params.put("nonce", lineUdeskInfo.nonce);
                        params.put("timestamp", lineUdeskInfo.timestamp);
                        params.put("web_token", lineUdeskInfo.web_token);
                        params.put("signature", lineUdeskInfo.sign_str);
                        udeskUrl1 = lineUdeskInfo.url + "&" + CommonUtils.buildQueryString(params);
                    }
                    if(EmptyUtils.isNotEmpty(contactPhone)) {
                        ticketPhone = "1";
                        intent.putExtra("airTicketName", "机票客服");
                        intent.putExtra("airTicketPhone", contactPhone);
                    }
                }
            }else {
                // Without isJicai, package pricing only attaches the supplied contact name and
                // phone.
                if(EmptyUtils.isNotEmpty(contactPhone)) {
                    ticketPhone = "1";
                    intent.putExtra("airTicketName", contactName);
                    intent.putExtra("airTicketPhone", contactPhone);
                }
            }
        }else {
            // Separately priced transport. Line contacts are considered only when routeType is not
            // "2". With isJicai, contactType "1" attaches the supplied contact, and any other
            // contactType builds only the line link. Without isJicai, the phone is shown under a
            // fixed line-service label.
            if(!TextUtils.equals(routeType, "2")) {
                if(isJicai) {
                    if(TextUtils.equals(contactType, "1")) {
                        if(EmptyUtils.isNotEmpty(contactPhone)) {
                            ticketPhone = "1";
                            intent.putExtra("lineName", contactName);
                            intent.putExtra("linePhone", contactPhone);
                        }
                    }else {
                        if(lineUdeskInfo != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("c_name", lineUdeskInfo.c_name);
                            params.put("c_phone", lineUdeskInfo.c_phone);
                            params.put("c_company", lineUdeskInfo.c_company);
                            params.put("nonce", lineUdeskInfo.nonce);
                            params.put("timestamp", lineUdeskInfo.timestamp);
                            params.put("web_token", lineUdeskInfo.web_token);
                            params.put("signature", lineUdeskInfo.sign_str);
                            udeskUrl1 = lineUdeskInfo.url + "&" + CommonUtils.buildQueryString(params);
                        }
                    }
                }else {
                    if(EmptyUtils.isNotEmpty(contactPhone)) {
                        ticketPhone = "1";
                        intent.putExtra("lineName", "线路客服");
                        intent.putExtra("linePhone", contactPhone);
                    }
                }

            }

            // 机票客服
            if(ticketUdeskInfo != null && ticketJiaoCha) {
                // Air-ticket consultation link for separately priced transport; it needs both
                // ticket service info and at least one flight leg.
                HashMap<String,String> ticketParams = new HashMap<>();
                ticketParams.put("c_name", ticketUdeskInfo.c_name);
                ticketParams.put("c_phone", ticketUdeskInfo.c_phone);
                ticketParams.put("c_company", ticketUdeskInfo.c_company);
                ticketParams.put("nonce", ticketUdeskInfo.nonce);
                ticketParams.put("timestamp", ticketUdeskInfo.timestamp);
                ticketParams.put("web_token", ticketUdeskInfo.web_token);
                ticketParams.put("signature", ticketUdeskInfo.sign_str);
                udeskUrl2 = ticketUdeskInfo.url + "&" + CommonUtils.buildQueryString(ticketParams);
            }
        }

        // Both link extras are always set and may be empty strings; CustomerServiceSelectActivity
        // receives whatever subset was filled above.
        intent.putExtra("lineUrl", udeskUrl1);
        intent.putExtra("airTicketUrl", udeskUrl2);

        // The entry is added only for users without the checkPermission right, and only when at
        // least one link or phone exists; isDoubleClick drops a fast second tap on it.
        if(!UserSession.INSTANCE.checkPermission() &&
            (EmptyUtils.isNotEmpty(udeskUrl1) || EmptyUtils.isNotEmpty(udeskUrl2) || TextUtils.equals(ticketPhone, "1"))) {
            toolbar.setRightItems(new Object[] {"在线咨询"});
            toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                @Override
                public void onTitleItemClick(View view, int index) {
                    if(!CommonUtils.isDoubleClick()) {
                        startActivity(intent);
                    }
                }
            });
        }

        // Works out goDepartureDate and backDepartureDate. These stay null without transport, and
        // the age checks then compare against a null date.
        if(ticketData != null) {
            // Package pricing takes dates from trafficInfoData. trafficType 0 to 2 set only the
            // outbound date from departureDate, and trafficType 3 sets only the return date from
            // returnDate, each cut to its first ten characters. Text shorter than ten characters
            // leaves the date null.
            if(valuationTraffic && ticketData.trafficInfoData != null) { // 去程最早时间、返程最早时间
                if((trafficType == 0 || trafficType == 1 || trafficType == 2)
                    && EmptyUtils.isNotEmpty(ticketData.trafficInfoData.departureDate)) {
                    if (ticketData.trafficInfoData.departureDate.length() >= 10) {
                        goDepartureDate = ticketData.trafficInfoData.departureDate.substring(0, 10); // YYYY-MM-dd
                    }
                } else if(trafficType == 3 && EmptyUtils.isNotEmpty(ticketData.trafficInfoData.returnDate)) {
                    if (ticketData.trafficInfoData.returnDate.length() >= 10) {
                        backDepartureDate = ticketData.trafficInfoData.returnDate.substring(0, 10);
                    }
                }
            }else {
                // Separately priced transport takes depDate from whichever leg is a flight; train
                // legs leave their date unset.
                if((ticketData.goData instanceof AirTicketBean)) { // 去程最早时间
                    goDepartureDate = ((AirTicketBean)ticketData.goData).depDate; // YYYY-MM-dd
                }
                if((ticketData.backData instanceof AirTicketBean)) { // 返程最早时间
                    backDepartureDate = ((AirTicketBean)ticketData.backData).depDate;
                }
            }
        }

        initViews();

        // Regeneration replaces the tourists extra. With a draft id, saved persons are merged in;
        // otherwise blank records are created for each price entry.
        if(!isRecommendBigTraffic) {
            wapOrderGuid = getStringExtra("wapOrderGuid");
            personInfos = (ArrayList<TouristOrderDataPersonInfoBean>) getIntent().getSerializableExtra("personInfos");

            // 加载填写订单数据（历史已填数据）
            if(!TextUtils.isEmpty(wapOrderGuid)) {
                loadGroupOrder();
            }else {
                hasUpcomingSales();
            }
        }

        // Runs before the first bindTourist below, which looks up certificate names in this list.
        initCertificateTypes();

        // Asynchronous. The offline flags stay false until the reply arrives and are read only
        // when the paper ticket dialog is submitted.
        isSpecialDestination();

        jumpToOrderInput();

        // 游客数据
        if(EmptyUtils.isNotEmpty(tourists)) {
            // 预填联系人相关信息
            String linkMan = getStringExtra("linkMan");
            String linkPhone = getStringExtra("linkPhone");
            // Contact fields are filled from the linkMan and linkPhone extras only when tourist
            // records exist; the cursor is moved to the end of each field.
            contactEdit.setText(linkMan);
            contactEdit.setSelection(contactEdit.getText().length());
            phoneEdit.setText(linkPhone);
            phoneEdit.setSelection(phoneEdit.getText().length());

            // 获取选择游客RecyclerView
            RecyclerView touristTypeRecyclerView = (RecyclerView) findViewByIdEfficient(R.id.tourist_type_recyclerview);
            touristTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // With no item animator, the frequent notifyItemChanged calls made while typing redraw
            // a tab without a change animation.
            touristTypeRecyclerView.setItemAnimator(null);

            // 获取游客Adapter
            touristAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(R.layout.tour_rourist_type_name_item,
                GroupTouristHolder.class, tourists);
            touristTypeRecyclerView.setAdapter(touristAdapter);
            setText(R.id.tourist_count_text, "共" + tourists.size() + "人");

            // The first record starts selected and bound; onTouristItemClick moves the selection
            // later.
            tourists.get(0).__select = true;

            bindTourist(tourists.get(0), 0);


            touristAdapter.setOnItemClickListener((com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener<Object>) (adapter, view, bean, position) ->
                onTouristItemClick(adapter, view, bean, position));

        }

        // Shows the starting total; nothing happens while groupInfo3 is null.
        refreshTotalPrice();

        // Registers for the onPriceRefresh timeout event; onDestroy unregisters.
        EventBus.getDefault().register(this);

        verifyServiceConnection = new VerifyServiceConnection();
        // The price service binds asynchronously, so verifyPriceService stays null until
        // onServiceConnected; resumeVerifyPrice retries once after a delay for that reason.
        bindService(new Intent(this, VerifyPriceService.class), verifyServiceConnection, BIND_AUTO_CREATE);
        NBSTraceEngine.exitMethod();
    }

    /**
     * 选择游客
     */
    private void onTouristItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter adapter, View view, Object bean, int position) {
        touristIndex = position;
        bindTourist((GroupOrderTouristBean) bean, position);
        for(int k = 0; k < tourists.size(); k++) {
            if(k == position) {
                tourists.get(k).__select = true;
            }else {
                tourists.get(k).__select = false;
            }
        }
        touristAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (!UserSession.INSTANCE.checkPermission() && needRefreshPrice) {
            needRefreshPrice = false;
            final FlagHolder holder = new FlagHolder();
            holder.flag = true;
            onPriceRefresh(holder);
        }
    }

    private boolean initToolbar() {
        for(int k = 0; k < tourists.size(); k ++) {
            GroupOrderTouristBean itemBean = tourists.get(k);
            if(!TextUtils.equals(itemBean.__airTicketSelectType, "0")
                && !TextUtils.equals(itemBean.__airTicketProp, "1")) {
                return true;
            }
        }
        return true;
    }

    /**
     * 加载填写订单数据（历史已填数据）
     */
    private void loadGroupOrder() {
        // Rebuilds tourists from groupInfo3.prices: each price entry yields inputNum records.
        // Saved persons are looked up by price guid through findAndRemovePerson on a copy, so
        // personInfos itself is left as received. Without prices the list ends up empty.
        tourists.clear();
        if(groupInfo3 != null && EmptyUtils.isNotEmpty(groupInfo3.prices)) {
            ArrayList<TouristOrderDataPersonInfoBean> filledTouristInfos = new ArrayList<>();
            if(EmptyUtils.isNotEmpty(personInfos)) {
                filledTouristInfos.addAll(personInfos);
            }

            for (int k = 0; k < groupInfo3.prices.size(); k++) {
                GroupInfoPriceBean priceBean = groupInfo3.prices.get(k);
                for (int i = 0; i < priceBean.inputNum; i++) {
                    TouristOrderDataPersonInfoBean personItemBean = findAndRemovePerson(priceBean.guid, filledTouristInfos);

                    GroupOrderTouristBean touristBean = new GroupOrderTouristBean();
                    // The tab title falls back from name to priceTypeName, then to an empty
                    // string.
                    String name = priceBean.name;
                    if (TextUtils.isEmpty(name)) {
                        if (!TextUtils.isEmpty(priceBean.priceTypeName)) {
                            name = priceBean.priceTypeName;
                        } else {
                            name = "";
                        }
                    }
                    touristBean.__touristTitle = name;
                    touristBean.priceGuid = priceBean.guid;
                    touristBean.__singleRoomPrice = priceBean.singleRoomPrice;
                    touristBean.__tagItems = priceBean.tagItems;
                    touristBean.__tagItemsWidthSingleRoomPrice = priceBean.tagItemsWidthSingleRoomPrice;
                    touristBean.__priceType = priceBean.priceType;

                    touristBean.__promotionStr = priceBean.getPromotionStr();
                    touristBean.__promotion = priceBean.getPromotion();
                    // Per-person amounts divide the entry's totals by getPromotion: a settlement
                    // price of 3000 with a promotion of 3 gives each generated record 1000. The
                    // single-room variant adds the undivided single room price on top, so 1000
                    // plus 200 gives 1200.
                    touristBean.__settlementPrice = priceBean.getSettlementPrice() / priceBean.getPromotion();
                    touristBean.__additionTotalAmount = priceBean.getAdditionTotalAmount() / priceBean.getPromotion();
                    touristBean.__settlementPriceWithSingleRoomPrice = priceBean.getSettlementPrice() / priceBean.getPromotion()
                        + priceBean.getSingleRoomPrice();

                    if (personItemBean != null) {
                        touristBean.name = personItemBean.name;
                        touristBean.phone = personItemBean.phone;
                        // A saved record without an id type falls back to "1", the identity card
                        // code.
                        touristBean.idCardType = !TextUtils.isEmpty(personItemBean.idType)
                            ? personItemBean.idType : "1";
                        touristBean.idNumber = personItemBean.idNo;
                        touristBean.sex = personItemBean.sex;
                        touristBean.remark = personItemBean.remark;

                        // The saved single-room choice is the text "true". It sets both the
                        // boolean read by the toggle and singleRoomDiff, which the price totals
                        // and the odd-adult check read.
                        if (TextUtils.equals(personItemBean.isSingleRoomPrice, "true")) {
                            touristBean.__needBufangcha = true;
                            touristBean.singleRoomDiff = personItemBean.isSingleRoomPrice;
                        }
                    } else {
                        // Seats with no saved person start as blank records with the identity card
                        // type.
                        touristBean.idCardType = "1";
                    }
                    tourists.add(touristBean);
                }
            }
        }
    }

    /**
     * 按团期价格生成游客数据
     */
    private void hasUpcomingSales() {
        // Same generation as loadGroupOrder, without saved persons: inputNum blank records for
        // each price entry, each with id type "1" and per-person prices divided by getPromotion.
        tourists.clear();
        if(groupInfo3 != null && EmptyUtils.isNotEmpty(groupInfo3.prices)) {

            for(GroupInfoPriceBean priceBean : groupInfo3.prices) {
                for (int i = 0; i < priceBean.inputNum; i++) {
                    GroupOrderTouristBean touristBean = new GroupOrderTouristBean();
                    String name = priceBean.name;
                    if(TextUtils.isEmpty(name)) {
                        if(!TextUtils.isEmpty(priceBean.priceTypeName)) {
                            name = priceBean.priceTypeName;
                        }else {
                            name = "";
                        }
                    }
                    touristBean.__touristTitle = name;
                    touristBean.priceGuid = priceBean.guid;
                    touristBean.idCardType = "1";
                    touristBean.__singleRoomPrice = priceBean.singleRoomPrice;
                    touristBean.__tagItems = priceBean.tagItems;
                    touristBean.__tagItemsWidthSingleRoomPrice = priceBean.tagItemsWidthSingleRoomPrice;
                    touristBean.__priceType = priceBean.priceType;

                    touristBean.__promotionStr = priceBean.getPromotionStr();
                    touristBean.__promotion = priceBean.getPromotion();
                    touristBean.__settlementPrice = priceBean.getSettlementPrice() / priceBean.getPromotion();
                    touristBean.__additionTotalAmount = priceBean.getAdditionTotalAmount() / priceBean.getPromotion();
                    touristBean.__settlementPriceWithSingleRoomPrice = priceBean.getSettlementPrice() / priceBean.getPromotion()
                        + priceBean.getSingleRoomPrice();

                    tourists.add(touristBean);
                }
            }
        }
    }


    /**
     * 判断是否为线下车票
     */
    private void isSpecialDestination() {
        // Collects only train legs for the offline-ticket query; flights are never sent. Each item
        // gets type "1" for outbound or "2" for return.
        final List<OfflineTicketBean> offlineTickets = new ArrayList<>();

        if (EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.goData)) { // 去程车票信息
            if (ticketData.goData instanceof TrainTicketBean) {
                TrainTicketBean trainTicketBean = (TrainTicketBean) ticketData.goData;
                OfflineTicketBean ticketData = new OfflineTicketBean();
                // Inside this block the local ticketData is the OfflineTicketBean and hides the
                // field. departureTime joins fromDate and fromTime and strips '-' and ':', so a
                // ten-character date and a five-character time give a twelve-digit string.
                ticketData.departureTime = (trainTicketBean.fromDate + trainTicketBean.fromTime)
                    .replace("-", "").replace(":", "");
                ticketData.fromStation = trainTicketBean.fromStation;
                ticketData.trainNo = trainTicketBean.trainNo;
                ticketData.type = "1";
                offlineTickets.add(ticketData);
            }
        }

        if (EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.backData)) { // 返程车票信息
            if (ticketData.backData instanceof TrainTicketBean) {
                TrainTicketBean trainTicketBean = (TrainTicketBean) ticketData.backData;
                OfflineTicketBean ticketData = new OfflineTicketBean();
                ticketData.departureTime = (trainTicketBean.fromDate + trainTicketBean.fromTime)
                    .replace("-", "").replace(":", "");
                ticketData.fromStation = trainTicketBean.fromStation;
                ticketData.trainNo = trainTicketBean.trainNo;
                ticketData.type = "2";
                offlineTickets.add(ticketData);
            }
        }

        ticketApi.checkOfflineTickets(TAG, offlineTickets, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                List<IsOfflineTicketBean> offlineTicketBeans = (List<IsOfflineTicketBean>) o;
                // Replies are matched by position. The first reply belongs to whichever leg was
                // added first, so a return-only train fills hasOfflineBackTicket from index 0. A
                // second reply, possible only when both legs are trains, belongs to the return
                // train.
                if (offlineTickets.size() > 0 && offlineTicketBeans.size() > 0) {
                    if (TextUtils.equals(offlineTickets.get(0).type, "1")) {
                        hasOfflineGoTicket = offlineTicketBeans.get(0).isOfflineTicket();
                    } else {
                        hasOfflineBackTicket = offlineTicketBeans.get(0).isOfflineTicket();
                    }
                }

                if (offlineTickets.size() > 1 && offlineTicketBeans.size() > 1) {
                    hasOfflineBackTicket = offlineTicketBeans.get(1).isOfflineTicket();
                }
            }

            // On failure both flags stay false, so isOfflineTicketAvailable later refuses paper
            // tickets.
            @Override
            public void onFailure(RequestError e) {

            }
        });
    }

    /**
     * 加载退改签规则
     */
    private void jumpToOrderInput() {
        // A package round trip of flights (goType "0") whose return leg is a flight with cabin
        // data uses one rule text for both legs. Every other case looks up each flight leg on its
        // own; train legs get no rules.
        if(EmptyUtils.isNotEmpty(ticketData) && ticketData.backData != null
            && TextUtils.equals(ticketData.goType, "0")
            && ticketData.backData instanceof AirTicketBean && ticketData.backSeatData instanceof AirTicketCabinBean) {
            AirTicketBean airTicketBackData = (AirTicketBean)ticketData.backData;
            AirTicketCabinBean airTicketBackSeatData = (AirTicketCabinBean)ticketData.backSeatData;

            // For return flightType "1", the rules are built from the cabin's own refund, change
            // and upgrade text without a request, and are written to routeOrderParams at once.
            if(TextUtils.equals(airTicketBackData.flightType, "1")) {
                String sRefundRule = !TextUtils.isEmpty(airTicketBackSeatData.refundSign) ? airTicketBackSeatData.refundSign : "";
                String sChangeRule = !TextUtils.isEmpty(airTicketBackSeatData.changeSign) ? airTicketBackSeatData.changeSign: "";
                String sUpgrading = !TextUtils.isEmpty(airTicketBackSeatData.upgrading) ? airTicketBackSeatData.upgrading: "";
                // Three parts joined by <br/>; a missing part becomes an empty string and the
                // separators remain, so the joined text is never empty.
                goRefundRule = sRefundRule + "<br/>" + sChangeRule + "<br/>" + sUpgrading;
                backRefundRule = goRefundRule;

                if (routeOrderParams != null && routeOrderParams.airTicket != null) {
                    routeOrderParams.airTicket.refundTicketRuleCn_Go = (!TextUtils.isEmpty(goRefundRule) ? goRefundRule : "");
                    routeOrderParams.airTicket.refundTicketRuleCn_Back = (!TextUtils.isEmpty(backRefundRule) ? backRefundRule : "");
                }
            }else {
                // Otherwise a single remote lookup with the outbound leg's data fills both legs.
                loadGoAndBackRefundRules();
            }
        } else {
            loadGoRefundRule();
            loadBackRefundRule();
        }
    }

    /**
     * 获取去程退改签规则
     */
    private void loadGoRefundRule() {
        // Requests the outbound rules with the flight's departure date, airline code, arrival
        // airport, cabin code and departure airport, plus today's date as yyyy-MM-dd.
        if(EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.goData) && ticketData.goData instanceof AirTicketBean) {
            AirTicketBean airTicketGoData = (AirTicketBean) ticketData.goData;
            AirTicketCabinBean airTicketGoSeatData = (AirTicketCabinBean) ticketData.goSeatData;

            if(airTicketGoData != null && airTicketGoSeatData != null) {
                ticketApi.checkAirBackUpdateRule(TAG, airTicketGoData.depDate, airTicketGoData.airlineCode, airTicketGoData.arrAirport,
                    airTicketGoSeatData.cabinCode, airTicketGoData.depAirport, DateUtils2.formatDate(new Date(System.currentTimeMillis())
                        , "yyyy-MM-dd"), new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        AirBackUpdateRuleBean data = (AirBackUpdateRuleBean) o;
                        String sRefundRule = !TextUtils.isEmpty(data.refundRule) ? data.refundRule : "";
                        String sChangeRule = !TextUtils.isEmpty(data.changeRule) ? data.changeRule: "";
                        String sUpgradRule = !TextUtils.isEmpty(data.upgradRule) ? data.upgradRule: "";
                        String sBaggageRule = !TextUtils.isEmpty(data.baggageRule) ? data.baggageRule: "";
                        // The remote reply has four parts (refund, change, upgrade and baggage)
                        // joined by <br/>, one more than the cabin-based text.
                        goRefundRule = sRefundRule + "<br/>" + sChangeRule + "<br/>" + sUpgradRule + "<br/>" + sBaggageRule;
                        // The rules are patched into the request only if initViews created
                        // airTicket; an order with only trains has none and just keeps the field.
                        if (routeOrderParams != null && routeOrderParams.airTicket != null) {
                            routeOrderParams.airTicket.refundTicketRuleCn_Go = (!TextUtils.isEmpty(goRefundRule) ? goRefundRule : "");
                        }
                    }

                    // Failures are ignored, so the rule fields keep whatever they held before.
                    @Override
                    public void onFailure(RequestError e) {

                    }
                });
            }
        }
    }
    /**
     * 获取去程和返程退改签规则
     */
    private void loadGoAndBackRefundRules() {
        // Same request as loadGoRefundRule, made only when goSeatData is a cabin bean; the reply
        // fills the go and back rules with the same text.
        if(EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.goData) && ticketData.goData instanceof AirTicketBean) {
            if(ticketData.goSeatData instanceof AirTicketCabinBean) {
                AirTicketBean airTicketGoData = (AirTicketBean) ticketData.goData;
                AirTicketCabinBean airTicketGoSeatData = (AirTicketCabinBean) ticketData.goSeatData;
                if(airTicketGoData != null && airTicketGoSeatData != null) {
                    ticketApi.checkAirBackUpdateRule(TAG, airTicketGoData.depDate,airTicketGoData.airlineCode,airTicketGoData.arrAirport,
                        airTicketGoSeatData.cabinCode,airTicketGoData.depAirport,DateUtils2.formatDate(new Date(System.currentTimeMillis())
                            ,"yyyy-MM-dd"),new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            AirBackUpdateRuleBean data = (AirBackUpdateRuleBean) o;
                            String sRefundRule = !TextUtils.isEmpty(data.refundRule) ? data.refundRule : "";
                            String sChangeRule = !TextUtils.isEmpty(data.changeRule) ? data.changeRule: "";
                            String sUpgradRule = !TextUtils.isEmpty(data.upgradRule) ? data.upgradRule: "";
                            String sBaggageRule = !TextUtils.isEmpty(data.baggageRule) ? data.baggageRule: "";
                            goRefundRule = sRefundRule + "<br/>" + sChangeRule + "<br/>" + sUpgradRule+ "<br/>" + sBaggageRule;
                            backRefundRule = goRefundRule;
                            if(routeOrderParams != null && routeOrderParams.airTicket != null) {
                                routeOrderParams.airTicket.refundTicketRuleCn_Go = (!TextUtils.isEmpty(goRefundRule) ? goRefundRule : "");
                                routeOrderParams.airTicket.refundTicketRuleCn_Back = (!TextUtils.isEmpty(backRefundRule) ? backRefundRule : "");
                            }
                        }

                        @Override
                        public void onFailure(RequestError e) {

                        }
                    });
                }
            }
        }
    }
    /**
     * 获取返程退改签规则
     */
    private void loadBackRefundRule() {
        // Return-leg version: the same request fields come from backData and backSeatData, and
        // only the back rule and refundTicketRuleCn_Back are written.
        if(EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.backData) && ticketData.backData instanceof AirTicketBean) {
            if(ticketData.backSeatData instanceof AirTicketCabinBean) {
                AirTicketBean airTicketBackData = (AirTicketBean) ticketData.backData;
                AirTicketCabinBean airTicketBackSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                if(airTicketBackData != null && airTicketBackSeatData != null) {
                    ticketApi.checkAirBackUpdateRule(TAG, airTicketBackData.depDate, airTicketBackData.airlineCode, airTicketBackData.arrAirport,
                        airTicketBackSeatData.cabinCode, airTicketBackData.depAirport, DateUtils2.formatDate(new Date(System.currentTimeMillis())
                            , "yyyy-MM-dd"), new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            AirBackUpdateRuleBean data = (AirBackUpdateRuleBean) o;
                            String sRefundRule = !TextUtils.isEmpty(data.refundRule) ? data.refundRule : "";
                            String sChangeRule = !TextUtils.isEmpty(data.changeRule) ? data.changeRule: "";
                            String sUpgradRule = !TextUtils.isEmpty(data.upgradRule) ? data.upgradRule: "";
                            String sBaggageRule = !TextUtils.isEmpty(data.baggageRule) ? data.baggageRule: "";
                            backRefundRule = sRefundRule + "<br/>" + sChangeRule + "<br/>" + sUpgradRule + "<br/>" + sBaggageRule;
                            if (routeOrderParams != null && routeOrderParams.airTicket != null) {
                                routeOrderParams.airTicket.refundTicketRuleCn_Back = (!TextUtils.isEmpty(backRefundRule) ? backRefundRule : "");
                            }
                        }
                        @Override
                        public void onFailure(RequestError e) {
                        }
                    });
                }
            }
        }
    }

    // 初始化证件类型信息
    private void initCertificateTypes() {
        // The array is sized for the three entries added below. The dialog lists these names, and
        // index k maps to certificateTypes.get(k).code.
        certificateTypeNames = new String[3];

        IDCardBean identityCard = new IDCardBean();
        identityCard.name = "身份证";
        identityCard.code = "1";
        certificateTypes.add(identityCard);

        IDCardBean passport = new IDCardBean();
        passport.name = "护照";
        passport.code = "2";
        certificateTypes.add(passport);

        IDCardBean others = new IDCardBean();
        others.name = "其他";
        others.code = "9";
        certificateTypes.add(others);

        for (int k = 0; k < certificateTypes.size(); k++) {
            certificateTypeNames[k] = certificateTypes.get(k).name;
        }

    }

    // 绑定游客信息
    private void bindTourist(final GroupOrderTouristBean itemBean, final int position) {
        // Points the one shared form at a single record: every field is refilled from itemBean,
        // and every listener is rebuilt to write into it, so edits always land in the bound
        // record. The required markers are set first because they depend on its trip choices.
        updateNameMarks(itemBean);

        // 游客身份
        setText(R.id.tourist_intro_text, itemBean.__touristTitle);

        // 游客姓名
        final EditText nameEdit = (EditText) findViewByIdEfficient(R.id.tourist_name_edt);
        // The previous record's watcher is kept in the view tag and removed here. Without this
        // step, typing would also overwrite the name of every record bound earlier.
        if (nameEdit.getTag() != null && nameEdit.getTag() instanceof TextWatcher) {
            nameEdit.removeTextChangedListener((TextWatcher) nameEdit.getTag());
        }
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (touristIndex == 0) {
                    itemBean.name = s.toString().trim();
                    updateTouristStatus(itemBean, position);
                } else {
                    itemBean.name = s.toString().trim();
                    updateTouristStatus(itemBean, position);
                }
            }
        };
        // The watcher is attached before setText, so the refill itself fires afterTextChanged and
        // reruns updateTouristStatus for this record; every bind therefore refreshes the record's
        // completion flag.
        nameEdit.addTextChangedListener(nameWatcher);
        nameEdit.setTag(nameWatcher);
        nameEdit.setText(!TextUtils.isEmpty(itemBean.name) ? itemBean.name : "");
        // Cursor at the end of the refilled text.
        nameEdit.setSelection(nameEdit.getText().toString().length());

        // 游客性别
        RadioGroup genderGroup = (RadioGroup) findViewByIdEfficient(R.id.radio_group);
        // The listener is replaced before a button is checked below, so the check writes the sex
        // code into this record through onGenderChecked.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onGenderChecked(itemBean, group, checkedId);
        });
        if (TextUtils.equals("1", itemBean.sex)) {
            ((RadioButton) findViewByIdEfficient(R.id.radiobtn1)).setChecked(true);
        } else if (TextUtils.equals("2", itemBean.sex)) {
            ((RadioButton) findViewByIdEfficient(R.id.radiobtn2)).setChecked(true);
        } else {
            ((RadioButton) findViewByIdEfficient(R.id.radiobtn1)).setChecked(true);
            // An unset or unknown sex defaults to "1" and the first button is checked.
            itemBean.sex = "1";
        }

        // 证件类型
        TextView certificateTar = (TextView) findViewByIdEfficient(R.id.choose_certificate_type);
        if (EmptyUtils.isNotEmpty(certificateTypes)) {
            for (IDCardBean iIDCardBean : certificateTypes) {
                if (TextUtils.equals(itemBean.idCardType, iIDCardBean.code)) {
                    certificateTar.setText(iIDCardBean.name);
                    break;
                }
            }
        }
        // An empty type is set to identity card, both in the record and in the label.
        if (TextUtils.isEmpty(itemBean.idCardType)) {
            itemBean.idCardType = "1";
            certificateTar.setText("身份证");
        }
        // The birthday row shows only for passport ("2") and other ("9"); for identity cards the
        // checks take the birth date from the number through extractBirthDate.
        if (TextUtils.equals("2", itemBean.idCardType) || TextUtils.equals("9", itemBean.idCardType)) {
            setVisibility(R.id.birthday_layout, View.VISIBLE);
            setVisibility(R.id.birthday_line, View.VISIBLE);
        }else {
            setVisibility(R.id.birthday_layout, View.GONE);
            setVisibility(R.id.birthday_line, View.GONE);
        }
        // The certificate dialog gets this record and position, so the chosen type is written back
        // here.
        certificateTar.setOnClickListener(v -> showCertificateTypeDialog(itemBean, certificateTar, position, v));

        // 证件号码
        final EditText certificateNoEdit = (EditText) findViewByIdEfficient(R.id.certificate_no);
        // Same tag-based watcher swap as the name field, so only the current record receives the
        // number.
        if (certificateNoEdit.getTag() != null && certificateNoEdit.getTag() instanceof TextWatcher) {
            certificateNoEdit.removeTextChangedListener((TextWatcher) certificateNoEdit.getTag());
        }
        certificateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                itemBean.idNumber = certificateNoEdit.getText().toString().trim();
                updateTouristStatus(itemBean, position);
            }
        };
        certificateNoEdit.addTextChangedListener(certificateWatcher);
        certificateNoEdit.setTag(certificateWatcher);
        // Setting the text triggers the watcher above, so the number's validity is checked again
        // on every bind.
        certificateNoEdit.setText(!TextUtils.isEmpty(itemBean.idNumber) ? itemBean.idNumber : "");
        certificateNoEdit.setSelection(certificateNoEdit.getText().toString().length());

        /*
         * 是否支持识别证件
         *
         * 证件类型如果不是身份证或护照，则不需要显示识别图片的按钮
         */
        if (TextUtils.equals("1", itemBean.idCardType)) {
            setVisibility(R.id.btn_camera, View.VISIBLE);
        } else if (TextUtils.equals("2", itemBean.idCardType)) {
            setVisibility(R.id.btn_camera, View.VISIBLE);
        }else {
            setVisibility(R.id.btn_camera, View.GONE);
        }
        findViewByIdEfficient(R.id.btn_camera).setOnClickListener(v -> {
            onCertificateCameraClick(itemBean, v);
        });

        // 游客手机号
        final EditText phoneEdit = (EditText) findViewByIdEfficient(R.id.tourist_phone_edt);
        // Same watcher swap for the tourist's own phone; an empty phone is allowed, and a
        // non-empty one must pass isMobileSimple.
        if (phoneEdit.getTag() != null && phoneEdit.getTag() instanceof TextWatcher) {
            phoneEdit.removeTextChangedListener((TextWatcher) phoneEdit.getTag());
        }
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (touristIndex == 0) {
                    itemBean.phone = s.toString().trim();
                    updateTouristStatus(itemBean, position);
                } else {
                    itemBean.phone = s.toString().trim();
                    updateTouristStatus(itemBean, position);
                }
            }
        };
        phoneEdit.addTextChangedListener(phoneWatcher);
        phoneEdit.setTag(phoneWatcher);
        phoneEdit.setText(!TextUtils.isEmpty(itemBean.phone) ? itemBean.phone : "");
        phoneEdit.setSelection(phoneEdit.getText().toString().length());

        // 生日
        final TextView birthdayText = (TextView) findViewByIdEfficient(R.id.birthday_text);
        // The picker writes the birthday into this record, then reruns status and total.
        birthdayText.setOnClickListener(v -> showBirthdayPicker(birthdayText, itemBean, position, v));
        birthdayText.setText(!TextUtils.isEmpty(itemBean.birthday) ? itemBean.birthday : "");

        // 游客备注
        final EditText remarkEdit = (EditText) findViewByIdEfficient(R.id.remark_edt);
        // The remark watcher only stores text; remarks have no effect on completion or price.
        if (remarkEdit.getTag() != null && remarkEdit.getTag() instanceof TextWatcher) {
            remarkEdit.removeTextChangedListener((TextWatcher) remarkEdit.getTag());
        }
        remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                itemBean.remark = remarkEdit.getText().toString().trim();
            }
        };
        remarkEdit.addTextChangedListener(remarkWatcher);
        remarkEdit.setTag(remarkWatcher);
        remarkEdit.setText(!TextUtils.isEmpty(itemBean.remark) ? itemBean.remark : "");
        remarkEdit.setSelection(remarkEdit.getText().toString().length());


        // 单房差
        double priceDouble = 0;
        // The single-room price arrives as text. Empty or unparsable text leaves 0, and the
        // single-room row is then hidden for this record.
        if (!TextUtils.isEmpty(itemBean.__singleRoomPrice)) {
            try {
                priceDouble = Double.parseDouble(itemBean.__singleRoomPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (priceDouble > 0) {
            setVisibility(R.id.bfc_devider, View.VISIBLE);
            setVisibility(R.id.bfc_layout, View.VISIBLE);

            TextView bfcBtn = (TextView) findViewByIdEfficient(R.id.choose_fangcha);
            Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_checked);
            Drawable ud = ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_unchecked);
            // The row's icon and singleRoomDiff follow the boolean on every bind, so
            // singleRoomDiff reads "true" or "false" once the row has been shown.
            if (itemBean.__needBufangcha) {
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                bfcBtn.setCompoundDrawables(d, null, null, null);
                itemBean.singleRoomDiff = "" + itemBean.__needBufangcha;
            } else {
                ud.setBounds(0, 0, ud.getMinimumWidth(), ud.getMinimumHeight());
                bfcBtn.setCompoundDrawables(ud, null, null, null);
                itemBean.singleRoomDiff = "" + itemBean.__needBufangcha;
            }
            // Both drawables are handed to the toggle so it can swap the icon without looking them
            // up again.
            bfcBtn.setOnClickListener(v -> toggleSingleRoomDiff(itemBean, d, bfcBtn, ud, v));
        } else {
            setVisibility(R.id.bfc_devider, View.GONE);
            setVisibility(R.id.bfc_layout, View.GONE);
        }

        // 交通选择
        if (itemBean.__tripGo) {
            // The trip icons reflect this record's own __tripGo and __tripBack flags.
            setImageViewResource(R.id.go_trip_image, R.drawable.tour_icon_checked);
        } else {
            setImageViewResource(R.id.go_trip_image, R.drawable.tour_icon_unchecked);
        }
        if (itemBean.__tripBack) {
            setImageViewResource(R.id.back_trip_image, R.drawable.tour_icon_checked);
        } else {
            setImageViewResource(R.id.back_trip_image, R.drawable.tour_icon_unchecked);
        }
        if (ticketData != null) {
            // Package pricing shows one fixed round-trip row and no return row.
            if (valuationTraffic) {
                setText(R.id.go_trip_text, "往返");
                setVisibility(R.id.go_trip_layout, View.VISIBLE);
                setVisibility(R.id.back_trip_layout, View.GONE);
            }else {
                // 往返一套时只显示一个选项
                if(TextUtils.equals(ticketData.goType, "0")) {
                    // goType "0" is one combined round trip: a single round-trip row, shown only
                    // when a return leg exists.
                    setText(R.id.go_trip_text, "往返");
                    if(ticketData.backData != null) {
                        setVisibility(R.id.go_trip_layout, View.VISIBLE);
                    }else {
                        setVisibility(R.id.go_trip_layout, View.GONE);
                    }
                    setVisibility(R.id.back_trip_layout, View.GONE);
                }else {
                    // Separate legs: each leg gets its own row when its data is present.
                    setText(R.id.go_trip_text, "去程");
                    if(ticketData.goData != null) {
                        setVisibility(R.id.go_trip_layout, View.VISIBLE);
                    }else {
                        setVisibility(R.id.go_trip_layout, View.GONE);
                    }
                    if(ticketData.backData != null) {
                        setVisibility(R.id.back_trip_layout, View.VISIBLE);
                    }else {
                        setVisibility(R.id.back_trip_layout, View.GONE);
                    }
                }
            }
        }else {
            // Without transport, the whole trip section and its divider are hidden.
            setVisibility(R.id.trip_layout, View.GONE);
            setVisibility(R.id.trip_divider, View.GONE);
        }
        // The trip rows are wired only for separately priced transport, each time with the current
        // record.
        if (!valuationTraffic) {
            findViewByIdEfficient(R.id.go_trip_layout).setOnClickListener(v -> onGoTripClick(itemBean, v));
            findViewByIdEfficient(R.id.back_trip_layout).setOnClickListener(v -> onBackTripClick(itemBean, v));
        }
    }

    /**
     * Maps the two radio buttons to sex codes "1" and "2"; any other id leaves sex unchanged.
     */
    private static void onGenderChecked(GroupOrderTouristBean itemBean, RadioGroup group, int checkedId) {
        if (checkedId == R.id.radiobtn1) {
            itemBean.sex = "1";
        } else if (checkedId == R.id.radiobtn2) {
            itemBean.sex = "2";
        }
    }

    /**
     * Lists certificateTypeNames; a fast second tap is ignored by isDoubleClick.
     */
    private void showCertificateTypeDialog(GroupOrderTouristBean itemBean, TextView certificateTar, int position, View v) {
        if (!CommonUtils.isDoubleClick()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("选择证件类型");
            dialog.setItems(certificateTypeNames, (di, which) -> {
                onCertificateTypeChosen(itemBean, certificateTar, position, di, which);
            });
            dialog.show();
        }
    }

    /**
     * Copies the chosen code into the record and into selectedCertificateType, then updates the
     * same camera and birthday rows bindTourist controls, so the form matches the new type without
     * a rebind.
     */
    private void onCertificateTypeChosen(GroupOrderTouristBean itemBean, TextView certificateTar, int position, DialogInterface di, int which) {
        if (EmptyUtils.isNotEmpty(certificateTypes)) {
            itemBean.idCardType = certificateTypes.get(which).code;
            selectedCertificateType = itemBean.idCardType;
            certificateTar.setText(certificateTypeNames[which]);

            if (TextUtils.equals("1", itemBean.idCardType)) {
                setVisibility(R.id.btn_camera, View.VISIBLE);
            } else if (TextUtils.equals("2", itemBean.idCardType)) {
                setVisibility(R.id.btn_camera, View.VISIBLE);
            }else {
                setVisibility(R.id.btn_camera, View.GONE);
            }

            if (TextUtils.equals("2", itemBean.idCardType) || TextUtils.equals("9", itemBean.idCardType)) {
                setVisibility(R.id.birthday_layout, View.VISIBLE);
                setVisibility(R.id.birthday_line, View.VISIBLE);
            }else {
                setVisibility(R.id.birthday_layout, View.GONE);
                setVisibility(R.id.birthday_line, View.GONE);
            }

            // Completion is recomputed because the rules for the number and the birthday depend on
            // the type.
            updateTouristStatus(itemBean, position);

            refreshTotalPrice();
        }
    }

    /**
     * Opens the ID-front picker for type "1" and the passport picker for "2"; other types do
     * nothing. Both pass touristIndex so the result fills the current record.
     */
    private void onCertificateCameraClick(GroupOrderTouristBean itemBean, View v) {
        if (!CommonUtils.isDoubleClick()) {
            if (TextUtils.equals("1", itemBean.idCardType)) {
                weekdayName(touristIndex);
            } else if (TextUtils.equals("2", itemBean.idCardType)) {
                openPassportPhotoPicker(touristIndex);
            }
        }
    }

    /**
     * The picker opens at today unless the current text splits into year-month-day numbers. In
     * that case it starts at that date, with the month shifted down by one for the picker's
     * zero-based months. Empty or malformed text ends in the catch and keeps today.
     */
    private void showBirthdayPicker(TextView birthdayText, GroupOrderTouristBean itemBean, int position, View v) {
        if (CommonUtils.isDoubleClick()) return;
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
            (view, year, month, dayOfMonth) -> onBirthdaySet(calendar, birthdayText, itemBean, position, view, year, month, dayOfMonth),
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        try {
            String date = birthdayText.getText().toString().trim();
            String[] dates = date.split("-");
            datePickerDialog.updateDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dates after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Writes the picked date back as yyyy-MM-dd, then reruns status and total. The month arrives
     * zero-based, as Calendar.MONTH also expects.
     */
    private void onBirthdaySet(Calendar calendar, TextView birthdayText, GroupOrderTouristBean itemBean, int position, DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        birthdayText.setText(DateUtils2.formatDate(calendar.getTime(), "yyyy-MM-dd"));
        itemBean.birthday = birthdayText.getText().toString();
        updateTouristStatus(itemBean, position);
        refreshTotalPrice();
    }

    /**
     * Flips the single-room choice; a second tap within 200 ms is dropped. The price totals read
     * the text singleRoomDiff, so it is updated along with the icon before the total is
     * recomputed.
     */
    private void toggleSingleRoomDiff(GroupOrderTouristBean itemBean, Drawable d, TextView bfcBtn, Drawable ud, View v) {
        if (CommonUtils.isRapidClick(200)) {
            return;
        }
        itemBean.__needBufangcha = !itemBean.__needBufangcha;
        if (itemBean.__needBufangcha) {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            bfcBtn.setCompoundDrawables(d, null, null, null);
            itemBean.singleRoomDiff = "" + itemBean.__needBufangcha;
        } else {
            ud.setBounds(0, 0, ud.getMinimumWidth(), ud.getMinimumHeight());
            bfcBtn.setCompoundDrawables(ud, null, null, null);
            itemBean.singleRoomDiff = "" + itemBean.__needBufangcha;
        }
        refreshTotalPrice();
    }

    /**
     * Toggles the outbound leg, or the whole combined round trip, for the bound record while
     * keeping the seat counters in step. Deselecting returns a seat; selecting takes one only if
     * seats remain and the 9-passenger limit allows. The select-type codes are then recomputed per
     * transport kind: "1" outbound only, "2" return only, "3" both, "0" none.
     */
    private void onGoTripClick(GroupOrderTouristBean itemBean, View v) {
        if (CommonUtils.isRapidClick(200)) {
            return;
        }
        // Separate legs give back only the outbound seat; a combined round trip (goType "0" or
        // package pricing) returns a seat on each counter.
        if (itemBean.__tripGo) { // 准备取消选中
            if(!ticketData.isValuationTraffic && !TextUtils.equals(ticketData.goType, "0")) {
                ticketData.goTicketRemainCount++;
            }else {
                ticketData.goTicketRemainCount++;
                ticketData.backTicketRemainCount++;
            }
        } else { // 准备去程选中
            // No seats left: goType "2" gets a ticket-shortage message and any other type a
            // cabin-shortage message, and nothing changes.
            if (ticketData.goTicketRemainCount <= 0) {
                if(TextUtils.equals(ticketData.goType, "2")) {
                    showToast("余票不足");
                }else {
                    showToast("舱位不足");
                }
                return;
            }
            // For separate legs only the go counter changes here. A flight is also held to the
            // 9-person cap first, while a train outbound ("2") is only decremented.
            if(!ticketData.isValuationTraffic && !TextUtils.equals(ticketData.goType, "0")) {
                if(TextUtils.equals(ticketData.goType, "1")) {
                    if(ticketData.goTicketCount - ticketData.goTicketRemainCount >= 9) {
                        showToast("机票不能超过9人");
                        return;
                    }
                    ticketData.goTicketRemainCount--;
                }else {
                    ticketData.goTicketRemainCount--;
                }
            }else {
                // Combined round trip: the 9-person cap uses the outbound counters and is waived
                // when the outbound flight's flightType is "1". For example, with goTicketCount 12
                // and 3 remaining, nine are already taken, so a tenth is refused.
                String type = "";
                if(ticketData.goData instanceof AirTicketBean) {
                    type = ((AirTicketBean)ticketData.goData).flightType;
                }
                if(ticketData.goTicketCount - ticketData.goTicketRemainCount >= 9
                    && !TextUtils.equals(type, "1")) {
                    showToast("机票不能超过9人");
                    return;
                }
                ticketData.goTicketRemainCount--;
                ticketData.backTicketRemainCount--;
            }
        }
        // The selection flips only after the counters were adjusted; every early return above
        // leaves both unchanged.
        itemBean.__tripGo = !itemBean.__tripGo;
        if (itemBean.__tripGo) {

            if (ticketData != null) {
                // Separate legs: the pair of goType and backType decides which code carries the
                // outbound choice.
                if(!ticketData.isValuationTraffic && !TextUtils.equals(ticketData.goType, "0")) {
                    // Two flights: outbound plus return is air "3", outbound alone air "1", and no
                    // train code.
                    if(TextUtils.equals(ticketData.goType, "1")
                        && TextUtils.equals(ticketData.backType, "1")) {
                        if(itemBean.__tripBack) {
                            itemBean.__airTicketSelectType = "3";
                            itemBean.__trainTicketSelectType = "0";
                        }else {
                            itemBean.__airTicketSelectType = "1";
                            itemBean.__trainTicketSelectType = "0";
                        }
                    }else if(TextUtils.equals(ticketData.goType, "2")
                        && TextUtils.equals(ticketData.backType, "2")) {
                        // Two trains: the same pattern on the train code.
                        if(itemBean.__tripBack) {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "3";
                        }else {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "1";
                        }
                    }else if(TextUtils.equals(ticketData.goType, "1")
                        && TextUtils.equals(ticketData.backType, "2")) {
                        // Outbound flight, return train: the flight code becomes "1", and the
                        // train code is "2" only if the return is also ticked.
                        if(itemBean.__tripBack) {
                            itemBean.__airTicketSelectType = "1";
                            itemBean.__trainTicketSelectType = "2";
                        }else {
                            itemBean.__airTicketSelectType = "1";
                            itemBean.__trainTicketSelectType = "0";
                        }
                    }else if(TextUtils.equals(ticketData.goType, "2")
                        && TextUtils.equals(ticketData.backType, "1")) {
                        // Outbound train, return flight: the train code becomes "1", and the
                        // flight code is "2" only if the return is also ticked.
                        if(itemBean.__tripBack) {
                            itemBean.__airTicketSelectType = "2";
                            itemBean.__trainTicketSelectType = "1";
                        }else {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "1";
                        }
                    }
                }else {
                    // Combined round trip: selecting marks both flight legs as "3", with no train.
                    itemBean.__airTicketSelectType = "3";
                    itemBean.__trainTicketSelectType = "0";
                }
            }
            setImageViewResource(R.id.go_trip_image, R.drawable.tour_icon_checked);
        } else {
            // On deselect, each code falls back to what the return choice still covers; for
            // example, two flights with the return still ticked become air "2".
            if (ticketData != null) {
                if(!ticketData.isValuationTraffic && !TextUtils.equals(ticketData.goType, "0")) {
                    if(TextUtils.equals(ticketData.goType, "1")
                        && TextUtils.equals(ticketData.backType, "1")) {
                        if(itemBean.__tripBack) {
                            itemBean.__airTicketSelectType = "2";
                            itemBean.__trainTicketSelectType = "0";
                        }else {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "0";
                        }
                    }else if(TextUtils.equals(ticketData.goType, "2")
                        && TextUtils.equals(ticketData.backType, "2")) {
                        if(itemBean.__tripBack) {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "2";
                        }else {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "0";
                        }
                    }else if(TextUtils.equals(ticketData.goType, "1")
                        && TextUtils.equals(ticketData.backType, "2")) {
                        if(itemBean.__tripBack) {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "2";
                        }else {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "0";
                        }
                    }else if(TextUtils.equals(ticketData.goType, "2")
                        && TextUtils.equals(ticketData.backType, "1")) {
                        if(itemBean.__tripBack) {
                            itemBean.__airTicketSelectType = "2";
                            itemBean.__trainTicketSelectType = "0";
                        }else {
                            itemBean.__airTicketSelectType = "0";
                            itemBean.__trainTicketSelectType = "0";
                        }
                    }
                }else {
                    itemBean.__airTicketSelectType = "0";
                    itemBean.__trainTicketSelectType = "0";
                }
            }
            setImageViewResource(R.id.go_trip_image, R.drawable.tour_icon_unchecked);
        }
        // Markers, total and tab are refreshed because required fields and prices depend on the
        // trip choice.
        updateNameMarks(itemBean);
        refreshTotalPrice();
        touristAdapter.notifyItemChanged(touristIndex);
    }

    /**
     * Return-leg version of onGoTripClick: it only changes backTicketRemainCount, applies the
     * 9-person cap when the return is a flight ("1"), and recomputes the same select-type codes.
     * bindTourist hides the return row for combined round trips and package pricing.
     */
    private void onBackTripClick(GroupOrderTouristBean itemBean, View v) {
        if (CommonUtils.isRapidClick(200)) {
            return;
        }
        if (itemBean.__tripBack) { // 取消返程
            ticketData.backTicketRemainCount++;
        } else { // 返程选中
            // No return seats: backType "2" gets the ticket message and any other type the cabin
            // message, with no change.
            if (ticketData.backTicketRemainCount <= 0) {
                if(TextUtils.equals(ticketData.backType, "2")) {
                    showToast("余票不足");
                }else {
                    showToast("舱位不足");
                }
                return;
            }
            if(TextUtils.equals(ticketData.backType, "1")) {
                // backTicketCount minus the remaining count is the number already taken; at 9,
                // another flight passenger is refused.
                if(ticketData.backTicketCount - ticketData.backTicketRemainCount >= 9) {
                    showToast("机票不能超过9人");
                    return;
                }
                ticketData.backTicketRemainCount--;
            }else {
                ticketData.backTicketRemainCount--;
            }
        }
        // Flips only after the counter was adjusted, so an early return leaves both in step.
        itemBean.__tripBack = !itemBean.__tripBack;
        if (itemBean.__tripBack) {
            if (ticketData != null) {
                // Codes as in onGoTripClick: for example, a return flight alone gives air "2", and
                // with outbound also ticked gives "3".
                if(TextUtils.equals(ticketData.goType, "1")
                    && TextUtils.equals(ticketData.backType, "1")) {
                    if(itemBean.__tripGo) {
                        itemBean.__airTicketSelectType = "3";
                        itemBean.__trainTicketSelectType = "0";
                    }else {
                        itemBean.__airTicketSelectType = "2";
                        itemBean.__trainTicketSelectType = "0";
                    }
                }else if(TextUtils.equals(ticketData.goType, "2")
                    && TextUtils.equals(ticketData.backType, "2")) {
                    if(itemBean.__tripGo) {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "3";
                    }else {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "2";
                    }
                }else if(TextUtils.equals(ticketData.goType, "1")
                    && TextUtils.equals(ticketData.backType, "2")) {
                    if(itemBean.__tripGo) {
                        itemBean.__airTicketSelectType = "1";
                        itemBean.__trainTicketSelectType = "2";
                    }else {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "2";
                    }
                }else if(TextUtils.equals(ticketData.goType, "2")
                    && TextUtils.equals(ticketData.backType, "1")) {
                    if(itemBean.__tripGo) {
                        itemBean.__airTicketSelectType = "2";
                        itemBean.__trainTicketSelectType = "1";
                    }else {
                        itemBean.__airTicketSelectType = "2";
                        itemBean.__trainTicketSelectType = "0";
                    }
                }
            }

            setImageViewResource(R.id.back_trip_image, R.drawable.tour_icon_checked);
        } else {
            if (ticketData != null) {
                // Deselecting the return leaves only what the outbound choice still covers, for
                // example air "1" for two flights with outbound ticked.
                if(TextUtils.equals(ticketData.goType, "1")
                    && TextUtils.equals(ticketData.backType, "1")) {
                    if(itemBean.__tripGo) {
                        itemBean.__airTicketSelectType = "1";
                        itemBean.__trainTicketSelectType = "0";
                    }else {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "0";
                    }
                }else if(TextUtils.equals(ticketData.goType, "2")
                    && TextUtils.equals(ticketData.backType, "2")) {
                    if(itemBean.__tripGo) {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "1";
                    }else {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "0";
                    }
                }else if(TextUtils.equals(ticketData.goType, "1")
                    && TextUtils.equals(ticketData.backType, "2")) {
                    if(itemBean.__tripGo) {
                        itemBean.__airTicketSelectType = "1";
                        itemBean.__trainTicketSelectType = "0";
                    }else {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "0";
                    }
                }else if(TextUtils.equals(ticketData.goType, "2")
                    && TextUtils.equals(ticketData.backType, "1")) {
                    if(itemBean.__tripGo) {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "1";
                    }else {
                        itemBean.__airTicketSelectType = "0";
                        itemBean.__trainTicketSelectType = "0";
                    }
                }
            }
            setImageViewResource(R.id.back_trip_image, R.drawable.tour_icon_unchecked);
        }
        updateNameMarks(itemBean);
        refreshTotalPrice();
    }

    /**
     * 更新（xing）标签（必填标签，如姓名，性别等）
     *
     * @param itemBean
     */
    private void updateNameMarks(GroupOrderTouristBean itemBean) {
        // Identity fields get a required marker only when the record takes separately priced
        // transport; name and gender are always marked. INVISIBLE keeps the markers' space in the
        // layout.
        if (EmptyUtils.isNotEmpty(ticketData) && (itemBean.__tripGo || itemBean.__tripBack) && !ticketData.isValuationTraffic) {
            setVisibility(R.id.name_xing_text, View.VISIBLE);
            setVisibility(R.id.gender_xing_text, View.VISIBLE);
            setVisibility(R.id.choose_certificate_xing_text, View.VISIBLE);
            setVisibility(R.id.certificate_no_xing_text, View.VISIBLE);
            setVisibility(R.id.birthday_xing_text, View.VISIBLE);
        }else {
            setVisibility(R.id.name_xing_text, View.VISIBLE);
            setVisibility(R.id.gender_xing_text, View.VISIBLE);
            setVisibility(R.id.choose_certificate_xing_text, View.INVISIBLE);
            setVisibility(R.id.certificate_no_xing_text, View.INVISIBLE);
            setVisibility(R.id.birthday_xing_text, View.INVISIBLE);
        }
    }

    /**
     * 校验游客信息
     */
    private boolean validateTourists() {
        // Returns false for an empty list.
        if (tourists.size() == 0) {
            return false;
        }

        // Builds a set of type_number keys from the last record to the first. Each key seen again
        // stores that record's number in repeatNumer, so it ends holding the lowest-index
        // duplicate. A map smaller than the list means some key repeated; a blank number gives an
        // empty repeatNumer, which the checks below ignore.
        String repeatNumer = "";
        HashMap<String, String> idNumMap = new HashMap<>();
        for (int k = tourists.size() - 1; k >= 0; k--) {
            GroupOrderTouristBean touristBean = tourists.get(k);
            String idStr = touristBean.idCardType + "_" + touristBean.idNumber;
            if (!idNumMap.containsKey(idStr)) {
                idNumMap.put(idStr, "");
            } else {
                repeatNumer = touristBean.idNumber;
            }
        }

        // The shown record is checked first so its message comes first; true there means a message
        // was already shown.
        if (checkTouristForm(idNumMap, repeatNumer)) {
            return false;
        }

        for (int k = 0; k < tourists.size(); k++) {
            GroupOrderTouristBean touristBean = tourists.get(k);

            // Any other incomplete record becomes current and is bound into the form, and
            // checkTouristForm then runs on it only to show the specific message.
            if (k != touristIndex) { // 非当前查看游客
                if (!isTouristComplete(touristBean)) {
                    touristIndex = k;
                    for(int i = 0; i < tourists.size(); i ++) {
                        if(i == k) {
                            tourists.get(i).__select = true;
                        }else {
                            tourists.get(i).__select = false;
                        }
                    }
                    touristAdapter.notifyDataSetChanged();
                    bindTourist(touristBean, k);
                    checkTouristForm(idNumMap, repeatNumer);
                    return false;
                }
            }
            // Catches duplicate numbers on records other than the shown one, which
            // checkTouristForm above did not look at.
            if (idNumMap.size() < tourists.size() && EmptyUtils.isNotEmpty(repeatNumer)
                && TextUtils.equals(touristBean.idNumber, repeatNumer)) {
                showToast("证件号" + repeatNumer + "被重复使用");
                return false;
            }
        }
        return true;
    }

    /**
     * 当前查看游客的表单校验
     *
     * @param idNumMap
     * @param repeatNumer
     */
    private boolean checkTouristForm(HashMap<String, String> idNumMap, String repeatNumer) {
        // Checks only the record at touristIndex and returns true after showing the first problem,
        // false when all pass. Order: name; phone format if given; identity number; duplicate
        // number; birthday for passport or other with transport; then the under-2 check against
        // each chosen flight leg's departure date.
        if (touristIndex < tourists.size()) {
            GroupOrderTouristBean touristBean = tourists.get(touristIndex);
            if (TextUtils.isEmpty(touristBean.name)) {
                showToast("请补全游客姓名！");
                return true;
            }
            // A tourist phone is optional; only a non-empty one is checked.
            if(!TextUtils.isEmpty(touristBean.phone) && !RegexUtils.isMobileSimple(touristBean.phone)) {
                showToast("请输入有效的游客手机号码！");
                return true;
            }

            // 证件类型
            if(EmptyUtils.isNotEmpty(ticketData) && (touristBean.__tripGo || touristBean.__tripBack)
                && !ticketData.isValuationTraffic) {
                // With separately priced transport, the number is required; identity cards must
                // also pass isValidIdCard on the upper-cased number.
                if(TextUtils.equals(touristBean.idCardType, "1")) {
                    if (TextUtils.isEmpty(touristBean.idNumber)
                        || !CommonUtils.isValidIdCard(touristBean.idNumber.toUpperCase())) {
                        showToast("请输入有效的游客证件号！");
                        return true;
                    }
                }else {
                    if(TextUtils.isEmpty(touristBean.idNumber)) {
                        showToast("请补全游客证件号！");
                        return true;
                    }
                }
            } else {
                // Without transport, the number may stay empty, but an identity number that is
                // entered must still be valid.
                if(TextUtils.equals(touristBean.idCardType, "1")) {
                    if(!TextUtils.isEmpty(touristBean.idNumber)
                        && !CommonUtils.isValidIdCard(touristBean.idNumber.toUpperCase())) {
                        showToast("请输入有效的游客证件号！");
                        return true;
                    }
                }
            }
            if (idNumMap.size() < tourists.size() && EmptyUtils.isNotEmpty(repeatNumer)
                && TextUtils.equals(touristBean.idNumber, repeatNumer)) {
                showToast("证件号" + repeatNumer + "被重复使用");
                return true;
            }

            // A birthday is required only for passport and other types with separately priced
            // transport, matching the birthday row shown in bindTourist.
            if (EmptyUtils.isNotEmpty(ticketData) && !ticketData.isValuationTraffic) {
                if ((touristBean.__tripGo || touristBean.__tripBack)) {
                    if (TextUtils.equals("2", touristBean.idCardType) || TextUtils.equals("9", touristBean.idCardType)) {
                        if(TextUtils.isEmpty(touristBean.birthday)) {
                            showToast("请选择出生日期！");
                            return true;
                        }
                    }
                }
            }

            // 婴儿不能预订机票
            String brithday = "";
            // The birth date comes from a valid identity number, or from the birthday field for
            // passport and other. Dashes are stripped before comparing. Air select "1" and "3"
            // compare with the outbound date, and "2" with the return date.
            if (TextUtils.equals("1", touristBean.idCardType) && !TextUtils.isEmpty(touristBean.idNumber)
                && CommonUtils.isValidIdCard(touristBean.idNumber.toUpperCase())) {
                brithday = CommonUtils.extractBirthDate(touristBean.idNumber);
            } else if (TextUtils.equals("2", touristBean.idCardType) || TextUtils.equals("9", touristBean.idCardType)) {
                brithday = touristBean.birthday;
            }
            if (EmptyUtils.isNotEmpty(brithday)) {
                brithday = brithday.replace("-", "");
                if (TextUtils.equals(touristBean.__airTicketSelectType, "3")) {
                    if (CommonUtils.isUnder2(brithday, goDepartureDate, "yyyy-MM-dd")) {
                        showToast("婴儿不可预订！");
                        return true;
                    }
                } else if (TextUtils.equals(touristBean.__airTicketSelectType, "1")) {
                    if (CommonUtils.isUnder2(brithday, goDepartureDate, "yyyy-MM-dd")) {
                        showToast("婴儿不可预订！");
                        return true;
                    }
                } else if (TextUtils.equals(touristBean.__airTicketSelectType, "2")) {
                    if (CommonUtils.isUnder2(brithday, backDepartureDate, "yyyy-MM-dd")) {
                        showToast("婴儿不可预订！");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 更新游客完善状态
     *
     * @param bean
     */
    private void updateTouristStatus(GroupOrderTouristBean bean, int position) {
        // Sets __completed to "1" or "0" with the field rules of isTouristComplete, leaving out
        // the infant check. It also starts a background identity check when a train leg is chosen
        // with a valid identity card and a name.
        boolean isInfoEnough = true;
        if (TextUtils.isEmpty(bean.name)) {
            isInfoEnough = false;
        }
        if(!TextUtils.isEmpty(bean.phone) && !RegexUtils.isMobileSimple(bean.phone)) {
            isInfoEnough = false;
        }
        // Identity fields are required only for separately priced transport.
        if(EmptyUtils.isNotEmpty(ticketData) && (bean.__tripGo || bean.__tripBack)
            && !ticketData.isValuationTraffic) {
            if(TextUtils.isEmpty(bean.idCardType)) {
                isInfoEnough = false;
            }
            if(TextUtils.isEmpty(bean.idNumber)) {
                isInfoEnough = false;
            }
            if(TextUtils.equals("1", bean.idCardType)) { // 身份证必须填写正确
                if(TextUtils.isEmpty(bean.idNumber)
                    || !CommonUtils.isValidIdCard(bean.idNumber.toUpperCase())) {
                    isInfoEnough = false;
                    // __idCardVertify "0" marks an identity number that fails the local check; "1"
                    // and "2" come from the remote check below.
                    bean.__idCardVertify = "0";
                }
            }else {
                if(TextUtils.isEmpty(bean.birthday)) { // 非身份证必须选择生日
                    isInfoEnough = false;
                }
            }
        }

        if(TextUtils.equals("1", bean.idCardType) && !TextUtils.isEmpty(bean.idNumber)) {
            if(CommonUtils.isValidIdCard(bean.idNumber.toUpperCase())) {
                // A valid identity number triggers a price refresh every time the status is
                // recomputed.
                refreshTotalPrice(); // 重新刷新一下价格

                if(!TextUtils.equals(bean.__trainTicketSelectType, "0")
                    && EmptyUtils.isNotEmpty(bean.name)) { // 选了车票并填写身份证时，校验乘客身份
                    final List<PassengerBean> values = new ArrayList<>();
                    PassengerBean passenger = new PassengerBean();
                    values.add(passenger);
                    fillPassengerBean(passenger, bean);
                    // An earlier check for the same type and number is cancelled by its tag, so
                    // repeated edits leave one request in flight. submitOrder and onDestroy cancel
                    // with the same tag format.
                    com.lzy.okgo.OkGo.getInstance().cancelTag((Object) (TAG + bean.idCardType + bean.idNumber));
                    ticketApi.verifyPassengerIdentity(TAG + bean.idCardType + bean.idNumber, values, new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            List<PassengerBean> resultPassengers = (List<PassengerBean>) o;
                            // Only status "succeed" counts as verified; any other status, or a
                            // failed request, sets "2". submitOrder sends every identity card
                            // record not marked "1" to be checked again.
                            if(TextUtils.equals(resultPassengers.get(0).status, "succeed")) {
                                bean.__idCardVertify = "1";
                            }else {
                                bean.__idCardVertify = "2";
                            }
                            // The reply can arrive after the screen is gone; the tab is refreshed
                            // only while the activity still exists.
                            if(getActivity() != null && touristAdapter != null) {
                                touristAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onFailure(RequestError e) {
                            bean.__idCardVertify = "2";
                            if(getActivity() != null && touristAdapter != null) {
                                touristAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                }
            }else {
                // An identity number that fails the local check keeps the record incomplete, even
                // without transport.
                isInfoEnough = false;
            }
        }

        if (isInfoEnough) {
            bean.__completed = "1";
        } else {
            bean.__completed = "0";
        }

        // The tab redrawn is the current one, which the watchers of the bound record also target.
        touristAdapter.notifyItemChanged(touristIndex);
    }

    /**
     * 判断游客信息是否填写完善
     */
    private boolean isTouristComplete(GroupOrderTouristBean touristBean) {
        // A pure check with no messages or side effects, used by validateTourists for records
        // other than the shown one. It applies the rules of checkTouristForm except the duplicate
        // check.
        if (TextUtils.isEmpty(touristBean.name)) { // 姓名
            return false;
        }
        if(!TextUtils.isEmpty(touristBean.phone) && !RegexUtils.isMobileSimple(touristBean.phone)) {
            return false;
        }

        if(EmptyUtils.isNotEmpty(ticketData) && (touristBean.__tripGo || touristBean.__tripBack)
            && !ticketData.isValuationTraffic) {
            if(TextUtils.isEmpty(touristBean.idCardType)) {
                return false;
            }
            if(TextUtils.isEmpty(touristBean.idNumber)) {
                return false;
            }
            if(TextUtils.equals("1", touristBean.idCardType)) { // 身份证必须填写正确
                if(TextUtils.isEmpty(touristBean.idNumber)
                    || !CommonUtils.isValidIdCard(touristBean.idNumber.toUpperCase())) {
                    return false;
                }
            }else {
                if(TextUtils.isEmpty(touristBean.birthday)) { // 非身份证必须选择生日
                    return false;
                }
            }
        }

        if(TextUtils.equals("1", touristBean.idCardType) && !TextUtils.isEmpty(touristBean.idNumber)
            && !CommonUtils.isValidIdCard(touristBean.idNumber.toUpperCase())) { // 当前是身份证，但身份证填写错误
            return false;
        }

        // Unlike checkTouristForm, every type other than identity card takes its birth date from
        // the birthday field.
        String brithday = "";
        if(TextUtils.equals("1", touristBean.idCardType) && !TextUtils.isEmpty(touristBean.idNumber)
            && CommonUtils.isValidIdCard(touristBean.idNumber.toUpperCase())) { // 证件类型是身份证，且身份证已经合规，以身份证里的生日为准
            brithday = CommonUtils.extractBirthDate(touristBean.idNumber);
        }else {
            brithday = touristBean.birthday;
        }

        if(EmptyUtils.isNotEmpty(brithday)) {
            brithday = brithday.replace("-", "");
            if(TextUtils.equals(touristBean.__airTicketSelectType, "3")) {
                if(CommonUtils.isUnder2(brithday, goDepartureDate, "yyyy-MM-dd")) {
                    return false;
                }
            }else if(TextUtils.equals(touristBean.__airTicketSelectType, "1")) {
                if(CommonUtils.isUnder2(brithday, goDepartureDate, "yyyy-MM-dd")) {
                    return false;
                }
            }else if(TextUtils.equals(touristBean.__airTicketSelectType, "2")) {
                if(CommonUtils.isUnder2(brithday, backDepartureDate, "yyyy-MM-dd")) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initViews() {
        // Wires the clicks and fills the header. It then builds the transport part of
        // routeOrderParams from ticketData's goType and backType: goType "0" or two flights make
        // one air ticket, two trains make one train ticket, and mixed pairs make one of each.
        nextButton = (Button) findViewByIdEfficient(R.id.next_btn);
        nextButton.setOnClickListener(this);

        // 关闭价格弹窗按钮
        findViewByIdEfficient(R.id.price_detail_close_btn).setOnClickListener(this);

        // 查看详细价格
        findViewByIdEfficient(R.id.see_detail_price_btn).setOnClickListener(this);

        // 查看明细拦截层
        findViewByIdEfficient(R.id.price_detail_shadow).setOnClickListener(this);

        // 价格弹窗
        priceDetailLayout = (RelativeLayout) findViewByIdEfficient(R.id.price_detail_layout);
        // Taps on the popup itself go to onClick, which has no branch for it, so the popup
        // consumes them and views behind it do not receive them.
        priceDetailLayout.setOnClickListener(this);
        priceDetailItemsLayout = (LinearLayout) findViewByIdEfficient(R.id.price_detail_items_layout);

        // 底部总结算价
        totalSettlementPrice = (TextView) findViewByIdEfficient(R.id.total_settlement_price);

        // 出团期
        if (ticketData != null) {
            // The tourist tip is shown only when transport is part of the order.
            setVisibility(R.id.tourist_tip_text, View.VISIBLE);
        }else {
            setVisibility(R.id.tourist_tip_text, View.GONE);
        }
        if (groupInfo3 != null && EmptyUtils.isNotEmpty(groupInfo3.name)) {
            setText(R.id.line_name_text, groupInfo3.name);
        } else {
            setText(R.id.line_name_text, lineName);
        }
        if (groupInfo3 != null) {
            setText(R.id.departureDate_text, formatGroupDates(groupInfo3.departureDate, groupInfo3.returnDate));
        }
        setText(R.id.seat_count, "" + seatCounts);

        // 联系人信息
        contactEdit = (EditText) findViewByIdEfficient(R.id.contact_edt);
        phoneEdit = (EditText) findViewByIdEfficient(R.id.phone_edt);
        touristRemarkEdit = (EditText) findViewByIdEfficient(R.id.tourist_remark_edt);
        peerRemarkEdit = (EditText) findViewByIdEfficient(R.id.peer_remark_edt);

        // 初始化按钮状态
        updateNextStepButton(null);

        // 获取产品核位相关数据
        if (groupInfo3 != null) {
            groupGuid = groupInfo3.getGroupGuid();
        }

        // Without groupInfo3, the schedule guid is sent as null.
        routeOrderParams.routeGuid = lineGuid3;
        routeOrderParams.scheduleGuid = groupGuid;

        if (ticketData != null) {
            // The air ticket's ticketType is "3" for goType "0" and "2" for two separate flights;
            // the mixed cases below use "1".
            if(TextUtils.equals(ticketData.goType, "0")
                || (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "1"))){
                AddRouteOrderAirTicketBean airTicket = new AddRouteOrderAirTicketBean();
                if(TextUtils.equals(ticketData.goType, "0")) {
                    airTicket.ticketType = "3";
                }else {
                    airTicket.ticketType = "2";
                }
                // Every air insurance entry is copied, keeping only the product id and type.
                if (EmptyUtils.isNotEmpty(airInsurances)) { // 机票保险
                    airTicket.insuranceList = new ArrayList<>();
                    for (int k = 0; k < airInsurances.size(); k++) {
                        AirInsuranceBean itemBean = airInsurances.get(k);
                        AddRouteOrderAirInsuranceBean insuranceBean = new AddRouteOrderAirInsuranceBean();
                        insuranceBean.insuranceProductID = itemBean.insuranceproductid;
                        insuranceBean.insuranceType = itemBean.insurancetype;
                        airTicket.insuranceList.add(insuranceBean);
                    }
                }
                routeOrderParams.airTicket = airTicket;

                // 去程
                if (ticketData.goData instanceof AirTicketBean) {
                    AirTicketBean goTicket = (AirTicketBean) ticketData.goData;

                    // The request's flightType is "0" for the outbound and "1" for the return
                    // flight.
                    AddRouteOrderFlightBean item = buildFlightBean(goTicket, "0", (AirTicketCabinBean) ticketData.goSeatData);
                    airTicket.flightList.add(item);

                }

                if (ticketData.backData instanceof AirTicketBean) { // 返程
                    AirTicketBean backTicket = (AirTicketBean) ticketData.backData;

                    AddRouteOrderFlightBean item = buildFlightBean(backTicket, "1", (AirTicketCabinBean) ticketData.backSeatData);
                    airTicket.flightList.add(item);


                    // ticketProp is "1" when the return flight's flightType is "1", otherwise "0".
                    airTicket.ticketProp = TextUtils.equals(backTicket.flightType, "1") ? "1" : "0";
                }
            }else if(TextUtils.equals(ticketData.goType, "2")
                && TextUtils.equals(ticketData.backType, "2")) {// 纯车
                AddRouteOrderTrainTicketBean trainTicket = new AddRouteOrderTrainTicketBean();
                if (EmptyUtils.isNotEmpty(trainInsurances)) { // 车保
                    // Only the first train insurance entry goes into the request.
                    TrainInsuranceBean trainInsurance = trainInsurances.get(0);
                    trainTicket.insurance = new AddRouteOrderTrainInsuranceBean();
                    trainTicket.insurance.insureID = trainInsurance.pubPid;
                    trainTicket.insurance.insurePrice = trainInsurance.insureUnitPrice;
                }
                routeOrderParams.trainTicket = trainTicket;

                // 去程车
                if (ticketData.goData instanceof TrainTicketBean) {
                    TrainTicketBean goTicket = (TrainTicketBean) ticketData.goData;
                    // tripType is "1" for the outbound and "2" for the return train; ticketQty is
                    // always "1" here.
                    AddRouteOrderTrainInfoBean item = buildTrainInfoBean(goTicket, "1", (TrainTicketSeatBean) ticketData.goSeatData, "1");
                    trainTicket.trainTicketInfo.add(item);
                }

                // 返程车次(如果存在)
                if (ticketData.backData instanceof TrainTicketBean) {
                    TrainTicketBean backTicket = (TrainTicketBean) ticketData.backData;
                    AddRouteOrderTrainInfoBean item = buildTrainInfoBean(backTicket, "2", (TrainTicketSeatBean) ticketData.backSeatData, "1");
                    trainTicket.trainTicketInfo.add(item);
                }
            }else if(TextUtils.equals(ticketData.goType, "1")
                && TextUtils.equals(ticketData.backType, "2")) {
                AddRouteOrderAirTicketBean airTicket = new AddRouteOrderAirTicketBean();
                // Mixed pair: the flight is the outbound leg and the train the return leg, each in
                // its own ticket object.
                airTicket.ticketType = "1";
                if (EmptyUtils.isNotEmpty(airInsurances)) { // 机票保险
                    airTicket.insuranceList = new ArrayList<>();
                    for (int k = 0; k < airInsurances.size(); k++) {
                        AirInsuranceBean itemBean = airInsurances.get(k);
                        AddRouteOrderAirInsuranceBean insuranceBean = new AddRouteOrderAirInsuranceBean();
                        insuranceBean.insuranceProductID = itemBean.insuranceproductid;
                        insuranceBean.insuranceType = itemBean.insurancetype;
                        airTicket.insuranceList.add(insuranceBean);
                    }
                }
                routeOrderParams.airTicket = airTicket;
                // Copies whatever outbound rule text exists now; a later reply from
                // loadGoRefundRule overwrites the same field.
                routeOrderParams.airTicket.refundTicketRuleCn_Go = (!TextUtils.isEmpty(goRefundRule) ? goRefundRule : "");

                // 去程机票
                if (ticketData.goData instanceof AirTicketBean) {
                    AirTicketBean goTicket = (AirTicketBean) ticketData.goData;

                    AddRouteOrderFlightBean item = buildFlightBean(goTicket, "0", (AirTicketCabinBean) ticketData.goSeatData);
                    airTicket.flightList.add(item);
                    // Here ticketProp follows the outbound flight, the only flight leg.
                    airTicket.ticketProp = TextUtils.equals(goTicket.flightType, "1") ? "1" : "0";
                }

                AddRouteOrderTrainTicketBean trainTicket = new AddRouteOrderTrainTicketBean();
                if (EmptyUtils.isNotEmpty(trainInsurances)) { // 车保
                    TrainInsuranceBean trainInsurance = trainInsurances.get(0);
                    trainTicket.insurance = new AddRouteOrderTrainInsuranceBean();
                    trainTicket.insurance.insureID = trainInsurance.pubPid;
                    trainTicket.insurance.insurePrice = trainInsurance.insureUnitPrice;
                }
                routeOrderParams.trainTicket = trainTicket;
                if (ticketData.backData instanceof TrainTicketBean) { // 返程车次
                    TrainTicketBean backTicket = (TrainTicketBean) ticketData.backData;
                    AddRouteOrderTrainInfoBean item = buildTrainInfoBean(backTicket, "2", (TrainTicketSeatBean) ticketData.backSeatData, "1");
                    trainTicket.trainTicketInfo.add(item);
                }
            }else if(TextUtils.equals(ticketData.goType, "2")
                && TextUtils.equals(ticketData.backType, "1")) {
                // Mixed pair the other way round: outbound train, return flight.
                AddRouteOrderTrainTicketBean trainTicket = new AddRouteOrderTrainTicketBean();
                if (EmptyUtils.isNotEmpty(trainInsurances)) { // 车保
                    TrainInsuranceBean trainInsurance = trainInsurances.get(0);
                    trainTicket.insurance = new AddRouteOrderTrainInsuranceBean();
                    trainTicket.insurance.insureID = trainInsurance.pubPid;
                    trainTicket.insurance.insurePrice = trainInsurance.insureUnitPrice;
                }
                routeOrderParams.trainTicket = trainTicket;

                // 去程
                if (ticketData.goData instanceof TrainTicketBean) {
                    TrainTicketBean goTicket = (TrainTicketBean) ticketData.goData;
                    AddRouteOrderTrainInfoBean item = buildTrainInfoBean(goTicket, "1", (TrainTicketSeatBean) ticketData.goSeatData, "1");
                    trainTicket.trainTicketInfo.add(item);
                }

                AddRouteOrderAirTicketBean airTicket = new AddRouteOrderAirTicketBean();
                airTicket.ticketType = "1";
                if (EmptyUtils.isNotEmpty(airInsurances)) { // 机票保险
                    airTicket.insuranceList = new ArrayList<>();
                    for (int k = 0; k < airInsurances.size(); k++) {
                        AirInsuranceBean itemBean = airInsurances.get(k);
                        AddRouteOrderAirInsuranceBean insuranceBean = new AddRouteOrderAirInsuranceBean();
                        insuranceBean.insuranceProductID = itemBean.insuranceproductid;
                        insuranceBean.insuranceType = itemBean.insurancetype;
                        airTicket.insuranceList.add(insuranceBean);
                    }
                }
                routeOrderParams.airTicket = airTicket;
                // Copies the current return rule text; a later loadBackRefundRule reply overwrites
                // it.
                routeOrderParams.airTicket.refundTicketRuleCn_Back = (!TextUtils.isEmpty(backRefundRule) ? backRefundRule : "");

                // 返程机票
                if (ticketData.backData instanceof AirTicketBean) {
                    AirTicketBean backTicket = (AirTicketBean) ticketData.backData;
                    AddRouteOrderFlightBean item = buildFlightBean(backTicket, "1", (AirTicketCabinBean) ticketData.backSeatData);
                    airTicket.flightList.add(item);
                    airTicket.ticketProp = TextUtils.equals(backTicket.flightType, "1") ? "1" : "0";
                }
            }
        }
    }

    /**
     * 填写机票信息
     *
     * @param ticket
     * @param type
     *            0：去程 1：回程
     */
    @NonNull
    private AddRouteOrderFlightBean buildFlightBean(AirTicketBean ticket, String type, AirTicketCabinBean cabinBean) {
        // Copies the flight and cabin fields into a request item. Any exception, such as one from
        // a null cabinBean, is caught and logged, and the partly filled item is still returned.
        AddRouteOrderFlightBean item = new AddRouteOrderFlightBean();
        try {
            item.arrCode = ticket.arrAirport;
            item.arrName = ticket.arrAirportName;
            item.arrTerminal = ticket.arrartTerminal;
            item.arrTime = ticket.arrTime;
            item.cabin = cabinBean.cabinCode;
            item.cabinName = cabinBean.cabNmae;
            item.companyCode = ticket.airlineCode;
            item.companyName = ticket.airlineName;
            item.depCode = ticket.depAirport;
            item.depName = ticket.depAirportName;
            item.depTerminal = ticket.departTerminal;
            item.depTime = ticket.depTime;
            item.flightDate = ticket.depDate;
            item.flightMode = ticket.flightMode;
            item.flightNo = ticket.flightNo;
            // The direction code from the caller, not the ticket's own flightType.
            item.flightType = type;
            item.id = cabinBean.id;
            item.meal = ticket.meal;
            item.needTime = ticket.needTime;
            item.sharedCode = ticket.sharedCode;
            item.productId = ticket.productId;
            item.productType = cabinBean.productType;

            // Stop fields are filled only for flights that have stop info.
            if (ticket.stopInfo != null) {
                item.airportName = ticket.stopInfo.airportName;
                item.stopCity = ticket.stopInfo.stopCity;
                item.stopCode = ticket.stopInfo.stopCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 填写车次信息
     *
     * @param ticket
     * @param type
     * @param ticketQty
     *            订单车票数量
     */
    private AddRouteOrderTrainInfoBean buildTrainInfoBean(TrainTicketBean ticket, String type, TrainTicketSeatBean seatTicket, String ticketQty) {
        // Train version: copies station, time and seat fields, with the seat price as ticketPrice.
        // Failures are logged and the partly filled item is still returned.
        AddRouteOrderTrainInfoBean item = new AddRouteOrderTrainInfoBean();
        try {
            item.arrStation = ticket.toStation;
            item.arrStationCode = ticket.toStationCode;
            item.arrTime = ticket.toTime;
            item.depStation = ticket.fromStation;
            item.depStationCode = ticket.fromStationCode;
            item.fromPassType = ticket.fromPassType;
            item.depTime = ticket.fromTime;
            item.needTime = ticket.runTimeSpan;
            item.passType = ticket.toPassType;
            item.queryKey = ticket.queryKey;
            item.seatClass = seatTicket.seatName;
            item.seatCode = seatTicket.seatCode;
            item.ticketPrice = seatTicket.price;
            item.ticketQty = ticketQty;
            item.trainClass = ticket.trainClass;
            item.trainDate = ticket.fromDate;
            item.trainNo = ticket.trainNo;
            item.tripType = type;
            item.pullInByIdCard = ticket.pullInByIdCard;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    protected void updateNextStepButton(GroupInfoBean groupBean) {
        // groupBean is ignored and the button is always enabled; onClick does all the checking.
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.common_main_ripple);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 333 is the submit screen and request 334 the paper ticket address screen; each
        // result code is matched together with its request.
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK or 11 from the submit screen is passed up unchanged, and this screen closes as
        // well.
        if (resultCode == Activity.RESULT_OK && requestCode == 333) {
            setResult(Activity.RESULT_OK);
            viewBack();
        }else if(resultCode == 11 && requestCode == 333) {
            setResult(11);
            viewBack();
        }else if(resultCode == 12 && requestCode == 333) {
            // Code 12 restarts the price timer, only for users without checkPermission, the same
            // group that receives timeout refreshes.
            if(!UserSession.INSTANCE.checkPermission()) {
                resumeVerifyPrice();
            }
        }else if(resultCode == 22 && requestCode == 333
            || resultCode == 22 && requestCode == 334) { // 交通数据已更新
            // Code 22 carries updated TicketData. It replaces the local copy, totals and any open
            // breakdown are redrawn, and the same data becomes this screen's result so the
            // previous screen sees it too.
            if(data != null) {
                TicketData currentTicketData = (TicketData)data.getSerializableExtra("data");
                if(currentTicketData != null) {
                    ticketData = currentTicketData;
                    refreshTotalPrice();
                    if(priceDetailItemsLayout.getVisibility() == View.VISIBLE && groupInfo3 != null) {
                        renderPriceSummary(priceDetailItemsLayout, groupInfo3);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", ticketData);
                    setResult(22, intent);
                }
            }
        }else if (resultCode == 33 && requestCode == 333) { // 重新选择交通方式
            // Code 33 means transport was chosen again. The package flag follows the new data,
            // trip choices are cleared unless it is package priced, and the current record is
            // rebound so the new trip rows show.
            if(data != null) {
                ticketData = (TicketData) data.getSerializableExtra("data");
                if(ticketData != null) {
                    valuationTraffic = ticketData.isValuationTraffic;
                }else {
                    valuationTraffic = false;
                }

                // 清空游客的交通选择
                if(!valuationTraffic && (tourists != null && EmptyUtils.isNotEmpty(tourists))) {
                    for(int k = 0; k < tourists.size(); k ++) {
                        GroupOrderTouristBean touristBean = tourists.get(k);
                        touristBean.__airTicketSelectType = "0";
                        touristBean.__trainTicketSelectType = "0";
                        touristBean.__airTicketProp = null;
                        touristBean.__airTicketType = null;
                        touristBean.__tripGo = false;
                        touristBean.__tripBack = false;
                    }
                }
                bindTourist(tourists.get(touristIndex), touristIndex); // 重新绑定游客

                refreshTotalPrice();

                if(priceDetailItemsLayout.getVisibility() == View.VISIBLE
                    && groupInfo3 != null) {
                    renderPriceSummary(priceDetailItemsLayout, groupInfo3);
                }

                // The whole reply is forwarded as result 22; when it has viewBack set, this screen
                // closes as well.
                setResult(22, data);

                if (data.getBooleanExtra("viewBack", false)) {
                    viewBack();
                }
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == 334) { // 选择纸质车票收货地址
            // Address result: the paper ticket recipient goes into trainTicket, and the submit
            // screen is started with the paper tourists attached.
            PaperTicketBean paperTicket = new PaperTicketBean();
            paperTicket.consigneeName = data.getStringExtra("receiverName");
            paperTicket.consigneePhone = data.getStringExtra("receiverPhone");
            paperTicket.mailingAddress = data.getStringExtra("detailAdd");
            paperTicket.mailingCity = data.getStringExtra("cityGuid");
            paperTicket.mailingPostcode = data.getStringExtra("mailPostCode");
            paperTicket.mailingProvince = data.getStringExtra("provinceGuid");
            paperTicket.mailingRegion = data.getStringExtra("blockGuid");
            paperTicket.postFeeJsonData = data.getStringExtra("postFeeJsonData");

            // getIntent() is reused, so the original extras travel along with ticketData,
            // productType and params.
            Intent intent = getIntent();
            intent.setClass(getContext(), OrderSubmitDestinationActivity.class);
            intent.putExtra("ticketData", ticketData);
            intent.putExtra("productType", productType);

            if (routeOrderParams.trainTicket != null) {
                routeOrderParams.trainTicket.paperTicket = paperTicket;
            }
            routeOrderParams.tourists = tourists;
            routeOrderParams.__paperTrainTicket_tourists = paperTicketTourists;
            // Every record is cleared first and the paper ones are set afterwards.
            // paperTicketTourists holds the same objects as tourists, so reversing the order would
            // clear the paper flags.
            for(int k = 0; k < tourists.size(); k ++) {
                GroupOrderTouristBean bean = tourists.get(k);
                bean.__paperTicket = false;
            }

            for (int k = 0; k < paperTicketTourists.size(); k++) {
                paperTicketTourists.get(k).__paperTicket = true;
            }
            intent.putExtra("params", routeOrderParams);
            startActivityForResult(intent, 333);
        }else if(resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A crop result is routed by selectedCertificateType, not by the current record's
            // type; a missing cropped file shows a failure message.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null && new File(resultUri.getPath()).exists()) {
                File file = new File(resultUri.getPath());
                if (TextUtils.equals(selectedCertificateType, "1")) { // 选择身份证，先识别
                    loadLineCoupon("front", file.getPath());
                } else if (TextUtils.equals(selectedCertificateType, "2")) { // 选择护照，先识别
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    getSingleRoomDiffTotal(files);
                }
            } else {
                showToast("裁剪失败");
            }
        } else if(resultCode == UCrop.RESULT_ERROR) {
            showToast("" + UCrop.getError(data).getMessage());
        }
    }


    /**
     * 刷新底部价格显示
     */
    private void refreshTotalPrice() {
        // Total = package base + summed single-room difference + the first two entries returned by
        // calcTotalPrices. The base is the retail total for checkPermission users or
        // paymentProductType "1", otherwise calculateSettlementTotal below; setPriceText shows it
        // with the installment data.
        if (groupInfo3 == null) return;
        // 底部总价的计算
        double totalSettlePrice = 0;
        // 底部总价的计算——单房差
        double sumSingleRoomDiff = sumSingleRoomDiff(tourists);
        // 底部总价的计算——最新的交通费用
        double[] prices = calcTotalPrices(ticketData, tourists, airInsurances, trainInsurances);
        if(UserSession.INSTANCE.checkPermission() || TextUtils.equals(groupInfo3.paymentProductType, "1")) {
            totalSettlePrice =
                calculateRetailTotal(groupInfo3) + sumSingleRoomDiff + prices[0] + prices[1];
        }else {
            totalSettlePrice =
                calculateSettlementTotal(groupInfo3) + sumSingleRoomDiff + prices[0] + prices[1];
        }

        setPriceText(totalSettlementPrice, totalSettlePrice, groupInfo3.paymentProductType, groupInfo3.installmentCount, groupInfo3.getInstallmentCount());
    }

    @Override
    public double calculateSettlementTotal(GroupInfoBean groupInfoBean) {
        // Sums each tourist's settlement and addition amounts, then subtracts the four discount
        // tag kinds, using the single-room tag list when singleRoomDiff is "true". For example,
        // two tourists at 1000 + 50 each, with an APP tag for which calculateCouponDiscount
        // returns 30, give 2100 - 60 = 2040.
        double totalSettlePrice = 0;

        for (int k = 0; k < tourists.size(); k++) {
            GroupOrderTouristBean touristBean = tourists.get(k);

            totalSettlePrice += touristBean.__settlementPrice + touristBean.__additionTotalAmount;

            List<GroupTagBean> tagItems = null;
            if (TextUtils.equals(touristBean.singleRoomDiff, "true")) {
                tagItems = touristBean.__tagItemsWidthSingleRoomPrice;
            } else {
                tagItems = touristBean.__tagItems;
            }

            if (EmptyUtils.isNotEmpty(tagItems)) {
                for (int i = 0; i < tagItems.size(); i++) {
                    GroupTagBean tagBean = tagItems.get(i);
                    if (tagBean != null) {
                        if (TextUtils.equals(tagBean.tagCode, GroupBookingActivity.DiscountType.DAILY.getCode())) {
                            // The running amount passed to calculateCouponDiscount is always 0 in
                            // this total.
                            totalSettlePrice -= calculateCouponDiscount(1, tagBean, 0);
                        } else if (TextUtils.equals(tagBean.tagCode, GroupBookingActivity.DiscountType.APP.getCode())) { // APP立减
                            totalSettlePrice -= calculateCouponDiscount(1, tagBean, 0);
                        } else if (TextUtils.equals(tagBean.tagCode, GroupBookingActivity.DiscountType.PC.getCode())) {
                            totalSettlePrice -= calculateCouponDiscount(1, tagBean, 0);
                        } else if (TextUtils.equals(tagBean.tagCode, GroupBookingActivity.DiscountType.USE_TICKET.getCode())) {
                            totalSettlePrice -= calculateCouponDiscount(1, tagBean, 0);
                        }
                    }
                }
            }
        }
        return totalSettlePrice;
    }

    /**
     * Cancels every request sent with the plain TAG, including the batch identity check in
     * submitOrder, when the progress dialog is cancelled; per-tourist checks use longer tags and
     * are not affected.
     */
    private void cancelRequests(DialogInterface di) {
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) TAG);
    }

    /**
     * 提交订单，选了车票的游客先核验身份
     */
    private void submitOrder() {
        // Package pricing goes straight to the submit screen. Otherwise each train tourist is
        // sorted: identity cards not yet verified go to a batch check, verified identity cards and
        // passports count as verified, and other types go to paper tickets. Tourists without a
        // train leg are skipped.
        showDialog(di -> cancelRequests(di));
        // Starts from an empty paper list, so repeated submits do not pile up entries.
        paperTicketTourists.clear();
        final ArrayList<GroupOrderTouristBean> verifiedTourists = new ArrayList<>();
        List<PassengerBean> passengers = new ArrayList<>();
        if (valuationTraffic) {
            dismissDialog();
            Intent intent = getIntent();
            intent.setClass(getContext(), OrderSubmitDestinationActivity.class);
            intent.putExtra("ticketData", ticketData);
            intent.putExtra("productType", productType);
            routeOrderParams.tourists = tourists;
            routeOrderParams.__paperTrainTicket_tourists = null;
            for (int k = 0; k < tourists.size(); k++) {
                tourists.get(k).__paperTicket = false;
            }
            intent.putExtra("params", routeOrderParams);
            startActivityForResult(intent, 333);
        } else {
            int trainTouristCount = 0;
            for (int k = 0; k < tourists.size(); k++) {
                PassengerBean passenger = new PassengerBean();
                GroupOrderTouristBean touristBean = tourists.get(k);
                if (!TextUtils.equals(touristBean.__trainTicketSelectType, "0")) {
                    trainTouristCount++;
                    if (TextUtils.equals(touristBean.idCardType, "1")) {
                        if (!TextUtils.equals(touristBean.__idCardVertify, "1")) {
                            fillPassengerBean(passenger, touristBean);
                            passengers.add(passenger);
                        } else {
                            verifiedTourists.add(touristBean);
                        }
                    } else if (TextUtils.equals(touristBean.idCardType, "2")) {
                        // Passports are marked verified without any request.
                        touristBean.__idCardVertify = "1";
                        verifiedTourists.add(touristBean);
                    } else {
                        paperTicketTourists.add(touristBean);
                    }
                }
            }
            if (EmptyUtils.isNotEmpty(passengers)) {
                // Per-tourist checks still pending are cancelled so that late replies cannot
                // overwrite the batch result.
                for (int k = 0; k < passengers.size(); k++) {
                    PassengerBean passenger = passengers.get(k);
                    com.lzy.okgo.OkGo.getInstance().cancelTag((Object) (TAG + passenger.cardType + passenger.cardNo));
                }
                final int trainCount = trainTouristCount;
                // Sent under the plain TAG so cancelling the progress dialog cancels it.
                ticketApi.verifyPassengerIdentity(TAG, passengers, new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        List<PassengerBean> resultPassengers = (List<PassengerBean>) o;
                        dismissDialog();
                        for (int k = 0; k < resultPassengers.size(); k++) {
                            PassengerBean resultPassenger = resultPassengers.get(k);
                            if (TextUtils.equals(resultPassenger.status, "succeed")) {
                                for (int i = 0; i < tourists.size(); i++) {
                                    GroupOrderTouristBean touristBean = tourists.get(i);
                                    // Replies are matched back by number, compatible card type and
                                    // name; a reply that matches no record is dropped.
                                    if (TextUtils.equals(touristBean.idNumber, resultPassenger.cardNo)
                                        && isSameCardType(touristBean.idCardType, resultPassenger.cardType)
                                        && TextUtils.equals(touristBean.name, resultPassenger.passengerName)) {
                                        touristBean.__idCardVertify = "1";
                                        verifiedTourists.add(touristBean);
                                        break;
                                    }
                                }
                            } else {
                                // A failed check moves the record to the paper list with
                                // __idCardVertify "2".
                                for (int i = 0; i < tourists.size(); i++) {
                                    GroupOrderTouristBean touristBean = tourists.get(i);
                                    if (TextUtils.equals(touristBean.idNumber, resultPassenger.cardNo)
                                        && isSameCardType(touristBean.idCardType, resultPassenger.cardType)
                                        && TextUtils.equals(touristBean.name, resultPassenger.passengerName)) {
                                        touristBean.__idCardVertify = "2";
                                        paperTicketTourists.add(touristBean);
                                        break;
                                    }
                                }
                            }
                        }
                        if (touristAdapter != null) {
                            touristAdapter.notifyDataSetChanged();
                        }
                        // With no train tourists the order goes straight to submit with no paper
                        // flags; otherwise the buy-type dialog decides.
                        if (trainCount == 0) {
                            Intent intent = getIntent();
                            intent.setClass(getContext(), OrderSubmitDestinationActivity.class);
                            intent.putExtra("ticketData", ticketData);
                            intent.putExtra("productType", productType);
                            routeOrderParams.tourists = tourists;
                            routeOrderParams.__paperTrainTicket_tourists = null;
                            for (int k = 0; k < tourists.size(); k++) {
                                tourists.get(k).__paperTicket = false;
                            }
                            intent.putExtra("params", routeOrderParams);
                            startActivityForResult(intent, 333);
                        } else {
                            showPaperTicketDialog(verifiedTourists);
                        }
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        showToast(e.getMessage());
                        dismissDialog();
                    }
                });
            } else {
                dismissDialog();
                if (trainTouristCount == 0) {
                    Intent intent = getIntent();
                    intent.setClass(getContext(), OrderSubmitDestinationActivity.class);
                    intent.putExtra("ticketData", ticketData);
                    intent.putExtra("productType", productType);
                    routeOrderParams.tourists = tourists;
                    routeOrderParams.__paperTrainTicket_tourists = null;
                    for (int k = 0; k < tourists.size(); k++) {
                        tourists.get(k).__paperTicket = false;
                    }
                    intent.putExtra("params", routeOrderParams);
                    startActivityForResult(intent, 333);
                } else {
                    showPaperTicketDialog(verifiedTourists);
                }
            }
        }
    }

    /**
     * 选择车票购买方式
     */
    private void showPaperTicketDialog(final ArrayList<GroupOrderTouristBean> verifiedTourists) {
        // The dialog gets the verified and unverified counts, and the chosen buy type is stored on
        // trainTicket. Type 1 sends only unverified tourists to the address screen; type 2 adds
        // the verified ones so everyone gets paper tickets; type 3 submits with no tickets for
        // unverified tourists. Types 1 and 2 stop with a message when the ticket count exceeds 20
        // or the chosen trains have no offline option.
        PaperTicketDialog dialog = PaperTicketDialog.newInstance(verifiedTourists.size(), paperTicketTourists.size());
        dialog.setClickListener(new PaperTicketDialog.PaperTicketClickListener() {
            @Override
            public void onSubmit(View view, int trainTicketBuyType) {
                if (routeOrderParams.trainTicket != null) {
                    routeOrderParams.trainTicket.trainTicketBuyType = trainTicketBuyType;
                }
                if (trainTicketBuyType == 1) {
                    // countPaperTickets counts legs, so a round-trip train tourist uses two of the
                    // 20.
                    if (countPaperTickets(paperTicketTourists) > 20) {
                        showToast("\u6bcf\u5f20\u8ba2\u5355\u6700\u591a\u53ef\u8d2d\u4e7020\u5f20\u7eb8\u8d28\u7968\uff0c\u672a\u6838\u9a8c\u901a\u8fc7\u6e38\u5ba2\u8d85\u51fa\u6570\u91cf");
                        return;
                    }
                    if (isOfflineTicketAvailable()) {
                        openPaperTicketAddress();
                    } else {
                        showToast("\u6e38\u5ba2\u8eab\u4efd\u6838\u9a8c\u4e0d\u901a\u8fc7\uff0c\u8bf7\u7ebf\u4e0b\u81ea\u884c\u4e70\u7968");
                    }
                } else if (trainTicketBuyType == 2) {
                    // The verified tourists join the paper list as well.
                    paperTicketTourists.addAll(verifiedTourists);
                    if (countPaperTickets(paperTicketTourists) > 20) {
                        showToast("\u6bcf\u7b14\u8ba2\u5355\u6700\u591a\u53ef\u8d2d\u4e7020\u5f20\u7eb8\u8d28\u7968\uff0c\u8d2d\u4e70\u7eb8\u8d28\u7968\u6e38\u5ba2\u8d85\u51fa\u6570\u91cf");
                        return;
                    }
                    if (isOfflineTicketAvailable()) {
                        openPaperTicketAddress();
                    } else {
                        showToast("\u6e38\u5ba2\u8eab\u4efd\u6838\u9a8c\u4e0d\u901a\u8fc7\uff0c\u8bf7\u7ebf\u4e0b\u81ea\u884c\u4e70\u7968");
                    }
                } else if (trainTicketBuyType == 3) {
                    Intent intent = getIntent();
                    intent.setClass(getContext(), OrderSubmitDestinationActivity.class);
                    intent.putExtra("ticketData", ticketData);
                    intent.putExtra("productType", productType);
                    // Works on clones, so the records on screen keep their train choices. A clone
                    // that matches a paper tourist by type plus number has its train select type
                    // set to "0".
                    ArrayList<GroupOrderTouristBean> paperTourists = new ArrayList<>();
                    paperTourists.addAll(paperTicketTourists);
                    ArrayList<GroupOrderTouristBean> submitTourists = new ArrayList<>();
                    for (int k = 0; k < tourists.size(); k++) {
                        GroupOrderTouristBean touristBean = tourists.get(k).clone();
                        submitTourists.add(touristBean);
                        // 未核验通过的游客不购买车票
                        if (!TextUtils.equals(touristBean.__trainTicketSelectType, "0")) {
                            for (int i = 0; i < paperTourists.size(); i++) {
                                GroupOrderTouristBean paperTourist = paperTourists.get(i);
                                if (TextUtils.equals(touristBean.idCardType + touristBean.idNumber,
                                    paperTourist.idCardType + paperTourist.idNumber)) {
                                    touristBean.__trainTicketSelectType = "0";
                                    break;
                                }
                            }
                        }
                    }
                    // This mode has no paper tickets, so any address saved earlier is removed.
                    if (routeOrderParams.trainTicket != null) {
                        routeOrderParams.trainTicket.paperTicket = null;
                    }
                    routeOrderParams.tourists = submitTourists;
                    routeOrderParams.__paperTrainTicket_tourists = null;
                    for (int k = 0; k < routeOrderParams.tourists.size(); k++) {
                        routeOrderParams.tourists.get(k).__paperTicket = false;
                    }
                    intent.putExtra("params", routeOrderParams);
                    startActivityForResult(intent, 333);
                }
            }

            @Override
            public void onCancel(View view) {
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * 统计车票张数
     */
    private int countPaperTickets(ArrayList<GroupOrderTouristBean> list) {
        // Train select types "1" and "2" count one ticket, "3" counts two, and any other value
        // none; for example, types 1, 3 and 0 give 3.
        int count = 0;
        for (int k = 0; k < list.size(); k++) {
            if (!TextUtils.equals(list.get(k).__trainTicketSelectType, "1")
                && !TextUtils.equals(list.get(k).__trainTicketSelectType, "2")) {
                if (TextUtils.equals(list.get(k).__trainTicketSelectType, "3")) {
                    count += 2;
                }
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * 所选车次是否支持线下车票
     */
    private boolean isOfflineTicketAvailable() {
        // Counts paper tourists by train leg, then requires the offline flag of each leg in use.
        // Outbound only needs hasOfflineGoTicket, return only needs hasOfflineBackTicket, and any
        // round trip or mix of the two needs both. An empty paper list returns false.
        int goCount = 0;
        int backCount = 0;
        int bothCount = 0;
        for (int k = 0; k < paperTicketTourists.size(); k++) {
            GroupOrderTouristBean touristBean = paperTicketTourists.get(k);
            if (TextUtils.equals(touristBean.__trainTicketSelectType, "1")) {
                goCount++;
            } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "2")) {
                backCount++;
            } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "3")) {
                bothCount++;
            }
        }
        if (goCount > 0 && backCount == 0 && bothCount == 0) {
            if (hasOfflineGoTicket) {
                return true;
            }
        } else if (backCount > 0 && goCount == 0 && bothCount == 0) {
            if (hasOfflineBackTicket) {
                return true;
            }
        } else if ((bothCount > 0 || goCount > 0 && backCount > 0) && hasOfflineGoTicket && hasOfflineBackTicket) {
            return true;
        }
        return false;
    }

    /**
     * 填写纸质车票收货地址
     */
    private void openPaperTicketAddress() {
        // Converts each paper tourist into a DesTouristBean with display labels for id type and
        // sex, and starts the address screen as request 334; its RESULT_OK reply continues the
        // submit in onActivityResult.
        Intent intent = new Intent(getContext(), TrainTicketAddAddressActivity.class);
        ArrayList<DesTouristBean> paperTourists = new ArrayList<>();
        for (int k = 0; k < paperTicketTourists.size(); k++) {
            GroupOrderTouristBean touristBean = paperTicketTourists.get(k);
            DesTouristBean desTourist = new DesTouristBean();
            desTourist.birthdate = touristBean.birthday;
            desTourist.iDCardType = touristBean.idCardType;
            if (TextUtils.equals(desTourist.iDCardType, "1")) {
                desTourist.iDCardTypeName = "\u8eab\u4efd\u8bc1";
            } else if (TextUtils.equals(desTourist.iDCardType, "2")) {
                desTourist.iDCardTypeName = "\u62a4\u7167";
            } else {
                desTourist.iDCardTypeName = "\u5176\u4ed6";
            }
            desTourist.iDNumber = touristBean.idNumber;
            desTourist.name = touristBean.name;
            desTourist.phone = touristBean.phone;
            desTourist.priceType = touristBean.__priceType;
            desTourist.sex = touristBean.sex;
            if (TextUtils.equals(desTourist.sex, "1")) {
                desTourist.sexName = "\u7537";
            } else if (TextUtils.equals(desTourist.sex, "2")) {
                desTourist.sexName = "\u5973";
            } else {
                desTourist.sexName = "\u5176\u4ed6";
            }
            desTourist.__trainTicketSelectType = touristBean.__trainTicketSelectType;
            paperTourists.add(desTourist);
        }
        intent.putExtra("activity_type", "1");
        intent.putExtra("paper_tourists", paperTourists);
        intent.putExtra("groupGuid", groupGuid);
        intent.putExtra("ticketData", ticketData);
        startActivityForResult(intent, 334);
    }

    /**
     * Builds one identity-check entry from a record. cardType is set only for identity card and
     * passport; passengerType is "2" for price type "2" and "1" otherwise.
     */
    private void fillPassengerBean(PassengerBean passenger, GroupOrderTouristBean touristBean) {
        passenger.cardNo = touristBean.idNumber;
        if (TextUtils.equals(touristBean.idCardType, "1")) {
            passenger.cardType = "1";
        } else if (TextUtils.equals(touristBean.idCardType, "2")) {
            passenger.cardType = "2";
        }
        passenger.passengerName = touristBean.name;
        if (TextUtils.equals(touristBean.__priceType, "2")) {
            passenger.passengerType = "2";
        } else {
            passenger.passengerType = "1";
        }
    }

    /**
     * Matches a check reply to a record: tourist type "2" matches passenger type "2", and tourist
     * types "1" or "3" match passenger type "1".
     */
    private boolean isSameCardType(String touristCardType, String passengerCardType) {
        if (TextUtils.equals(touristCardType, "2") && TextUtils.equals(passengerCardType, "2")) {
            return true;
        }
        return (TextUtils.equals(touristCardType, "1") || TextUtils.equals(touristCardType, "3"))
            && TextUtils.equals(passengerCardType, "1");
    }

    private boolean isSameCardTypeStrict(String touristCardType, String passengerCardType) {
        if (TextUtils.equals(touristCardType, "1") && TextUtils.equals(passengerCardType, "1")) {
            return true;
        }
        if (TextUtils.equals(touristCardType, "2") && TextUtils.equals(passengerCardType, "2")) {
            return true;
        }
        return TextUtils.equals(touristCardType, "3") && TextUtils.equals(passengerCardType, "1");
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls must pair, so every early return calls
        // onClickEventExit first.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.next_btn) {
            if (CommonUtils.isRapidClick(200)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // The contact name and mobile number are required and checked before any tourist.
            String name = contactEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请补全游客联系人姓名");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请补全游客联系人手机号码");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if(!RegexUtils.isMobileSimple(phoneEdit.getText().toString().trim())) {
                showToast("请输入有效的游客联系人手机号码");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Tourists and contact are put on the request before validation, so the request holds
            // them even if validation fails.
            routeOrderParams.tourists = tourists;
            routeOrderParams.touristLinkMan = contactEdit.getText().toString().trim();
            routeOrderParams.touristLinkPhone = phoneEdit.getText().toString().trim();
            // 游客信息校验
            if (!validateTourists()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            routeOrderParams.peerRemark = peerRemarkEdit.getText().toString().trim();
            routeOrderParams.touristRemark = touristRemarkEdit.getText().toString().trim();

            // 统计去程、返程选择大交通的人数
            int agePassCount = 0;
            // The pass counters hold children and the fail counters everyone else. The age
            // counters track the outbound leg and the bus counters the return leg; for a round
            // trip of one transport kind, both get the same count.
            int ageFailCount = 0;

            int busPassCount = 0;
            int busFailCount = 0;

            // trafficType 0 counts air select "3", 1 counts train select "3", 2 counts air "1" out
            // and train "2" back, and 3 counts train "1" out and air "2" back. Flights count as
            // child when under 12 at departure, trains when __priceType is "2".
            if (ticketData != null || valuationTraffic) {
                for (int k = 0; k < routeOrderParams.tourists.size(); k++) {
                    GroupOrderTouristBean touristBean = routeOrderParams.tourists.get(k);
                    String brithday = "";
                    // For type "1" the birth date is taken from the identity number; other types
                    // use the birthday field.
                    if(TextUtils.equals("1", touristBean.idCardType)) {
                        brithday = CommonUtils.extractBirthDate(touristBean.idNumber);
                    }else {
                        brithday = touristBean.birthday;
                    }
                    if(EmptyUtils.isNotEmpty(brithday)) {
                        brithday = brithday.replace("-", "");
                    }
                    if (trafficType == 0) {
                        if (TextUtils.equals(touristBean.__airTicketSelectType, "3")) {
                            if (CommonUtils.isUnder12(brithday, goDepartureDate, "yyyy-MM-dd")) {
                                agePassCount++;
                                busPassCount++;
                            } else {
                                ageFailCount++;
                                busFailCount++;
                            }
                        }
                    } else if (trafficType == 1) {
                        if (TextUtils.equals(touristBean.__trainTicketSelectType, "3")) {
                            if (TextUtils.equals(touristBean.__priceType, "2")) {
                                agePassCount++;
                                busPassCount++;
                            } else {
                                ageFailCount++;
                                busFailCount++;
                            }
                        }
                    } else if (trafficType == 2) {
                        if(TextUtils.equals(touristBean.__airTicketSelectType, "1")) { // 去程机票
                            if (CommonUtils.isUnder12(brithday, goDepartureDate, "yyyy-MM-dd")) {
                                agePassCount++;
                            } else {
                                ageFailCount++;
                            }
                        }
                        if(TextUtils.equals(touristBean.__trainTicketSelectType, "2")) { // 返程车票
                            if (TextUtils.equals(touristBean.__priceType, "2")) {
                                busPassCount++;
                            } else {
                                busFailCount++;
                            }
                        }
                    } else if (trafficType == 3) {
                        if(TextUtils.equals(touristBean.__trainTicketSelectType, "1")) { // 去程车票
                            if (TextUtils.equals(touristBean.__priceType, "2")) {
                                agePassCount++;
                            } else {
                                ageFailCount++;
                            }
                        }
                        if(TextUtils.equals(touristBean.__airTicketSelectType, "2")) { // 返程机票
                            if (CommonUtils.isUnder12(brithday, backDepartureDate, "yyyy-MM-dd")) {
                                busPassCount++;
                            } else {
                                busFailCount++;
                            }
                        }
                    }
                }
            }

            // A flight leg allows up to 8 children per other passenger and a train leg up to 4.
            // For example, 9 under-12 flyers with 1 adult flyer fail (9 > 8), while 4 child train
            // riders with 1 adult pass. A leg with children and no adults always fails.
            boolean allow = true;
            // 儿童与成人人数比例超限时不允许
            if ((trafficType == 0 || trafficType == 2)
                && agePassCount > ageFailCount * 8) {
                allow = false;
            }
            if ((trafficType == 0 || trafficType == 3) && (busPassCount > busFailCount * 8)) {
                allow = false;
            }

            if((trafficType == 1 || trafficType == 3) && agePassCount > ageFailCount * 4){
                allow = false;
            }
            if((trafficType == 1 || trafficType == 2) && busPassCount > busFailCount * 4){
                allow = false;
            }

            // Both branches show the same blocking dialog.
            if (!allow) {
                if(valuationTraffic) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("", "儿童不允许单独购买大交通！", "确认", "");
                    dialog.setCancelable(false);
                    dialog.show(getActivity());
                }else {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("", "儿童不允许单独购买大交通！", "确认", "");
                    dialog.setCancelable(false);
                    dialog.show(getActivity());
                }
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // 是否需要补房差的校验
            if (EmptyUtils.isNotEmpty(routeOrderParams.tourists)) {
                // Adults are price types "1" and "3". An odd number of adults with nobody taking
                // the single-room difference, for example three adults, asks for confirmation
                // first.
                boolean addRoomFlag = false; // 是否存在补单房差
                int peopleCount = 0; // 标识成人人数

                for (int k = 0; k < routeOrderParams.tourists.size(); k++) {
                    GroupOrderTouristBean tourist = routeOrderParams.tourists.get(k);

                    if (TextUtils.equals(tourist.__priceType, "1") || TextUtils.equals(tourist.__priceType, "3")) {
                        peopleCount++; // 成人数计算
                        if (TextUtils.equals(tourist.singleRoomDiff, "true")) { // 补房差
                            addRoomFlag = true;
                        }
                    }
                }

                // 成人人数为单数且未补房差时提示
                if (peopleCount > 0 && (peopleCount % 2 != 0) && !addRoomFlag) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("", "当前订单成人为单数，可能需要补单房差，是否确认下单？", "确认", "取消");
                    dialog.setCancelable(false);
                    // The number of travellers on each leg is handed on so submitWithConfirm can
                    // tell whether anyone skipped transport.
                    final int airCount = (agePassCount + ageFailCount);
                    final int trainCount = (busPassCount + busFailCount);
                    dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onConfirm(View view) { // 确认
                            submitWithConfirm(airCount, trainCount);
                        }

                        @Override
                        public void onCancel(View view) { // 取消
                        }
                    });
                    dialog.show(getActivity());
                } else {
                    submitWithConfirm(agePassCount + ageFailCount, busPassCount + busFailCount);
                }
            } else {
                submitWithConfirm(agePassCount + ageFailCount, busPassCount + busFailCount);
            }
        } else if (v.getId() == R.id.see_detail_price_btn) {
            // The breakdown toggle ignores a second tap within 200 ms.
            if (CommonUtils.isRapidClick(200)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The breakdown opens only when at least one price entry has a seat count above zero,
            // and it is re-rendered on each opening.
            boolean isDifferent = false; // 是否有已选人数的价格
            if(groupInfo3 != null && EmptyUtils.isNotEmpty(groupInfo3.prices)) {
                for(int k = 0; k < groupInfo3.prices.size(); k ++){
                    GroupInfoPriceBean priceBean = groupInfo3.prices.get(k);
                    if(priceBean != null) {
                        if(priceBean.inputNum > 0) {
                            isDifferent = true;
                        }
                    }
                }
            }
            if(isDifferent) {
                if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                    priceDetailLayout.setVisibility(View.GONE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
                } else {
                    priceDetailLayout.setVisibility(View.VISIBLE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_down_white);
                    renderPriceSummary(priceDetailItemsLayout, groupInfo3);
                }
            }
        } else if (v.getId() == R.id.price_detail_shadow) {
            // Tapping the shadow closes an open popup and resets the arrow.
            if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                priceDetailLayout.setVisibility(View.GONE);
                setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
            }
        } else if (v.getId() == R.id.price_detail_close_btn) {
            priceDetailLayout.setVisibility(View.GONE);
            setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * With separately priced transport, fewer travellers on either leg than tourists in total asks
     * before submitting. For example, trafficType 2 with 4 tourists, 4 flying out and 3 on the
     * return train shows the prompt. Package pricing, and orders without ticketData, submit
     * directly.
     */
    private void submitWithConfirm(int agePassCount, int busPassCount) {
        if (!valuationTraffic) {
            int toatalPeople = 0; // 总人数
            int totalCount = 0; // 总人数
            if (EmptyUtils.isNotEmpty(routeOrderParams.tourists)) {
                // 总人数计算
                toatalPeople = routeOrderParams.tourists.size();
                totalCount = routeOrderParams.tourists.size();
            }

            // 判断是否有未选大交通的人
            if (ticketData != null && (agePassCount < toatalPeople || busPassCount < totalCount)) {
                ConfirmDialog dialog = ConfirmDialog.newInstance("", "订单中部分人员未购买大交通，是否确认下单？", "是", "否");
                dialog.setCancelable(false);
                dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        submitOrder();
                    }

                    @Override
                    public void onCancel(View view) {
                    }
                });
                dialog.show(getActivity());
            }else { // 直接下单
                submitOrder();
            }
        } else {
            submitOrder();
        }
    }

    // 填满价格条信息
    @Override
    public void renderPriceSummary(LinearLayout priceItemsLayout, GroupInfoBean groupBean) {
        // 渲染套餐价格明细
        renderPriceDetail2(priceItemsLayout, groupBean);

        // 渲染优惠券折扣等减项
        double chatuanCouponCount = 0;
        // Each discount kind is summed over all tourists, passing its running sum to
        // calculateCouponDiscount, and is shown as one deduction row only when above zero. The
        // single-room row comes before them and the transport rows after.
        double reyueCouponCount = 0;
        double appCouponCount = 0;
        double daijiaquanCouponCount = 0;
        for (int k = 0; k < tourists.size(); k++) {
            GroupOrderTouristBean touristBean = tourists.get(k);

            List<GroupTagBean> tagItems = null;
            if (TextUtils.equals(touristBean.singleRoomDiff, "true")) {
                tagItems = touristBean.__tagItemsWidthSingleRoomPrice;
            } else {
                tagItems = touristBean.__tagItems;
            }
            if (EmptyUtils.isNotEmpty(tagItems)) {
                for (int i = 0; i < tagItems.size(); i++) {
                    GroupTagBean tagBean = tagItems.get(i);
                    if (tagBean != null) {
                        if (TextUtils.equals(tagBean.tagCode, GroupBookingActivity.DiscountType.DAILY.getCode())) {
                            chatuanCouponCount += calculateCouponDiscount(1, tagBean, chatuanCouponCount);
                        } else if (TextUtils.equals(tagBean.tagCode, GroupBookingActivity.DiscountType.APP.getCode())) { // APP立减
                            appCouponCount += calculateCouponDiscount(1, tagBean, appCouponCount);
                        } else if (TextUtils.equals(tagBean.tagCode, GroupBookingActivity.DiscountType.PC.getCode())) {
                            reyueCouponCount += calculateCouponDiscount(1, tagBean, reyueCouponCount);
                        } else if (TextUtils.equals(tagBean.tagCode, GroupBookingActivity.DiscountType.USE_TICKET.getCode())) {
                            daijiaquanCouponCount += calculateCouponDiscount(1, tagBean, daijiaquanCouponCount);
                        }
                    }
                }
            }
        }

        // 显示单房差
        double sumSingleRoomDiff = sumSingleRoomDiff(tourists);
        if (sumSingleRoomDiff > 0) {
            priceItemsLayout.addView(createAddedAmountView("补房差", sumSingleRoomDiff));
        }

        if (chatuanCouponCount > 0) {
            priceItemsLayout.addView(createDeductionView(GroupBookingActivity.DiscountType.DAILY.getLabel(), chatuanCouponCount));
        }

        if (reyueCouponCount > 0) {
            priceItemsLayout.addView(createDeductionView(GroupBookingActivity.DiscountType.PC.getLabel(), reyueCouponCount));
        }

        // App立减
        if (appCouponCount > 0) {
            priceItemsLayout.addView(createDeductionView(GroupBookingActivity.DiscountType.APP.getLabel(), appCouponCount));
        }

        if (daijiaquanCouponCount > 0) {
            priceItemsLayout.addView(createDeductionView(GroupBookingActivity.DiscountType.USE_TICKET.getLabel(), daijiaquanCouponCount));
        }

        // 渲染大交通价格信息
        fillPriceDetail(priceItemsLayout, ticketData, tourists, airInsurances, trainInsurances);
    }

    @Override
    protected void onDestroy() {
        // Cancels per-tourist identity checks by their TAG plus type plus number tags, then
        // unregisters from EventBus and unbinds the service bound in onCreate.
        super.onDestroy();
        if (EmptyUtils.isNotEmpty(tourists)) {
            for (int k = 0; k < tourists.size(); k++) {
                GroupOrderTouristBean tourist = tourists.get(k);
                com.lzy.okgo.OkGo.getInstance().cancelTag((Object) (TAG + tourist.idCardType + tourist.idNumber));
            }
        }
        EventBus.getDefault().unregister(this);
        unbindService(verifyServiceConnection);
    }

    /**
     * EventBus handler on the main thread for the price timeout event. A forced event (flag true),
     * or this screen being on top, shows the timeout dialog. Otherwise the refresh is deferred to
     * onResume, unless the submit, address or reminder screen is on top, in which case nothing is
     * recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceRefresh(FlagHolder holder) {
        if ((holder != null && holder.flag) || ActivityStack.getInstance().getTopActivity() == this) {
            ConfirmDialog dialog = ConfirmDialog.newInstance("超时提醒", "停留时间过长，将为您重新计算交通价格", "确定", "");
            dialog.setCancelable(false);
            dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                @Override
                public void onConfirm(View view) { // 确定
                    // Confirming re-verifies with the current ticketData and groupGuid; nothing
                    // happens if the service is not bound yet. The service answers either with
                    // package valuation data or with per-flight price results.
                    if (!CommonUtils.isDoubleClick() && verifyPriceService != null) {
                        verifyPriceService.verifyPrice(ticketData, groupGuid, new VerifyPriceCallback() {
                            @Override
                            public void onValuationResult(ValuationTrafficData datas) {
                               OrderInputDestinationActivity.this.onValuationResult(datas);

                            }

                            @Override
                            public void onPriceResults(List<VerifyPriceResult> datas) {
                                getGroupMemberActivity(datas);
                            }
                        });
                    }
                }

                @Override
                public void onCancel(View v) { // 取消

                }
            });
            dialog.show(getActivity());
        } else {
            if (!(ActivityStack.getInstance().getTopActivity() instanceof OrderSubmitDestinationActivity)
                && !(ActivityStack.getInstance().getTopActivity() instanceof TrainTicketAddAddressActivity)
                && !(ActivityStack.getInstance().getTopActivity() instanceof SpecialRemindActivity)) {
                needRefreshPrice = true;
            }
        }
    }

    /**
     * Applies a package valuation reply: the package flag follows the reply, and a missing reply
     * or too few seats removes transport entirely.
     */
    private void onValuationResult(ValuationTrafficData valuationTrafficData) {
        if(ticketData != null) {
            ticketData.isValuationTraffic = (valuationTrafficData != null) && valuationTrafficData.isValuationTraffic();
            ticketData.valuationTrafficData = valuationTrafficData;

            int selectTicketCount = 0;
            // seatCounts gives the number of seats needed; an unparsable value counts as 0.
            try {
                selectTicketCount = Integer.parseInt(seatCounts);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Seats are short when the reply is null, or when a plan number other than -1 comes
            // with 0 remaining or fewer remaining than needed. For example, seatCounts "3" with 2
            // remaining fails; planNumber -1 skips the seat check.
            if(valuationTrafficData == null || (valuationTrafficData != null && valuationTrafficData.getPlanNumber() != -1
                && valuationTrafficData.getRemainCount() == 0) || (valuationTrafficData != null && valuationTrafficData.getPlanNumber() != -1
                && valuationTrafficData.getRemainCount() < selectTicketCount)) { // 余位不足，需要给予提示弹框
                // Transport is removed and every trip choice is cleared; seat counters are not
                // touched because ticketData itself is dropped.
                ticketData = null;
                valuationTraffic = false;

                if(tourists != null && EmptyUtils.isNotEmpty(tourists)) {
                    for(int i = 0; i < tourists.size(); i ++) {
                        GroupOrderTouristBean bean = tourists.get(i);
                        bean.__airTicketSelectType = "0";
                        bean.__trainTicketSelectType = "0";
                        bean.__airTicketProp = null;
                        bean.__airTicketType = null;
                        bean.__tripGo = false;
                        bean.__tripBack = false;
                    }
                }

                // Result 22 with no data tells the caller that transport was removed, before the
                // user answers the dialog.
                Intent intent = new Intent();
                intent.putExtra("data", ticketData);
                setResult(22, intent);

                ConfirmDialog dialog = ConfirmDialog.newInstance("", "您选择的交通余位不足，是否继续预定单地接产品？", "重选大交通", "是");
                dialog.setCancelable(false);
                dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                    // Confirming closes this screen so transport can be chosen again; cancelling
                    // keeps the order without transport and redraws the form and prices.
                    @Override
                    public void onConfirm(View view) { // 重选大交通
                        viewBack();
                    }

                    @Override
                    public void onCancel(View view) { // 是，继续下单
                        GroupOrderTouristBean touristBean = tourists.get(touristIndex);
                        bindTourist(touristBean, touristIndex);

                        refreshTotalPrice();

                        if(priceDetailItemsLayout.getVisibility() == View.VISIBLE
                            && groupInfo3 != null) {
                            renderPriceSummary(priceDetailItemsLayout, groupInfo3);
                        }
                    }
                });
                dialog.show(getActivity());
            }else {
                Intent intent = new Intent();
                intent.putExtra("data", ticketData);
                setResult(22, intent);
                refreshTotalPrice();
                if(priceDetailItemsLayout.getVisibility() == View.VISIBLE
                    && groupInfo3 != null) {
                    renderPriceSummary(priceDetailItemsLayout, groupInfo3);
                }

                // After a successful valuation the price timer starts over.
                if(verifyPriceService != null) {
                    verifyPriceService.restartTimer();
                }
            }
        }
    }
    /**
     * Writes re-verified flight prices into the cabin beans. Two flights use result 0 for the
     * outbound and result 1 for the return; a single flight leg uses result 0. Other
     * goType/backType pairs change no prices, but result 22 is still set with the current
     * ticketData.
     */
    private void getGroupMemberActivity(List<VerifyPriceResult> datas) {
        if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "1")) { // 往返
            if(ticketData.goData instanceof AirTicketBean && ticketData.goSeatData instanceof AirTicketCabinBean) { // 去程
                AirTicketCabinBean goSeatData = (AirTicketCabinBean) ticketData.goSeatData;
                if(datas.size() > 0) {
                    VerifyPriceResult result = datas.get(0);
                    if (result != null) {
                        goSeatData.price = result.ticket_price;
                        goSeatData.salePrice = result.adtPrice;
                        goSeatData.discount = "" + result.getDiscount();
                    }
                }
            }
            if(ticketData.backData instanceof AirTicketBean && ticketData.backSeatData instanceof AirTicketCabinBean) { // 返程
                AirTicketCabinBean backSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                if(datas.size() > 1) {
                    VerifyPriceResult result = datas.get(1);
                    if (result != null) {
                        backSeatData.price = result.ticket_price;
                        backSeatData.salePrice = result.adtPrice;
                        backSeatData.discount = "" + result.getDiscount();
                    }
                }
            }

            refreshTotalPrice();
            if(priceDetailItemsLayout.getVisibility() == View.VISIBLE
                && groupInfo3 != null) {
                renderPriceSummary(priceDetailItemsLayout, groupInfo3);
            }
        }else if (TextUtils.equals(ticketData.goType, "1") && TextUtils.equals(ticketData.backType, "2")) { // 去程机票
            if(ticketData.goData instanceof AirTicketBean && ticketData.goSeatData instanceof AirTicketCabinBean) {
                AirTicketCabinBean goSeatData = (AirTicketCabinBean) ticketData.goSeatData;
                if(datas.size() > 0) {
                    VerifyPriceResult result = datas.get(0);
                    if (result != null) {
                        goSeatData.price = result.ticket_price;
                        goSeatData.salePrice = result.adtPrice;
                        goSeatData.discount = "" + result.getDiscount();
                    }
                }
            }
            refreshTotalPrice();
            if(priceDetailItemsLayout.getVisibility() == View.VISIBLE
                && groupInfo3 != null) {
                renderPriceSummary(priceDetailItemsLayout, groupInfo3);
            }
        }else if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "1")) { // 返程机票
            if(ticketData.backData instanceof AirTicketBean && ticketData.backSeatData instanceof AirTicketCabinBean) {
                AirTicketCabinBean backSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                if(datas.size() > 0) {
                    VerifyPriceResult result = datas.get(0);
                    if (result != null) {
                        backSeatData.price = result.ticket_price;
                        backSeatData.salePrice = result.adtPrice;
                        backSeatData.discount = "" + result.getDiscount();
                    }
                }
            }
            refreshTotalPrice();
            if(priceDetailItemsLayout.getVisibility() == View.VISIBLE
                && groupInfo3 != null) {
                renderPriceSummary(priceDetailItemsLayout, groupInfo3);
            }
        }
        Intent intent1 = new Intent();
        intent1.putExtra("data", ticketData);
        setResult(22, intent1);
    }
    /**
     * Bound in onCreate and unbound in onDestroy.
     */
    private VerifyServiceConnection verifyServiceConnection;
    /**
     * Null until onServiceConnected and again after a disconnect; every use checks for null.
     */
    private VerifyPriceService verifyPriceService;

    public class VerifyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service object is obtained through its local binder.
            verifyPriceService = ((VerifyPriceService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            verifyPriceService = null;
        }
    }

    private void pauseVerifyPrice() {
        if(verifyPriceService != null) {
            verifyPriceService.stopTimer();
        }else {
            handler.postDelayed(() -> pauseVerifyPriceNow(), 500);
        }
    }

    private void pauseVerifyPriceNow() {
        if(verifyPriceService != null) {
            verifyPriceService.stopTimer();
        }
    }

    /**
     * Restarts the price timer, or tries once more after 500 ms through handler if the service is
     * not bound yet; if it is still unbound then, nothing happens.
     */
    private void resumeVerifyPrice() {
        if (verifyPriceService != null) {
            verifyPriceService.restartTimer();
        }else {
            handler.postDelayed(() -> resumeVerifyPriceNow(), 500);
        }
    }

    private void resumeVerifyPriceNow() {
        if(verifyPriceService != null) {
            verifyPriceService.restartTimer();
        }
    }

    /**
     * Only the first path is used. Passport requests go to upload and recognition, and
     * identity-card front requests to OCR, each filling the record at touristIndex.
     */
    @Override
    public void onPhotosSelected(int requestType, List<String> photos, int pickType) {
        if (EmptyUtils.isNotEmpty(photos) && EmptyUtils.isNotEmpty(photos.get(0))) {
            try {
                File file = new File(photos.get(0));
                if(me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == pickType) {
                    new File(CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/crop.jpg");
                }
                if (me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerType.PASSPORT.getValue() == requestType) {
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    getSingleRoomDiffTotal(files);
                } else if (me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == requestType) {
                    loadLineCoupon("front", file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a single-photo picker for the identity card front and records which tourist the result
     * is for; the photo comes back through onPhotosSelected.
     */
    public void weekdayName(int position) {
        touristIndex = position;
        me.iwf.photopicker.fragment.PhotoPickerFragment pickerFragment = new me.iwf.photopicker.fragment.PhotoPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("count", 1);
        arguments.putInt("type", me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue());
        pickerFragment.setArguments(arguments);
        pickerFragment.show(getSupportFragmentManager(), "touristinfo_select_photo");
    }

    /**
     * Passport version of the picker; the result goes to the upload path in onPhotosSelected.
     */
    public void openPassportPhotoPicker(int position) {
        touristIndex = position;
        me.iwf.photopicker.fragment.PhotoPickerFragment pickerFragment = new me.iwf.photopicker.fragment.PhotoPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("count", 1);
        arguments.putInt("type", me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerType.PASSPORT.getValue());
        pickerFragment.setArguments(arguments);
        pickerFragment.show(getSupportFragmentManager(), "passport_camera");
    }

    /**
     * 识别身份证信息
     *
     * @param side 身份证正反面 IDCardParams.ID_CARD_SIDE_FRONT：正面 IDCardParams.ID_CARD_SIDE_BACK：反面
     */
    private void loadLineCoupon(final String side, final String path) {
        // Runs ID-card OCR on the file for the given side, with direction detection. A missing
        // file returns before the progress dialog opens.
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        showDialog(foo -> onDialogCancelled(foo));
        IDCardParams param = new IDCardParams();
        param.setImageFile(file);
        // 设置身份证正反面
        param.setIdCardSide(side);
        // 设置方向检测
        param.setDetectDirection(true);
        OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The reply is ignored when the activity is gone or no id-number field came back;
                // the dialog is dismissed either way.
                if (getActivity() != null && result != null && result.getIdNumber() != null) {
                    String idNumber = "";
                    if (!TextUtils.isEmpty(result.getIdNumber().getWords())) {
                        idNumber = result.getIdNumber().getWords();
                    }

                    String name = "";
                    if (EmptyUtils.isNotEmpty(result.getName())) {
                        if (!TextUtils.isEmpty(result.getName().getWords())) {
                            name = result.getName().getWords();
                        }
                    }

                    String sex = "";
                    if (EmptyUtils.isNotEmpty(result.getGender())) {
                        if (!TextUtils.isEmpty(result.getGender().getWords())) {
                            sex = result.getGender().getWords();
                        }
                    }

                    // If any of number, name or gender was read, all three are written to the
                    // current record, so fields that were not read become empty strings. The type
                    // becomes identity card, and sex becomes "2" only for the text 女, otherwise
                    // "1".
                    if (!TextUtils.isEmpty(idNumber) || !TextUtils.isEmpty(name) || !TextUtils.isEmpty(sex)) {
                        GroupOrderTouristBean ticketBean = tourists.get(touristIndex);
                        // 识别到身份信息后自动填写到信息框
                        ticketBean.idNumber = idNumber;
                        ticketBean.idCardType = "1";
                        ticketBean.name = name;
                        if(TextUtils.equals("女", sex)) {
                            ticketBean.sex = "2";
                        }else {
                            ticketBean.sex = "1";
                        }
                        // Rebinding refills the form, and through the watchers reruns the status
                        // check on the recognised data.
                        bindTourist(ticketBean, touristIndex);
                        touristAdapter.notifyItemChanged(touristIndex);
                    }
                }
                dismissDialog();
            }

            @Override
            public void onError(OCRError error) {
                dismissDialog();
                showToast("证件无法识别,请手动输入您的证件号码");
            }
        });
    }

    /**
     * 上传护照照片并识别证件信息
     */
    public void getSingleRoomDiffTotal(List<File> files) {
        // Uploads the passport photo with type "2" and fills the current record from the reply.
        // The type always becomes passport; number, birthday, sex and name change only when the
        // reply has them.
        showDialog(fooo -> onDialogDismissed(fooo));
        tourApi.uploadIdCard(TAG, "2", files, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                UploadIDCardBean result = (UploadIDCardBean) o;
                if (result != null) {
                    GroupOrderTouristBean ticketBean = tourists.get(touristIndex);
                    ticketBean.idCardType = "2";
                    if(EmptyUtils.isNotEmpty(result.cardNo)) {
                        ticketBean.idNumber = result.cardNo;
                    }
                    if(EmptyUtils.isNotEmpty(result.birthday)) {
                        ticketBean.birthday = result.birthday;
                    }
                    if(EmptyUtils.isNotEmpty(result.sex)) {
                        ticketBean.sex = result.sex;
                    }
                    if(EmptyUtils.isNotEmpty(result.name)) {
                        ticketBean.name = result.name;
                    }
                    // 重新绑定游客信息
                    bindTourist(ticketBean, touristIndex);
                    touristAdapter.notifyItemChanged(touristIndex);
                }
                // The dialog is dismissed even when the reply is null, leaving the record
                // unchanged.
                dismissDialog();
            }

            @Override
            public void onFailure(RequestError e) {
                dismissDialog();
                showToast(e.getMessage());
            }
        });
    }

    private static void onDialogDismissed(DialogInterface fooo) {
    }

    private static void onDialogCancelled(DialogInterface foo) {
    }

    /**
     * This and the following lifecycle overrides only add instrumentation calls around the
     * superclass method.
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

    /**
     * onStart and onStop report to the application state monitor before calling the superclass.
     */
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

    private enum IdCardSide {
        IDCARD1(1),
        IDCARD2(2);

        private int value;

        IdCardSide(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
