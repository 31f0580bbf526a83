/*
 * Shows round-trip options made of an outbound train and a return flight, plus an optional
 * valuation entry, and hands the user's pick back to the hosting BuyBigTrafficActivity. Arguments
 * read in onCreate supply the base ticket data, any earlier selection and a recommended pair. Each
 * load pins that recommendation, or the valuation entry, at the head of getPageInfo().items, then
 * fetches records, drops copies of the pinned pair and replaces rows fetched earlier. After every
 * list change updateSelectionState re-marks the earlier selection and fills derived time, price
 * and duration fields. Picking a row may first show a timing warning, then verifies the flight
 * price and sets the activity result.
 */
package com.alratec.module.ticket.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.LazyListFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.ui.RecommendAdapter;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.ConfirmProtectedPriceBean;
import com.alratec.module.ticket.bean.RefreshEvent;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.VerifyPriceAirFlightBean;
import com.alratec.module.ticket.bean.VerifyPriceData;
import com.alratec.module.ticket.dialog.BigTrafficTimeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class AirTrainRecommendListFragment extends LazyListFragment<ItemData>
        implements View.OnClickListener {
    /**
     * Header texts shown by setupTextViews; parseArguments fills the city names and builds the
     * date texts as "MM月dd日" from the first ten characters of the departure and return dates.
     */
    private String startCityName;
    private String endCityName;
    private String startDateText;
    private String endDateText;

    /**
     * Passed unchanged to the round-trip search and echoed back in the result intent.
     */
    private String groupGuid;
    /**
     * Working copy of the "data" argument, taken with clone() in parseArguments. It supplies the
     * deadlines for the timing checks and is the base of the data returned in setResultAndFinish.
     */
    private TicketData ticketData;
    /**
     * Earlier choice, read from the "selectedTicketData" argument. It is used to re-mark rows and
     * to take dates and cities only when its fragmentType equals ticketData's.
     */
    private TicketData selectedTicketData;
    /**
     * Recommendation from the arguments. It either carries a valuation entry or a train and flight
     * pair, and loadRecommendData pins it at the top of the list.
     */
    private TrainAirTicketData recommendTicketData;
    /**
     * Full "yyyy-MM-dd HH:mm:ss" strings taken from selectedTicketData or ticketData.
     * departureDate also drives the pre-sale check in loadRecommendData.
     */
    private String departureDate;
    private String returnDate;
    private String departureDay;
    private String returnDay;
    /**
     * Forwarded to searchRoundTripTrainAir as its valuation flag.
     */
    private boolean showValuationTraffic;

    /**
     * Position of the row most recently picked or clicked; set just before a result is produced.
     */
    private int selectedPosition;

    /**
     * One API instance per fragment. All its requests use requestTag, so cancelRequest stops every
     * request in flight, not only the price check.
     */
    private TicketApi ticketApi = new TicketApi();

    /**
     * The recommended pair pinned by the latest loadRecommendData call, or null. Fetched records
     * matching it are dropped so the same pair is not shown twice.
     */
    private TrainAirTicketData lastRecommendData;

    /**
     * Packs all inputs into the argument bundle so they survive re-creation. recommendTicketData
     * is typed ItemData here, but parseArguments casts it back to TrainAirTicketData, so callers
     * must pass that type or null.
     */
    public static AirTrainRecommendListFragment newInstance(String groupGuid, TicketData data,
                                                            TicketData selectedTicketData,
                                                            ItemData recommendTicketData,
                                                            boolean isShowValuationTraffic) {
        AirTrainRecommendListFragment fragment = new AirTrainRecommendListFragment();
        Bundle args = new Bundle();
        args.putString("groupGuid", groupGuid);
        args.putSerializable("data", data);
        args.putSerializable("selectedTicketData", selectedTicketData);
        args.putSerializable("recommendTicketData", recommendTicketData);
        args.putBoolean("isShowValuationTraffic", isShowValuationTraffic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list starts empty and flagged as having no more pages. Paging is instead closed per
        // response in loadRecords.
        getPageInfo().reset();
        getRefreshView().onLoadNoMore();
        // Must run before any load, because loadRecommendData and selectTraffic both read the
        // fields it fills.
        parseArguments();
        // Registration here is paired with unregistration in onDestroy, so RefreshEvent reaches
        // the fragment for its whole lifetime, even while its view is gone.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads only when a first load has already happened, so an event that arrives early does not
     * start a request before the lazy load. Delivery is on the main thread because the handler
     * touches the list and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        if (isDataLoaded()) {
            getPageInfo().reset();
            // The page number is ignored further down; loadMoreData always runs the whole
            // recommend-then-records load again.
            loadMoreData(1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Needs the values parseArguments set in onCreate; if ticketData is null the header texts
        // are left as they are.
        setupTextViews();
    }

    @Override
    protected void initRecyclerView() {
        setupRecyclerView((RecyclerView) getRefreshView().getRefreshableView(), false);
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> createAdapter() {
        // The adapter is built over the same items list that the load callbacks change in place,
        // so changes show once notifyDataSetChanged or the refresh view updates are called.
        RecommendAdapter adapter = new RecommendAdapter(getPageInfo().items);
        // Row taps that choose a seat and cabin come through this listener, not through
        // onItemClick, which only records the position.
        adapter.setOnTrainAirSelectListener((data, goSeatData, backSeatData, position) -> {
            selectTraffic(data, goSeatData, backSeatData, position);
        });
        return adapter;
    }

    private void selectTraffic(ItemData data, TrainTicketSeatBean goSeatData,
                               AirTicketCabinBean backSeatData, int position) {
        // Valuation rows skip the timing checks and the price check and return at once.
        if (data instanceof ValuationTrafficData) {
            selectedPosition = position;
            setResultAndFinish(data, goSeatData, backSeatData);
        } else {
            // Anything that is not a ValuationTrafficData is assumed to be a train and flight
            // pair.
            TrainAirTicketData airTrainTicketData = (TrainAirTicketData) data;
            boolean tipGo = false;
            boolean tipBack = false;
            // 去程
            if (airTrainTicketData.goTicket != null) {
                TrainTicketBean trainBean = airTrainTicketData.goTicket;
                // Joined as "yyyy-MM-dd HH:mm", the pattern isBeforeDeadline parses; runTimeSpan
                // is the train's travel time in minutes.
                String fromDateTime = trainBean.fromDate + " " + trainBean.fromTime;
                String runTimeSpan = trainBean.runTimeSpan;

                String time = "";
                String minutes = "";
                try {
                    time = ticketData.trafficInfoData.departureDate;
                    // Takes the clock part of the departure date. A parse failure leaves minutes
                    // empty, which sends the check to the station deadline below.
                    minutes = new SimpleDateFormat("HH:mm").format(DateUtils2.parseDate(time, "yyyy-MM-dd HH:mm:ss").getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String deadlineTime;
                // A departure time of exactly 00:00 is read as a whole day: "yyyy-MM-dd 00:00:00"
                // becomes "yyyy-MM-dd 23:59:59", keeping the first 11 characters, space included.
                // Any other time uses the go station's depDate as the deadline.
                if (TextUtils.equals(minutes, "00:00")
                        && EmptyUtils.isNotEmpty(time) && time.length() > 11) {
                    deadlineTime = time.substring(0, 11) + "23:59:59";
                } else {
                    deadlineTime = ticketData.trafficInfoData.goTrainStation.depDate;
                }

                // The go leg warns when the train's arrival, meaning departure plus run minutes,
                // is not earlier than the deadline. A parse failure counts as "not before" and so
                // also warns.
                boolean isBeforeDeadline = isBeforeDeadline(fromDateTime, runTimeSpan, deadlineTime);
                if (!isBeforeDeadline) {
                    tipGo = true;
                }
            }
            // 返程
            if (airTrainTicketData.backTicket != null) {
                AirTicketBean airBean = airTrainTicketData.backTicket;
                // The offset is "0000", so the flight's own departure time is compared with the
                // back airport's depDate. The return leg warns when the flight leaves before that
                // time; a parse failure returns false and shows no warning.
                boolean isBeforeDeadline = isBeforeDeadlineWithOffset(airBean.depDate, airBean.depTime, "0000",
                        ticketData.trafficInfoData.backAirport.depDate);
                if (isBeforeDeadline) {
                    tipBack = true;
                }
            }

            if (tipGo || tipBack) {
                String goTipTitle = "";
                String goTipTime = "";
                String goTipMsg = "";

                String backTipTitle = "";
                String backTipTime = "";
                String backTipMsg = "";

                // These are converted to "MM-dd HH:mm" for the dialog. A midnight time keeps only
                // "MM-dd" plus a fixed label, and on a parse failure the raw string is shown.
                String dateStartDateText = ticketData.trafficInfoData.departureDate;
                String dateEndDateText = ticketData.trafficInfoData.returnDate;
                try {
                    dateStartDateText = DateUtils2.formatDate(DateUtils2.parseDate(dateStartDateText,
                            "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
                    if (dateStartDateText.endsWith("00:00")) {
                        dateStartDateText = dateStartDateText.substring(0, 5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    dateEndDateText = DateUtils2.formatDate(DateUtils2.parseDate(dateEndDateText,
                            "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
                    if (dateEndDateText.endsWith("00:00")) {
                        dateEndDateText = dateEndDateText.substring(0, 5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each side's three texts are filled only when that side warns; an empty side is
                // passed as blank strings so the dialog can leave it out.
                if (tipGo && tipBack) {
                    goTipTitle = "您选择的去程火车";
                    goTipTime = "（" + dateStartDateText + "）";
                    goTipMsg = "将错过集合时";

                    backTipTitle = "您选择的回程飞机";
                    backTipTime = "（" + dateEndDateText + "）";
                    backTipMsg = "需要提前离团";

                } else if (tipGo) {
                    goTipTitle = "您选择的去程火车";
                    goTipTime = "（" + dateStartDateText + "）";
                    goTipMsg = "将错过集合时";

                } else {
                    backTipTitle = "您选择的回程飞机";
                    backTipTime = "（" + dateEndDateText + "）";
                    backTipMsg = "需要提前离团";
                }

                BigTrafficTimeDialog dialog = BigTrafficTimeDialog
                        .newInstance(goTipTitle, goTipMsg, goTipTime, backTipTitle, backTipMsg, backTipTime);
                // Confirming goes on with the same price check and selection as the no-warning
                // path. Cancelling does nothing, so the list stays open with no selection
                // recorded.
                dialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {
                    @Override
                    public void onSubmit(View v) {
                        selectedPosition = position;
                        verifyPriceAndSelect(airTrainTicketData, goSeatData, backSeatData);
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                });
                dialog.showInActivity(getActivity());

            } else {
                selectedPosition = position;
                verifyPriceAndSelect(airTrainTicketData, goSeatData, backSeatData);
            }
        }
    }

    private void verifyPriceAndSelect(TrainAirTicketData data, TrainTicketSeatBean goSeatData,
                                      AirTicketCabinBean backSeatData) {
        // Only the return flight and its cabin are sent for price checking; the train leg is
        // passed through untouched. data.backTicket and backSeatData must be non-null here, or
        // this throws before any request.
        List<VerifyPriceData> verifyList = new ArrayList<>();
        VerifyPriceData verifyPriceData = new VerifyPriceData();
        verifyPriceData.id = backSeatData.id;
        verifyPriceData.productId = data.backTicket.productId;
        verifyPriceData.productType = backSeatData.productType;
        VerifyPriceAirFlightBean pflightInfo = new VerifyPriceAirFlightBean();
        pflightInfo.airlineCode = data.backTicket.airlineCode;
        pflightInfo.arrCity = data.backTicket.arrAirport;
        pflightInfo.arrData = data.backTicket.arrDate;
        pflightInfo.arrTime = data.backTicket.arrTime;
        pflightInfo.depCity = data.backTicket.depAirport;
        pflightInfo.depData = data.backTicket.depDate;
        pflightInfo.depTime = data.backTicket.depTime;
        pflightInfo.cabinCode = backSeatData.cabinCode;
        pflightInfo.flightCode = data.backTicket.flightNo;
        verifyPriceData.pflightInfo = pflightInfo;
        verifyList.add(verifyPriceData);

        // Closing the loading dialog cancels the request by tag. Because onFinish sets the result,
        // what happens after a cancel depends on whether the HTTP layer still calls onFinish.
        showLoadingDialog(dialog -> cancelRequest(dialog));
        ticketApi.confirmProtectedPrice(requestTag, verifyList, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is assumed to be a list of ConfirmProtectedPriceBean; only the
                // first element is used.
                List<ConfirmProtectedPriceBean> list = (List<ConfirmProtectedPriceBean>) data;
                handlePriceResult(list);
            }

            public void handlePriceResult(List<ConfirmProtectedPriceBean> list) {
                // An empty list leaves all prices as they were.
                if (list.size() > 0) {
                    ConfirmProtectedPriceBean bean = list.get(0);
                    // Price and sale price are replaced only when the bean reports the fare out of
                    // range. The child fuel tax and the discount below are refreshed whenever
                    // price data is present.
                    if (bean != null && bean.isOverRange()) {
                        if (bean.verifyFlightPrice != null) {
                            // These writes change the cabin and flight objects held by the list
                            // row, so the new prices also show if the list is displayed again.
                            backSeatData.price = bean.verifyFlightPrice.ticket_price;
                            backSeatData.salePrice = bean.verifyFlightPrice.adtPrice;
                        }
                    }

                    if (bean != null && bean.verifyFlightPrice != null) {
                        data.backTicket.fuelTaxChild = bean.verifyFlightPrice.chd_tax;
                        backSeatData.discount = bean.verifyFlightPrice.getDiscount() + "";
                    }
                }
            }

            // A failed check is not reported; onFinish still returns the selection with the old
            // prices.
            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the chosen pair is always handed back, using
                // updated prices when the check succeeded.
                dismissLoadingDialog();
                setResultAndFinish(data, goSeatData, backSeatData);
            }
        });
    }

    private void cancelRequest(DialogInterface dialog) {
        // Cancels by tag, which also stops a records search that uses the same requestTag.
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) requestTag);
    }

    private void setResultAndFinish(ItemData selectedData, TrainTicketSeatBean goSeatData,
                                    AirTicketCabinBean backSeatData) {
        // Does nothing unless hosted by BuyBigTrafficActivity, the only host it knows how to
        // close.
        if (getActivity() instanceof BuyBigTrafficActivity) {
            Intent intent = new Intent();
            if (ticketData != null) {
                // Changes are made on the clone() result so the fragment's own ticketData stays as
                // it was if the user comes back.
                TicketData cloneData = ticketData.clone();
                if (selectedData instanceof ValuationTrafficData) {
                    ValuationTrafficData selectedItem = (ValuationTrafficData) selectedData;
                    cloneData.isValuationTraffic = true;
                    cloneData.valuationTrafficData = selectedItem;
                    if (selectedItem != null) {
                        // A valuation pick sets all four counts, go and back, total and remaining,
                        // to its single remaining count.
                        cloneData.goTicketCount = selectedItem.getRemainCount();
                        cloneData.goTicketRemainCount = selectedItem.getRemainCount();
                        cloneData.backTicketCount = selectedItem.getRemainCount();
                        cloneData.backTicketRemainCount = selectedItem.getRemainCount();
                    }
                    cloneData.goType = "2";
                    cloneData.backType = "1";
                } else if (selectedData instanceof TrainAirTicketData) {
                    TrainAirTicketData selectedItem = (TrainAirTicketData) selectedData;
                    cloneData.goData = selectedItem.goTicket;
                    cloneData.goSeatData = goSeatData;
                    if (goSeatData != null) {
                        // For a train and flight pick, go counts come from the seat's available
                        // seats and back counts from the cabin's seat number. Each pair is left
                        // unchanged when its seat object is null.
                        cloneData.goTicketCount = goSeatData.getSeatsInt();
                        cloneData.goTicketRemainCount = goSeatData.getSeatsInt();
                    }
                    cloneData.backData = selectedItem.backTicket;
                    cloneData.backSeatData = backSeatData;
                    if (backSeatData != null) {
                        cloneData.backTicketCount = backSeatData.getSeatNumInt();
                        cloneData.backTicketRemainCount = backSeatData.getSeatNumInt();
                    }
                    cloneData.goType = "2";
                    cloneData.backType = "1";
                }
                // When ticketData is null no "data" extra is added, but groupGuid and the traffic
                // type are still returned.
                intent.putExtra("data", cloneData);
            }
            intent.putExtra("groupGuid", groupGuid);
            intent.putExtra("trafficType", 3);
            getActivity().setResult(android.app.Activity.RESULT_OK, intent);
            ((BuyBigTrafficActivity) getActivity()).viewBack();
        }
    }

    /**
     * 判断飞机出发时间（depDate+depTime）加上flyTime偏移后是否早于dest时间
     */
    private boolean isBeforeDeadlineWithOffset(String depDate, String depTime, String flyTime, String dest) {
        try {
            // depDate and depTime are joined with no separator, so the inputs must look like
            // "yyyy-MM-dd" and "HHmm" (for example "0930").
            long depTimeMillis = DateUtils2.parseDate(depDate + depTime,
                    "yyyy-MM-ddHHmm").getTime();
            Date date = DateUtils2.parseDate(flyTime, "HHmm");
            // flyTime is read as a clock time and turned into milliseconds: "0130" gives (1 * 60 +
            // 30) * 60 * 1000 = 5,400,000. "0000" adds nothing.
            long offsetMillis = (date.getHours() * 60 + date.getMinutes()) * 60 * 1000;
            long realDepTime = depTimeMillis + offsetMillis;

            // The deadline must be "yyyy-MM-dd HH:mm:ss". Equal times count as not before.
            long destTime = DateUtils2.parseDate(dest, "yyyy-MM-dd HH:mm:ss").getTime();

            if (realDepTime < destTime) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse failure ends up here, so bad input reads as "not before".
        return false;
    }

    /**
     * 判断火车出发时间加上运行分钟数后是否早于dest时间
     */
    private boolean isBeforeDeadline(String depDate, String depTime, String dest) {
        try {
            // The second argument is a count of minutes, not a clock time: "90" adds 90 * 60 *
            // 1000 = 5,400,000 ms to the departure. A non-numeric value throws and the method
            // returns false.
            long depDateTime = DateUtils2.parseDate(depDate, "yyyy-MM-dd HH:mm").getTime() + Integer.parseInt(depTime) * 60 * 1000;
            long destDateTime = DateUtils2.parseDate(dest, "yyyy-MM-dd HH:mm:ss").getTime();

            if (depDateTime < destDateTime) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares one row against the earlier selection. goTicket and backTicket come from
     * selectedTicketData and must be non-null because they are read without checks. The row counts
     * as selected only when both a seat and a cabin match.
     */
    private void markSelectedItems(TrainAirTicketData data,
                                   TrainTicketBean goTicket,
                                   TrainTicketSeatBean goSeatData,
                                   AirTicketBean backTicket,
                                   AirTicketCabinBean backSeatData) {
        if (data.goTicket != null
                && data.backTicket != null) {
            // A row is the same trip when the flight number, date, time and product id match and
            // the train date, times and number match. Prices and cabins are not compared.
            if (TextUtils.equals(backTicket.flightNo, data.backTicket.flightNo)
                    && TextUtils.equals(backTicket.depDate, data.backTicket.depDate)
                    && TextUtils.equals(backTicket.depTime, data.backTicket.depTime)
                    && TextUtils.equals(backTicket.productId, data.backTicket.productId)
                    && TextUtils.equals(goTicket.fromDate, data.goTicket.fromDate)
                    && TextUtils.equals(goTicket.fromTime, data.goTicket.fromTime)
                    && TextUtils.equals(goTicket.toTime, data.goTicket.toTime)
                    && TextUtils.equals(goTicket.trainNo, data.goTicket.trainNo)) {
                // train
                boolean goTicketLabelSelected = false;
                // Only the first seat in the list with the same name as the chosen seat is marked,
                // and all other seats are cleared, so any earlier marks are overwritten each time
                // this runs.
                if (EmptyUtils.isNotEmpty(data.goTicket.seatData)) {
                    for (int i = 0; i < data.goTicket.seatData.size(); i++) {
                        TrainTicketSeatBean bean = data.goTicket.seatData.get(i);
                        if (bean != null
                                && goSeatData != null
                                && TextUtils.equals(bean.seatName, goSeatData.seatName)) {
                            bean.selected = true;
                            goTicketLabelSelected = true;
                        } else {
                            bean.selected = false;
                        }
                    }
                }

                // plane
                boolean backTicketLabelSelected = false;
                // A cabin matches on both cabinCode and productType, since one code can come with
                // several product types.
                if (EmptyUtils.isNotEmpty(data.backTicket.cabins)) {
                    for (int i = 0; i < data.backTicket.cabins.size(); i++) {
                        AirTicketCabinBean bean = data.backTicket.cabins.get(i);
                        if (bean != null
                                && backSeatData != null
                                && TextUtils.equals(bean.cabinCode, backSeatData.cabinCode)
                                && TextUtils.equals(bean.productType, backSeatData.productType)) {
                            bean.selected = true;
                            backTicketLabelSelected = true;
                        } else {
                            bean.selected = false;
                        }
                    }
                }
                // A trip whose seat or cabin is no longer offered is shown unselected even if the
                // train and flight match.
                if (goTicketLabelSelected && backTicketLabelSelected) {
                    data.selected = true;
                } else {
                    data.selected = false;
                }
            } else {
                // Rows for other trips have every seat and cabin flag cleared, so leftover marks
                // from a reused object do not show.
                data.selected = false;
                if (EmptyUtils.isNotEmpty(data.goTicket.seatData)) {
                    for (int i = 0; i < data.goTicket.seatData.size(); i++) {
                        TrainTicketSeatBean bean = data.goTicket.seatData.get(i);
                        if (bean != null) {
                            bean.selected = false;
                        }
                    }
                }

                if (EmptyUtils.isNotEmpty(data.backTicket.cabins)) {
                    for (int i = 0; i < data.backTicket.cabins.size(); i++) {
                        AirTicketCabinBean bean = data.backTicket.cabins.get(i);
                        if (bean != null) {
                            bean.selected = false;
                        }
                    }
                }
            }
        }
    }

    public void loadRecommendData(int page) {
        // Cleared on each call so duplicate removal uses only the recommendation pinned by this
        // load.
        lastRecommendData = null;
        // Valuation recommendation path: make sure the valuation entry is first, then fetch
        // records only when the recommendation asks for tabs.
        if (recommendTicketData != null && recommendTicketData.isValuationTraffic()) {
            boolean needAdd = true;
            // Skipped when the head is already a valuation entry, so repeat loads do not stack
            // copies of it.
            if (getPageInfo().items.size() > 0) {
                if (getPageInfo().items.get(0) instanceof ValuationTrafficData) {
                    needAdd = false;
                }
            }
            if (needAdd) {
                ValuationTrafficData data = recommendTicketData.valuationTrafficData;
                data.item_type = RecommendAdapter.RecommendType.VALUATION_TRAFFIC.getValue();
                getPageInfo().items.add(0, data);
                updateSelectionState();
                getAdapter().notifyDataSetChanged();
            }

            if(recommendTicketData.isShowTab()){
                loadRecords();
            }else {
                // With no tab, nothing is requested. The list is closed and every loading
                // indicator is stopped here, because loadRecords' onFinish never runs.
                getPageInfo().markFinished();
                getRefreshView().onRefreshComplete();
                getRefreshView().onLoadMoreComplete();
                dismissLoadingDialog();
                getRefreshView().updateEmptyView();
            }
        } else {
            // Pre-sale check for the outbound train, done only when a go station is known and a
            // departure date is set.
            if (ticketData != null && ticketData.trafficInfoData != null
                    && ticketData.trafficInfoData.goTrainStation != null) {
                if (EmptyUtils.isNotEmpty(departureDate)) {
                    long departureMillis = 0;
                    try {
                        // A parse failure leaves departureMillis at 0, which never passes the
                        // check below, so the load goes on.
                        departureMillis = DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm:ss").getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long now = System.currentTimeMillis();
                    // The sale window is now plus (preSalePeriod + 1) days. With a period of 14
                    // the limit is now + 15 * 86,400,000 ms; a departure past that shows the "not
                    // yet on sale" prompt, hides the retry button and stops without a request.
                    long saleDate = (long) (now + (ticketData.trafficInfoData.getPreSalePeriod() + 1.0) * 24 * 60 * 60 * 1000);
                    if (saleDate < departureMillis) {
                        getEmptyView().setPrompt("当天的火车尚未开始发售");
                        getEmptyView().getRefreshButton().setVisibility(View.GONE);
                        getRefreshView().onRefreshComplete();
                        getRefreshView().onLoadMoreComplete();
                        hideLoading();
                        getRefreshView().updateEmptyView();
                        return;
                    }
                }
            }

            // A full recommended pair is pinned first. In every other case records are still
            // fetched.
            if (recommendTicketData != null && recommendTicketData.goTicket != null
                    && recommendTicketData.backTicket != null) {
                boolean needAdd = true;
                if (getPageInfo().items.size() > 0) {
                    // The head item is cast straight to TrainAirTicketData, so this path expects
                    // no valuation entry at index 0.
                    TrainAirTicketData data = (TrainAirTicketData) getPageInfo().items.get(0);
                    // A head already flagged "1" is reused as the pinned item, so its selection
                    // flags and derived fields are kept across reloads.
                    if (TextUtils.equals(data.recommend, "1")) {
                        needAdd = false;
                        lastRecommendData = data;
                    }
                }
                if (needAdd) {
                    // A new wrapper flagged "1" keeps the recommendation's own ticket objects, so
                    // marks made on them also show on the recommendation.
                    TrainAirTicketData recommendData = new TrainAirTicketData();
                    recommendData.recommend = "1";
                    recommendData.goTicket = recommendTicketData.goTicket;
                    recommendData.backTicket = recommendTicketData.backTicket;
                    lastRecommendData = recommendData;
                    lastRecommendData.item_type = RecommendAdapter.RecommendType.TRAIN_AIR_TRAFFIC.getValue();
                    getPageInfo().items.add(0, recommendData);
                    updateSelectionState();
                    getAdapter().notifyDataSetChanged();
                }
                loadRecords();
            } else {
                loadRecords();
            }
        }
    }

    /**
     * Removes from the fetched page every pair equal to the pinned recommendation, so it is not
     * listed twice. The index steps back after each removal so the next element is not skipped.
     */
    private void removeDuplicateRecommend(List<? extends ItemData> list) {
        for (int i = 0; i < list.size(); i++) {
            ItemData item = list.get(i);
            if (item instanceof TrainAirTicketData) {
                TrainAirTicketData data = (TrainAirTicketData) item;
                if (lastRecommendData != null && lastRecommendData.goTicket != null
                        && lastRecommendData.backTicket != null
                        && data.goTicket != null
                        && data.backTicket != null) {
                    // Equality is the train date, times and number plus the flight number, date
                    // and time. Product id and cabins are ignored here, unlike in
                    // markSelectedItems.
                    if (TextUtils.equals(lastRecommendData.goTicket.fromDate, data.goTicket.fromDate)
                            && TextUtils.equals(lastRecommendData.goTicket.fromTime, data.goTicket.fromTime)
                            && TextUtils.equals(lastRecommendData.goTicket.toTime, data.goTicket.toTime)
                            && TextUtils.equals(lastRecommendData.goTicket.trainNo, data.goTicket.trainNo)
                            && TextUtils.equals(lastRecommendData.backTicket.flightNo, data.backTicket.flightNo)
                            && TextUtils.equals(lastRecommendData.backTicket.depDate, data.backTicket.depDate)
                            && TextUtils.equals(lastRecommendData.backTicket.depTime, data.backTicket.depTime)) {
                        list.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    private void loadRecords() {
        ticketApi.searchRoundTripTrainAir(requestTag, groupGuid, showValuationTraffic, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Records arrive as RecordsData of TrainAirTicketData; the list is changed in
                // place before it is added.
                RecordsData<TrainAirTicketData> recordsData = (RecordsData<TrainAirTicketData>) data;
                handleRecords(recordsData);
            }

            public void handleRecords(RecordsData<TrainAirTicketData> recordsData) {
                removeDuplicateRecommend(recordsData.getRecords());
                // 第一个非推荐项标记为"2"
                for (int i = 0; i < recordsData.getRecords().size(); i++) {
                    TrainAirTicketData data = recordsData.getRecords().get(i);
                    if (!TextUtils.equals(data.recommend, "1")) {
                        data.recommend = "2";
                        break;
                    }
                }
                // Paging closes once the server reports no more records. Otherwise the refresh
                // view may ask for more, which reloads from the start.
                if (!recordsData.haveMore) {
                    getRefreshView().onLoadNoMore();
                    getPageInfo().markFinished();
                }

                // Drops every earlier fetched pair while keeping rows flagged "1" and valuation
                // entries, so each response replaces the old records instead of being appended.
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    ItemData itemData = getPageInfo().items.get(i);
                    if (itemData instanceof TrainAirTicketData) {
                        TrainAirTicketData itemData2 = (TrainAirTicketData) itemData;
                        if (!TextUtils.equals(itemData2.recommend, "1")) {
                            getPageInfo().items.remove(i);
                            i--;
                        }
                    }
                }

                for (int i = 0; i < recordsData.getRecords().size(); i++) {
                    TrainAirTicketData data = recordsData.getRecords().get(i);
                    // Each record needs the train and flight view type before the adapter binds
                    // it.
                    data.item_type = RecommendAdapter.RecommendType.TRAIN_AIR_TRAFFIC.getValue();
                }
                getPageInfo().addItems(recordsData.getRecords());
                // Runs after the merge so the new rows also get selection flags and derived
                // display fields.
                updateSelectionState();
                getRefreshView().updateEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // 加载失败时清除非推荐项
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    ItemData itemData = getPageInfo().items.get(i);
                    if (itemData instanceof TrainAirTicketData) {
                        TrainAirTicketData itemData2 = (TrainAirTicketData) itemData;
                        if (!TextUtils.equals(itemData2.recommend, "1")) {
                            getPageInfo().items.remove(i);
                            i--;
                        }
                    }
                }

                getRefreshView().updateEmptyView();
                // With nothing left, the empty view shows the request's error message. Otherwise
                // paging is closed so the pinned rows are shown on their own without a load-more
                // retry.
                if (EmptyUtils.isEmpty(getPageInfo().items)) {
                    getEmptyView().setPrompt(error.getMessage());
                } else {
                    getRefreshView().onLoadNoMore();
                    getPageInfo().markFinished();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, stopping both refresh indicators and the loading
                // dialog.
                getRefreshView().onRefreshComplete();
                getRefreshView().onLoadMoreComplete();
                dismissLoadingDialog();
                getRefreshView().updateEmptyView();
            }
        });
    }

    /**
     * Runs after every insert or merge. It re-marks the earlier selection and recomputes the
     * display fields, which are derived again from the raw strings each time.
     */
    private void updateSelectionState() {
        for (ItemData item : getPageInfo().items) {
            if (item instanceof ValuationTrafficData) {
                ValuationTrafficData data = (ValuationTrafficData) item;
                // Valuation rows are marked only when the earlier choice came from the same
                // fragmentType and has a valuation entry; otherwise their flags are left
                // untouched.
                if (selectedTicketData != null && selectedTicketData.valuationTrafficData != null
                        && ticketData != null && TextUtils.equals(selectedTicketData.fragmentType,
                        ticketData.fragmentType)) {
                    // A valuation row is selected when both its trafficType and its guid equal
                    // those of the earlier choice.
                    if (TextUtils.equals(selectedTicketData.valuationTrafficData.trafficType,
                            data.trafficType)
                            && TextUtils.equals(selectedTicketData.valuationTrafficData.valuationTrafficGuid,
                            data.valuationTrafficGuid)) {
                        data.selected = true;
                    } else {
                        data.selected = false;
                    }
                }
            } else if (item instanceof TrainAirTicketData) {
                TrainAirTicketData data = (TrainAirTicketData) item;
                if (data.goTicket != null && data.backTicket != null) {
                    // Trip rows are compared only when the earlier selection is a train and flight
                    // combination with a seat and a cabin, checked with instanceof so the casts
                    // below cannot fail.
                    if (selectedTicketData != null
                            && ticketData != null
                            && TextUtils.equals(selectedTicketData.fragmentType,
                            ticketData.fragmentType)
                            && selectedTicketData.goData instanceof TrainTicketBean
                            && selectedTicketData.backData instanceof AirTicketBean
                            && selectedTicketData.goSeatData instanceof TrainTicketSeatBean
                            && selectedTicketData.backSeatData instanceof AirTicketCabinBean) {
                        TrainTicketBean goTicket = (TrainTicketBean) selectedTicketData.goData;
                        AirTicketBean backTicket = (AirTicketBean) selectedTicketData.backData;
                        markSelectedItems(data, goTicket, (TrainTicketSeatBean) selectedTicketData.goSeatData,
                                backTicket, (AirTicketCabinBean) selectedTicketData.backSeatData);
                    }
                    // Formatting runs for every complete pair, whether or not a selection exists.
                    formatTrainTicketTimes(data.goTicket);
                    formatAirTicketTimes(data.backTicket);
                }
            }
        }
    }

    /**
     * Fills the flight's derived fields in place: numeric times, days crossed, arrival date,
     * duration text and lowest price. Each step has its own try, so one bad field does not stop
     * the others.
     */
    private void formatAirTicketTimes(AirTicketBean airTicket){
        if(airTicket != null){
            try{
                if(!TextUtils.isEmpty(airTicket.depTime)){
                    // "08:30" and "0830" both become 830, a number that sorts by time.
                    Integer depTimeInt = Integer.parseInt(airTicket.depTime.replace(":", ""));
                    airTicket.depTimeInt = depTimeInt;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                if(!TextUtils.isEmpty(airTicket.arrTime)){
                    Integer arrTimeInt = Integer.parseInt(airTicket.arrTime.replace(":", ""));
                    airTicket.arrTimeInt = arrTimeInt;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(airTicket.needTime) && !TextUtils.isEmpty(airTicket.depTime)) {
                try {
                    // runTime is taken from "0000" to needTime, and runTime2 from depTime to
                    // "2400". With runTime 180 and runTime2 90, overTime is 90, not a multiple of
                    // 1440, so crossDay = 0 + 1 = 1.
                    int runTime = DateUtils2.diffMinutes("0000", airTicket.needTime, "HHmm");
                    int runTime2 = DateUtils2.diffMinutes(airTicket.depTime, "2400", "HHmm");

                    int overTime = runTime - runTime2;
                    if (overTime > 0) {
                        // An exact multiple of a day gives no extra day: overTime 1440 yields
                        // crossDay 1, while 1441 yields 2.
                        if (overTime % (24 * 60) == 0) {
                            airTicket.crossDay = overTime / (24 * 60);
                        } else {
                            airTicket.crossDay = (overTime / (24 * 60)) + 1;
                        }
                    }

                    if(!TextUtils.isEmpty(airTicket.depDate)){
                        // The arrival date is the departure date moved on by crossDay days. If
                        // overTime was not positive, crossDay keeps its earlier value.
                        long dep = DateUtils2.parseDate(airTicket.depDate + airTicket.depTime, "yyyy-MM-ddHHmm").getTime();
                        dep += (airTicket.crossDay * 24 * 60 * 60 * 1000);
                        airTicket.arrDate = DateUtils2.formatDate(new Date(dep), "yyyy-MM-dd");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String needTimeMinuteStr = airTicket.needTime;
            // needTime is read as "HHmm": "0230" gives "2h30min", "0300" gives "3h" and "0045"
            // gives "45min".
            if(!TextUtils.isEmpty(needTimeMinuteStr) && needTimeMinuteStr.length() >= 4){
                StringBuilder needTimeBuild = new StringBuilder(needTimeMinuteStr);
                String hour;
                String minute;
                try {
                    hour = needTimeBuild.substring(0, 2);
                    minute = needTimeBuild.substring(2, 4);

                    if(Integer.parseInt(hour) > 0){
                        if(Integer.parseInt(minute) > 0){
                            airTicket.needTimeFormat = Integer.parseInt(hour) + "h" + Integer.parseInt(minute) + "min";
                        } else {
                            airTicket.needTimeFormat = Integer.parseInt(hour) + "h";
                        }
                    } else {
                        airTicket.needTimeFormat = Integer.parseInt(minute) + "min";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(EmptyUtils.isNotEmpty(airTicket.cabins)){
                try {
                    // The price shown is the first cabin's, so it is the lowest only if the cabins
                    // come sorted by price.
                    airTicket.priceDouble = airTicket.cabins.get(0).getTwoPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 格式化火车时间小计
     */
    private void formatTrainTicketTimes(TrainTicketBean trainTicket){
        try{
            if(!TextUtils.isEmpty(trainTicket.fromTime)){
                Integer fromTimeInt = Integer.parseInt(trainTicket.fromTime.replace(":", ""));
                trainTicket.fromTimeInt = fromTimeInt;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        try{
            if(!TextUtils.isEmpty(trainTicket.toTime)){
                Integer toTimeInt = Integer.parseInt(trainTicket.toTime.replace(":", ""));
                trainTicket.toTimeInt = toTimeInt;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        try{
            if(!TextUtils.isEmpty(trainTicket.lowestPrice)){
                trainTicket.lowestPriceDouble = Double.parseDouble(trainTicket.lowestPrice);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(trainTicket.fromTime) && !TextUtils.isEmpty(trainTicket.runTimeSpan)) {
            try {
                int runTimeSpan = Integer.parseInt(trainTicket.runTimeSpan);
                // Same day count as for flights, but runTimeSpan is already in minutes and the
                // times use "HH:mm". With runTimeSpan 300 and runTime2 120, overTime is 180 and
                // crossDay = 1.
                int runTime2 = DateUtils2.diffMinutes(trainTicket.fromTime, "24:00", "HH:mm");

                int overTime = runTimeSpan - runTime2;
                if (overTime > 0) {
                    if (overTime % (24 * 60) == 0) {
                        trainTicket.crossDay = overTime / (24 * 60);
                    } else {
                        trainTicket.crossDay = (overTime / (24 * 60)) + 1;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try{
            if(!TextUtils.isEmpty(trainTicket.runTimeSpan)){
                trainTicket.runTimeSpanFormat = formatRunTime(trainTicket.runTimeSpan);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 将运行分钟数格式化为时长文本
     */
    private String formatRunTime(String runTimeSpan){
        // Splits minutes into hours and leftover minutes with no day part: "150" gives "2h30min",
        // "1500" gives "25h", "45" gives "45min" and "0" gives "0min". Non-numeric input returns
        // "".
        String format = "";
        try {
            long runTime = Long.parseLong(runTimeSpan);
            long day = 1440;
            long hour = 60;
            long remindTime = runTime % hour;
            long dayCount = runTime / day;
            long hourCount = runTime / hour;
            if(hourCount > 0){
                if(remindTime > 0){
                    format = hourCount + "h" + remindTime + "min";
                } else {
                    format = hourCount + "h";
                }
            } else{
                format = remindTime + "min";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Left empty. Loads arrive through loadMoreData and the no-argument loadData, both ending in
     * loadRecommendData.
     */
    @Override
    protected void loadData(int page) {

    }

    @Override
    protected void loadMoreData(int page) {
        // The page number is passed on but never used, since each load fetches the full record
        // list again.
        loadRecommendData(page);
    }

    @Override
    protected void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> holder, View view, ItemData data,
                               int position) {
        // Only records the position; a real choice comes from the adapter's select listener.
        selectedPosition = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ticket_airticket_recommend_combining_list_fragment;
    }

    @Override
    public void loadData() {
        // First lazy load, using the same path as a refresh.
        loadRecommendData(1);
    }

    private void setupTextViews() {
        if (ticketData != null) {
            setText(R.id.start_airport_text, startCityName);
            setText(R.id.end_airport_text, endCityName);
            setText(R.id.start_date_text, startDateText);
            setText(R.id.end_date_text, endDateText);
        }
    }

    private void parseArguments() {
        // Read before the argument null check, so groupGuid is set whenever getStringArgument
        // returns a value.
        groupGuid = getStringArgument("groupGuid");
        if (getArguments() != null) {
            TicketData data = (TicketData) getArguments().getSerializable("data");
            if (data != null) {
                // Cloned so later changes to ticketData do not reach the bundle's copy.
                ticketData = data.clone();
            }
            recommendTicketData = (TrainAirTicketData) getArguments().getSerializable("recommendTicketData");
            selectedTicketData = (TicketData) getArguments().getSerializable("selectedTicketData");
            showValuationTraffic = getBooleanArgument("isShowValuationTraffic");
            // Dates and city names come from the earlier selection when it belongs to the same
            // fragmentType, so a changed search is shown again; otherwise they come from the base
            // data.
            if (selectedTicketData != null && selectedTicketData.trafficInfoData != null
                    && ticketData != null
                    && TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType)) {
                departureDate = selectedTicketData.trafficInfoData.departureDate;
                returnDate = selectedTicketData.trafficInfoData.returnDate;
                startCityName = selectedTicketData.trafficInfoData.buyerStoreCityName;
                endCityName = selectedTicketData.trafficInfoData.intoGroupCityName;
            } else if (ticketData != null && ticketData.trafficInfoData != null) {
                departureDate = ticketData.trafficInfoData.departureDate;
                returnDate = ticketData.trafficInfoData.returnDate;
                startCityName = ticketData.trafficInfoData.buyerStoreCityName;
                endCityName = ticketData.trafficInfoData.intoGroupCityName;
            }

            // Needs at least ten characters, "yyyy-MM-dd", before it cuts and reformats. Shorter
            // or bad values leave the date fields null, and the headers stay blank.
            if (!TextUtils.isEmpty(departureDate) && departureDate.length() >= 10) {
                try {
                    departureDay = departureDate.substring(0, 10);
                    startDateText = DateUtils2.formatDate(DateUtils2.parseDate(departureDay, "yyyy-MM-dd"),
                            "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(returnDate) && returnDate.length() >= 10) {
                try {
                    returnDay = returnDate.substring(0, 10);
                    endDateText = DateUtils2.formatDate(DateUtils2.parseDate(returnDay, "yyyy-MM-dd"),
                            "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
