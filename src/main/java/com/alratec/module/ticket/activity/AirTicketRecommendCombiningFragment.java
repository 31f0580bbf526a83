/*
 * Shows the round-trip flight pairings for one group, lets the user pick a cabin on each leg, and
 * sends the chosen pair, or a valuation traffic item, back to the hosting BuyBigTrafficActivity.
 * readArguments fills the fields in onCreate. loadData, loadMoreData and the RefreshEvent handler
 * all go through loadPage, which pins one recommended item at index 0 and then loadRecords fetches
 * the list. applyRecords merges the fetched pairs into the shared getPageInfo().items list, and
 * updateSelectedState marks the earlier selection and fills derived fields. A cabin pick runs
 * onItemClicked, then an optional time-conflict dialog, then verifyPriceAndGo, then returnResult.
 */
package com.alratec.module.ticket.activity;

import android.app.Activity;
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
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.ConfirmProtectedPriceBean;
import com.alratec.module.ticket.bean.RefreshEvent;
import com.alratec.module.ticket.bean.TicketData;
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

/**
 * 联运票
 */
public class AirTicketRecommendCombiningFragment extends LazyListFragment<ItemData> implements View.OnClickListener {

    /**
     * Serves both the round-trip search and the price check; both requests use requestTag, so
     * cancelRequests stops whichever is running.
     */
    private TicketApi presenter = new TicketApi();
    /**
     * Passed to the search and copied into the result Intent.
     */
    private String groupGuid;
    /**
     * A clone() of the "data" argument taken in readArguments; its trafficInfoData supplies the
     * time limits checked in onItemClicked, and returnResult clones it again before writing the
     * selection into it.
     */
    private TicketData ticketData;
    /**
     * Decides what loadPage pins at the top: the valuation item when isValuationTraffic() is true,
     * otherwise a recommended pair when both legs are present.
     */
    private AirTicketRoundData recommendTicketData;

    /**
     * An earlier selection; it is only applied to rows, and only preferred for the header dates
     * and cities, when its fragmentType equals ticketData's.
     */
    private TicketData selectedTicketData;

    /**
     * Full date strings read in readArguments; only their first 10 characters are used for the day
     * and display fields.
     */
    private String departureDate;
    private String returnDate;

    private String departureDay; //去程日期
    private String returnDay; //回程日期

    private String departureDisplayDate; //用于展示的去程日期
    private String returnDisplayDate; //用于展示的回程日期

    //起飞机场、城市
    private String startCity;
    //降落机场、城市
    private String endCity;

    /**
     * Written on every click path, either right away or after the user confirms the time warning.
     */
    private int selectedPosition;//当前选中的项的位置

    /**
     * Forwarded unchanged to searchRoundTripAir.
     */
    private boolean showValuationTraffic;

    /**
     * The pair pinned at index 0 during the current loadPage; removeDuplicateRecommend drops
     * fetched pairs equal to it, and it is null when nothing round-trip is pinned.
     */
    private AirTicketRoundData recommendedRoundTicket;


    /**
     * The bundle keys written here must match the ones read in readArguments, including "data" for
     * ticketData and "isShowValuationTraffic" for the flag.
     */
    public static AirTicketRecommendCombiningFragment newInstance(String groupGuid, TicketData ticketData, TicketData selectedTicketData, AirTicketRoundData recommendTicketData, boolean showValuationTraffic) {
        AirTicketRecommendCombiningFragment fragment = new AirTicketRecommendCombiningFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupGuid", groupGuid);
        bundle.putSerializable("data", ticketData);
        bundle.putSerializable("selectedTicketData", selectedTicketData);
        bundle.putSerializable("recommendTicketData", recommendTicketData);
        bundle.putBoolean("isShowValuationTraffic", showValuationTraffic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging is reset and marked as having no more pages before any load, because the search
        // returns its records in one call and applyRecords decides when the list is finished.
        getPageInfo().reset();
        getRefreshView().onLoadNoMore();
        readArguments();
        // The registration lets refresh receive RefreshEvent; onDestroy unregisters it so a
        // destroyed fragment gets no more events.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it edits the list; it only reloads when data was loaded
     * once, and loadMoreData(1) goes to loadPage, which keeps the pinned item and replaces the
     * other pairs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        if (isDataLoaded()) {
            getPageInfo().reset();
            loadMoreData(1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // readArguments has already run in onCreate, so the city and display-date fields are
        // filled by the time the header is bound.
        bindHeaderText();
    }

    @Override
    protected void initRecyclerView() {
        setupRecyclerView((RecyclerView) getRefreshView().getRefreshableView(), false);
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> createAdapter() {
        // The adapter is given the same items list that loadPage and applyRecords edit, so changes
        // to the list appear once the adapter is notified.
        RecommendAdapter adapter = new RecommendAdapter(getPageInfo().items);
        // Cabin picks arrive with the row, the chosen go and back cabins and the row position;
        // this is the real selection path, not onItemClick.
        adapter.setOnAirCabinSelectListener(this::onItemClicked);
        return adapter;
    }

    /**
     * Valuation items return right away; a round pair is checked against the group's time limits,
     * shows BigTrafficTimeDialog when either leg conflicts, and otherwise goes straight to price
     * verification.
     */
    private void onItemClicked(ItemData data, AirTicketCabinBean goSeatData, AirTicketCabinBean backSeatData, int position) {
        if (data instanceof ValuationTrafficData) {
            selectedPosition = position;
            returnResult(data, backSeatData, goSeatData);
            return;
        }

        // Every item that is not a ValuationTrafficData is treated as a round pair here.
        AirTicketRoundData roundData = (AirTicketRoundData) data;
        boolean outGoingAlert = false;
        if (roundData.goTicket != null) {
            String depDate = roundData.goTicket.depDate;
            String depTime = roundData.goTicket.depTime;
            String needTime = roundData.goTicket.needTime;

            String departureDateTime = "";
            String departureTime = "";
            String departureDate = "";
            // When departureDate is missing or does not parse, departureTime stays "" and the
            // cutoff comes from goAirport.depDate below.
            try {
                departureDateTime = ticketData.trafficInfoData.departureDate;
                departureTime = new SimpleDateFormat("HH:mm").format(DateUtils2.parseDate(departureDateTime, "yyyy-MM-dd HH:mm:ss").getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A departure time of 00:00 is read as "any time that day", so the cutoff becomes the
            // end of that day: "yyyy-MM-dd 00:00:00" keeps its first 11 characters "yyyy-MM-dd "
            // and gets "23:59:59" appended.
            if (TextUtils.equals(departureTime, "00:00") && EmptyUtils.isNotEmpty(departureDateTime) && departureDateTime.length() > 11) {
                departureDate = departureDateTime.substring(0, 11) + "23:59:59";
            } else {
                departureDate = ticketData.trafficInfoData.goAirport.depDate;
            }
            // The outgoing warning also fires when any of the strings fail to parse, because
            // isArrivalBefore returns false on an exception.
            if (!isArrivalBefore(depDate, depTime, needTime, departureDate)) {//去程是否符合常规
                outGoingAlert = true;
            }
        }
        boolean returnAlert = false;
        if (roundData.backTicket != null) {
            // With a needTime of "0000" the check compares the return flight's departure itself
            // with backAirport.depDate, and it warns when that departure is earlier.
            if (isArrivalBefore(roundData.backTicket.depDate, roundData.backTicket.depTime, "0000", ticketData.trafficInfoData.backAirport.depDate)) {//回程是否需要提前离团
                returnAlert = true;
            }
        }
        // Both group times are shown as "MM-dd HH:mm"; a 00:00 time keeps only "MM-dd" (substring
        // 0 to 5) plus the 任意时段 label, and a string that fails to parse is shown as it is.
        if (outGoingAlert || returnAlert) {
            String departureDate = ticketData.trafficInfoData.departureDate;
            String backDate = ticketData.trafficInfoData.returnDate;
            try {
                departureDate = DateUtils2.formatDate(DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
                if (departureDate.endsWith("00:00")) {
                    departureDate = departureDate.substring(0, 5) + " 任意时段";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                backDate = DateUtils2.formatDate(DateUtils2.parseDate(backDate, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
                if (backDate.endsWith("00:00")) {
                    backDate = backDate.substring(0, 5) + " 任意时段";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String goAlertTitle = "";
            String goNote = "";
            String goAlertDate = "";
            String returnAlertTitle = "";
            String returnNote = "";
            String returnAlertDate = "";
            // Only the leg that conflicts gets title, note and date text; the other leg's strings
            // stay empty for the dialog.
            if (outGoingAlert && returnAlert) {
                goAlertTitle = "您选择的去程飞机";
                goNote = "将错过集合时";
                goAlertDate = "（" + departureDate + "）";
                returnAlertTitle = "您选择的回程飞机";
                returnNote = "需要提前离团";
                returnAlertDate = "（" + backDate + "）";
            } else if (outGoingAlert) {
                goAlertTitle = "您选择的去程飞机";
                goNote = "将错过集合时";
                goAlertDate = "（" + departureDate + "）";
            } else if (returnAlert) {
                returnAlertTitle = "您选择的回程飞机";
                returnNote = "需要提前离团";
                returnAlertDate = "（" + backDate + "）";
            }

            BigTrafficTimeDialog bigTrafficTimeDialog = BigTrafficTimeDialog.newInstance(goAlertTitle, goNote, goAlertDate, returnAlertTitle, returnNote, returnAlertDate);
            // Cancel leaves the selection and selectedPosition unchanged; Submit continues exactly
            // like the path without a conflict.
            bigTrafficTimeDialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {
                @Override
                public void onCancel(View view) {

                }

                @Override
                public void onSubmit(View view) {
                    selectedPosition = position;
                    verifyPriceAndGo(roundData, goSeatData, backSeatData);
                }

            });
            bigTrafficTimeDialog.showInActivity(getActivity());
        } else {
            selectedPosition = position;
            verifyPriceAndGo(roundData, goSeatData, backSeatData);
        }
    }

    /**
     * Gets the arrival time by parsing depDate + depTime with "yyyy-MM-ddHHmm" and adding
     * needTime, parsed as "HHmm", in minutes. It returns true only when that arrival is strictly
     * earlier than ticketLastTime ("yyyy-MM-dd HH:mm:ss"). Example: depTime "0830" and needTime
     * "0215" give 135 minutes, so arrival is 10:45 that day, and a cutoff of 23:59:59 that day
     * returns true. Any parse failure returns false.
     */
    private boolean isArrivalBefore(String depDate, String depTime, String needTime, String ticketLastTime) {
        try {
            long departureTimeLong = DateUtils2.parseDate(depDate + depTime, "yyyy-MM-ddHHmm").getTime();//出发时间
            Date flightNeedTime = DateUtils2.parseDate(needTime, "HHmm");
            long flightArrivedTime = flightNeedTime.getHours() * 60 + flightNeedTime.getMinutes();

            long backArrivedTime = departureTimeLong + flightArrivedTime * 60 * 1000;//到达时间
            long backFlightTime = DateUtils2.parseDate(ticketLastTime, "yyyy-MM-dd HH:mm:ss").getTime();
            if (backArrivedTime < backFlightTime) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 回程 flightType 不为 "1" 时先校验往返两段的价格，再返回选择结果
     *
     * @param data 选中的航班
     */
    private void verifyPriceAndGo(AirTicketRoundData data, AirTicketCabinBean goSeatData, AirTicketCabinBean backSeatData) {
        /*
        往程
         */
        if (!TextUtils.equals(data.backTicket.flightType, "1")) {
            // Order matters: the outgoing leg is added first and the return leg second, and
            // applyPrices reads the response by these same indexes 0 and 1.
            List<VerifyPriceData> pflightInfo = new ArrayList<VerifyPriceData>();
            VerifyPriceData goInfo = new VerifyPriceData();
            goInfo.id = goSeatData.id;
            goInfo.productId = data.goTicket.productId;
            goInfo.productType = goSeatData.productType;

            VerifyPriceAirFlightBean airFlight1 = new VerifyPriceAirFlightBean();
            airFlight1.airlineCode = data.goTicket.airlineCode;
            airFlight1.arrCity = data.goTicket.arrAirport;
            airFlight1.arrData = data.goTicket.arrDate;
            airFlight1.arrTime = data.goTicket.arrTime;
            airFlight1.depCity = data.goTicket.depAirport;
            airFlight1.depData = data.goTicket.depDate;
            airFlight1.depTime = data.goTicket.depTime;
            airFlight1.cabinCode = goSeatData.cabinCode;
            airFlight1.flightCode = data.goTicket.flightNo;
            goInfo.pflightInfo = airFlight1;
            pflightInfo.add(goInfo);

            /*
            回程
             */
            VerifyPriceData backInfo = new VerifyPriceData();
            backInfo.id = backSeatData.id;
            backInfo.productId = data.backTicket.productId;
            backInfo.productType = backSeatData.productType;

            VerifyPriceAirFlightBean airFlight2 = new VerifyPriceAirFlightBean();
            airFlight2.airlineCode = data.backTicket.airlineCode;
            airFlight2.arrCity = data.backTicket.arrAirport;
            airFlight2.arrData = data.backTicket.arrDate;
            airFlight2.arrTime = data.backTicket.arrTime;
            airFlight2.depCity = data.backTicket.depAirport;
            airFlight2.depData = data.backTicket.depDate;
            airFlight2.depTime = data.backTicket.depTime;
            airFlight2.cabinCode = backSeatData.cabinCode;
            airFlight2.flightCode = data.backTicket.flightNo;
            backInfo.pflightInfo = airFlight2;
            pflightInfo.add(backInfo);

            // Cancelling the loading dialog cancels every request carrying requestTag.
            showLoadingDialog(dialog -> cancelRequests(dialog));
            presenter.confirmProtectedPrice(requestTag, pflightInfo, new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The response is cast to a list of ConfirmProtectedPriceBean, one per leg in
                    // request order.
                    applyPrices((List<ConfirmProtectedPriceBean>) object);
                }

                @Override
                public void onFailure(RequestError error) {

                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                    // returnResult is called from onFinish rather than onSuccess, so the selection
                    // goes back with whatever prices the cabin beans hold by then, updated or not.
                    returnResult(data, backSeatData, goSeatData);
                }

                // Edits the passed cabin beans and the pair's tickets in place. price and
                // salePrice are replaced only when isOverRange() is true, while the child fuel tax
                // and the discount are copied whenever verifyFlightPrice is present; a missing
                // response entry leaves that leg as it was.
                public void applyPrices(List<ConfirmProtectedPriceBean> records) {
                    if (records.size() > 0) {
                        ConfirmProtectedPriceBean goFlightReturnData = records.get(0);
                        if (goFlightReturnData != null) {
                            if (goFlightReturnData.isOverRange() && goFlightReturnData.verifyFlightPrice != null) {
                                goSeatData.price = goFlightReturnData.verifyFlightPrice.ticket_price;
                                goSeatData.salePrice = goFlightReturnData.verifyFlightPrice.adtPrice;
                            }
                            if (goFlightReturnData != null && goFlightReturnData.verifyFlightPrice != null) {
                                data.goTicket.fuelTaxChild = goFlightReturnData.verifyFlightPrice.chd_tax;
                                goSeatData.discount = "" + goFlightReturnData.verifyFlightPrice.getDiscount();
                            }
                        }
                    }
                    if (records.size() > 1) {
                        ConfirmProtectedPriceBean backFlightReturnData = records.get(1);
                        if (backFlightReturnData != null) {
                            if (backFlightReturnData.isOverRange() && backFlightReturnData.verifyFlightPrice != null) {
                                backSeatData.price = backFlightReturnData.verifyFlightPrice.ticket_price;
                                backSeatData.salePrice = backFlightReturnData.verifyFlightPrice.adtPrice;
                            }
                            if (backFlightReturnData != null && backFlightReturnData.verifyFlightPrice != null) {
                                data.backTicket.fuelTaxChild = backFlightReturnData.verifyFlightPrice.chd_tax;
                                backSeatData.discount = "" + backFlightReturnData.verifyFlightPrice.getDiscount();
                            }
                        }
                    }
                }

            });
        } else {
            // A return leg with flightType "1" skips the price check entirely.
            returnResult(data, backSeatData, goSeatData);
        }
    }

    /**
     * Cancels by tag through OkGo, so a running search is stopped as well as a price check.
     */
    private void cancelRequests(DialogInterface dialog) {
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) requestTag);
    }

    /**
     * Does nothing unless the host is BuyBigTrafficActivity. Note the argument order: back cabin
     * before go cabin. The result carries a clone of ticketData with the choice written in, plus
     * groupGuid and trafficType 0, and is set as RESULT_OK before viewBack().
     */
    private void returnResult(ItemData data, AirTicketCabinBean backSeatData, AirTicketCabinBean goSeatData) {
        if (getActivity() instanceof BuyBigTrafficActivity) {
            Intent intent = new Intent();
            if (ticketData != null) {
                TicketData clonedData = ticketData.clone();
                if (data instanceof ValuationTrafficData) {
                    ValuationTrafficData valuationTrafficData = (ValuationTrafficData) data;
                    clonedData.isValuationTraffic = true;
                    clonedData.valuationTrafficData = valuationTrafficData;
                    if (valuationTrafficData != null) {
                        // For a valuation item all four ticket counts take its remaining count,
                        // and both leg types become "1".
                        clonedData.goTicketCount = valuationTrafficData.getRemainCount();
                        clonedData.goTicketRemainCount = valuationTrafficData.getRemainCount();
                        clonedData.backTicketCount = valuationTrafficData.getRemainCount();
                        clonedData.backTicketRemainCount = valuationTrafficData.getRemainCount();
                    }
                    clonedData.goType = "1";
                    clonedData.backType = "1";

                } else if (data instanceof AirTicketRoundData) {
                    AirTicketRoundData roundData = (AirTicketRoundData) data;
                    clonedData.goData = roundData.goTicket;
                    clonedData.goSeatData = goSeatData;
                    if (goSeatData != null) {
                        // Seat counts come from each chosen cabin's seat number; a null cabin
                        // leaves that leg's counts as they were cloned.
                        clonedData.goTicketCount = goSeatData.getSeatNumInt();
                        clonedData.goTicketRemainCount = goSeatData.getSeatNumInt();
                    }
                    clonedData.backData = roundData.backTicket;
                    clonedData.backSeatData = backSeatData;
                    if (backSeatData != null) {
                        clonedData.backTicketCount = backSeatData.getSeatNumInt();
                        clonedData.backTicketRemainCount = backSeatData.getSeatNumInt();
                    }

                    // Leg types are "0" when the return leg's flightType is "1" (the same case
                    // that skips price verification) and "1" otherwise.
                    if (roundData.backTicket != null && TextUtils.equals(roundData.backTicket.flightType, "1")) {
                        clonedData.goType = "0";
                        clonedData.backType = "0";
                    } else {
                        clonedData.goType = "1";
                        clonedData.backType = "1";
                    }
                }
                intent.putExtra("data", clonedData);
            }
            intent.putExtra("groupGuid", groupGuid);
            intent.putExtra("trafficType", 0);
            getActivity().setResult(Activity.RESULT_OK, intent);
            ((BuyBigTrafficActivity) getActivity()).viewBack();
        }
    }

    /**
     * Two pairs count as the same when both legs match on flightNo, depDate, depTime, productId
     * and policyId, the same key removeDuplicateRecommend uses. Within a matching pair, a cabin is
     * selected when its cabinCode and productType equal the chosen one, and the pair is selected
     * only when both legs have such a cabin. Any other pair has itself and all its cabins cleared.
     * The caller passes non-null selected tickets.
     */
    private void markSelected(AirTicketRoundData roundData,
                              AirTicketBean selectedGoTicket, AirTicketBean selectedBackTicket,
                              AirTicketCabinBean selectedGoSeatData, AirTicketCabinBean selectedBackSeatData) {
        if (roundData.goTicket == null || roundData.backTicket == null) {
            return;
        }
        if (TextUtils.equals(selectedGoTicket.flightNo, roundData.goTicket.flightNo)
                && TextUtils.equals(selectedGoTicket.depDate, roundData.goTicket.depDate)
                && TextUtils.equals(selectedGoTicket.depTime, roundData.goTicket.depTime)
                && TextUtils.equals(selectedGoTicket.productId, roundData.goTicket.productId)
                && TextUtils.equals(selectedGoTicket.policyId, roundData.goTicket.policyId)
                && TextUtils.equals(selectedBackTicket.flightNo, roundData.backTicket.flightNo)
                && TextUtils.equals(selectedBackTicket.depDate, roundData.backTicket.depDate)
                && TextUtils.equals(selectedBackTicket.depTime, roundData.backTicket.depTime)
                && TextUtils.equals(selectedBackTicket.productId, roundData.backTicket.productId)
                && TextUtils.equals(selectedBackTicket.policyId, roundData.backTicket.policyId)
                ) {

            boolean goHasSelected = false;
            if (EmptyUtils.isNotEmpty(roundData.goTicket.cabins)) {
                for (int i = 0; i < roundData.goTicket.cabins.size(); i++) {
                    AirTicketCabinBean cabin = roundData.goTicket.cabins.get(i);
                    if (cabin != null && selectedGoSeatData != null
                            && TextUtils.equals(cabin.cabinCode, selectedGoSeatData.cabinCode)
                            && TextUtils.equals(cabin.productType, selectedGoSeatData.productType)) {
                        cabin.selected = true;
                        goHasSelected = true;
                    } else {
                        cabin.selected = false;
                    }
                }
            }

            boolean backHasSelected = false;
            if (EmptyUtils.isNotEmpty(roundData.backTicket.cabins)) {
                for (int i = 0; i < roundData.backTicket.cabins.size(); i++) {
                    AirTicketCabinBean cabin = roundData.backTicket.cabins.get(i);
                    if (cabin != null && selectedBackSeatData != null
                            && TextUtils.equals(cabin.cabinCode, selectedBackSeatData.cabinCode)
                            && TextUtils.equals(cabin.productType, selectedBackSeatData.productType)) {
                        cabin.selected = true;
                        backHasSelected = true;
                    } else {
                        cabin.selected = false;
                    }
                }
            }

            if (goHasSelected && backHasSelected) {
                roundData.selected = true;
            } else {
                roundData.selected = false;
            }

        } else {
            roundData.selected = false;
            if (EmptyUtils.isNotEmpty(roundData.goTicket.cabins)) {
                for (int i = 0; i < roundData.goTicket.cabins.size(); i++) {
                    AirTicketCabinBean cabin = roundData.goTicket.cabins.get(i);
                    if (cabin != null) {
                        cabin.selected = false;
                    }
                }
            }
            if (EmptyUtils.isNotEmpty(roundData.backTicket.cabins)) {
                for (int i = 0; i < roundData.backTicket.cabins.size(); i++) {
                    AirTicketCabinBean cabin = roundData.backTicket.cabins.get(i);
                    if (cabin != null) {
                        cabin.selected = false;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the pinned first item on every load; recommendedRoundTicket is cleared first so
     * duplicate removal only applies to the pair pinned in this call.
     */
    public void loadPage(int page) {
        recommendedRoundTicket = null;
        // The valuation branch pins the valuation item only when index 0 is not one already, so
        // repeated loads do not stack it. It then either fetches pairs when isShowTab() is true or
        // ends loading at once.
        if (recommendTicketData != null && recommendTicketData.isValuationTraffic()) {
            boolean add = true;
            if (getPageInfo().items.size() > 0 && getPageInfo().items.get(0) instanceof ValuationTrafficData) {
                add = false;
            }
            if (add) {
                ValuationTrafficData data = recommendTicketData.valuationTrafficData;
                // item_type tells RecommendAdapter which row layout to use.
                data.item_type = RecommendAdapter.RecommendType.VALUATION_TRAFFIC.getValue();
                getPageInfo().items.add(0, data);
                updateSelectedState();
                getAdapter().notifyDataSetChanged();
            }
            if (recommendTicketData.isShowTab()) {
                loadRecords();
            } else {
                // Without the tab no search runs, so the list is finished here and every refresh
                // and loading indicator is stopped by hand.
                getPageInfo().markFinished();
                getRefreshView().onRefreshComplete();
                getRefreshView().onLoadMoreComplete();
                dismissLoadingDialog();
                hideLoading();
            }
        } else if (recommendTicketData != null
                && recommendTicketData.goTicket != null && recommendTicketData.backTicket != null) {
            boolean add = true;
            // No new pair is pinned when index 0 holds something other than a round pair, or
            // already holds a pair with recommend "1". In the latter case that existing row
            // becomes the pair used for duplicate removal.
            if (getPageInfo().items.size() > 0) {
                if (!(getPageInfo().items.get(0) instanceof AirTicketRoundData)
                        || TextUtils.equals(((AirTicketRoundData) getPageInfo().items.get(0)).recommend, "1")) {
                    add = false;
                    if (getPageInfo().items.get(0) instanceof AirTicketRoundData) {
                        recommendedRoundTicket = (AirTicketRoundData) getPageInfo().items.get(0);
                    }
                }
            }
            if (add) {
                AirTicketRoundData data = new AirTicketRoundData();
                // recommend "1" marks the pinned pair; onFailure and applyRecords keep only "1"
                // rows when they replace the list.
                data.recommend = "1";
                data.goTicket = recommendTicketData.goTicket;
                data.backTicket = recommendTicketData.backTicket;

                recommendedRoundTicket = data;
                recommendedRoundTicket.item_type = RecommendAdapter.RecommendType.AIR_ROUND_TRAFFIC.getValue();
                getPageInfo().items.add(0, recommendedRoundTicket);
                updateSelectedState();
                getAdapter().notifyDataSetChanged();
            }
            loadRecords();
        } else {
            // With nothing to pin, recommendedRoundTicket stays null and no fetched pair is
            // treated as a duplicate.
            loadRecords();
        }
    }

    /**
     * Removes from the fetched records every pair whose two legs match the pinned pair on the same
     * five fields as markSelected. The i-- keeps the index on the element that moved into the
     * removed slot. Nothing is removed when the pinned pair or either of its legs is missing.
     */
    private void removeDuplicateRecommend(List<? extends ItemData> records) {
        for (int i = 0; i < records.size(); i++) {
            ItemData data = records.get(i);
            if (data instanceof AirTicketRoundData) {
                AirTicketRoundData roundData = (AirTicketRoundData) data;
                if (recommendedRoundTicket != null
                        && recommendedRoundTicket.goTicket != null
                        && recommendedRoundTicket.backTicket != null
                        && roundData.goTicket != null
                        && roundData.backTicket != null) {
                    if (TextUtils.equals(recommendedRoundTicket.goTicket.flightNo, roundData.goTicket.flightNo)
                            && TextUtils.equals(recommendedRoundTicket.goTicket.depDate, roundData.goTicket.depDate)
                            && TextUtils.equals(recommendedRoundTicket.goTicket.depTime, roundData.goTicket.depTime)
                            && TextUtils.equals(recommendedRoundTicket.goTicket.productId, roundData.goTicket.productId)
                            && TextUtils.equals(recommendedRoundTicket.goTicket.policyId, roundData.goTicket.policyId)
                            && TextUtils.equals(recommendedRoundTicket.backTicket.flightNo, roundData.backTicket.flightNo)
                            && TextUtils.equals(recommendedRoundTicket.backTicket.depDate, roundData.backTicket.depDate)
                            && TextUtils.equals(recommendedRoundTicket.backTicket.depTime, roundData.backTicket.depTime)
                            && TextUtils.equals(recommendedRoundTicket.backTicket.productId, roundData.backTicket.productId)
                            && TextUtils.equals(recommendedRoundTicket.backTicket.policyId, roundData.backTicket.policyId)
                            ) {
                        records.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    private void loadRecords() {
        // A single search returns the pairs for the group; the page number given to loadPage is
        // not passed on.
        presenter.searchRoundTripAir(requestTag, groupGuid, showValuationTraffic, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                applyRecords((RecordsData<AirTicketRoundData>) object);
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure earlier fetched pairs are dropped but the recommend "1" row and
                // valuation items stay. If anything remains the list is marked finished, otherwise
                // the error message is shown in the empty view.
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    if (getPageInfo().items.get(i) instanceof AirTicketRoundData) {
                        if (!TextUtils.equals(((AirTicketRoundData) getPageInfo().items.get(i)).recommend, "1")) {
                            getPageInfo().items.remove(i);
                            i--;
                        }
                    }
                }
                getRefreshView().updateEmptyView();
                if (!EmptyUtils.isEmpty(getPageInfo().items)) {
                    getRefreshView().onLoadNoMore();
                    getPageInfo().markFinished();
                } else {
                    getEmptyView().setPrompt(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                // Runs for both outcomes, so indicators are stopped whichever callback came first.
                getRefreshView().onRefreshComplete();
                getRefreshView().onLoadMoreComplete();
                dismissLoadingDialog();
                hideLoading();
            }

            // Steps run in order: duplicates of the pinned pair are removed, the first fetched row
            // without recommend "1" is tagged "2", paging ends when haveMore is false, and old
            // non-"1" pairs are removed from items. The fetched rows are then typed and appended,
            // and selection is reapplied. Example: fetched rows A("1"), B, C become A("1"),
            // B("2"), C.
            public void applyRecords(RecordsData<AirTicketRoundData> records) {
                removeDuplicateRecommend(records.getRecords());
                for (int i = 0; i < records.getRecords().size(); i++) {
                    if (TextUtils.equals(records.getRecords().get(i).recommend, "1")) {
                    } else {
                        records.getRecords().get(i).recommend = "2";
                        break;
                    }
                }

                if (!records.haveMore) {
                    getRefreshView().onLoadNoMore();
                    getPageInfo().markFinished();
                }
                // Rows tagged "2" on a previous load are removed here too, since only "1" is kept.
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    if (getPageInfo().items.get(i) instanceof AirTicketRoundData) {
                        if (!TextUtils.equals(((AirTicketRoundData) getPageInfo().items.get(i)).recommend, "1")) {
                            getPageInfo().items.remove(i);
                            i--;
                        }
                    }
                }
                for (int i = 0; i < records.getRecords().size(); i++) {
                    records.getRecords().get(i).item_type = RecommendAdapter.RecommendType.AIR_ROUND_TRAFFIC.getValue();
                }
                getPageInfo().addItems(records.getRecords());
                // Runs after the append so new rows get both the selection marks and the derived
                // time and price fields.
                updateSelectedState();

                getRefreshView().updateEmptyView();
            }
        });
    }

    /**
     * 将选中的拷贝过去
     */
    private void updateSelectedState() {
        // A valuation row is marked by trafficType and valuationTrafficGuid only when the earlier
        // selection has valuation data and the fragmentType matches; otherwise its flag is left as
        // it is. Round pairs with both legs go through markSelected when a selected go ticket,
        // back ticket and back cabin exist. fillTicketDetails then runs on both legs whether or
        // not anything was selected.
        for (ItemData itemData : getPageInfo().items) {
            if (itemData instanceof ValuationTrafficData) {
                ValuationTrafficData valuationTrafficData = (ValuationTrafficData) itemData;
                if (selectedTicketData != null && selectedTicketData.valuationTrafficData != null && ticketData != null
                        && TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType)) {
                    if (TextUtils.equals(selectedTicketData.valuationTrafficData.trafficType, valuationTrafficData.trafficType)
                            && TextUtils.equals(selectedTicketData.valuationTrafficData.valuationTrafficGuid, valuationTrafficData.valuationTrafficGuid)) {
                        valuationTrafficData.selected = true;
                    } else {
                        valuationTrafficData.selected = false;
                    }
                }

            } else if (itemData instanceof AirTicketRoundData) {
                AirTicketRoundData roundData = (AirTicketRoundData) itemData;
                if (roundData.goTicket != null && roundData.backTicket != null) {
                    if (selectedTicketData != null && ticketData != null && TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType)) {
                        AirTicketBean selectedGoTicket = null;
                        AirTicketBean selectedBackTicket = null;
                        AirTicketCabinBean selectedGoSeatData = null;
                        AirTicketCabinBean selectedBackSeatData = null;
                        if (selectedTicketData.goData instanceof AirTicketBean) {
                            selectedGoTicket = (AirTicketBean) selectedTicketData.goData;
                        }
                        if (selectedTicketData.backData instanceof AirTicketBean) {
                            selectedBackTicket = (AirTicketBean) selectedTicketData.backData;
                        }
                        if (selectedTicketData.backSeatData instanceof AirTicketCabinBean) {
                            selectedGoSeatData = (AirTicketCabinBean) selectedTicketData.goSeatData;
                            selectedBackSeatData = (AirTicketCabinBean) selectedTicketData.backSeatData;
                        }
                        if (selectedGoTicket != null && selectedBackTicket != null && selectedBackSeatData != null) {
                            markSelected(roundData, selectedGoTicket, selectedBackTicket, selectedGoSeatData, selectedBackSeatData);
                        }
                    }
                    AirTicketCabinBean backClone = null;
                    AirTicketCabinBean goClone = null;
                    if (TextUtils.equals(roundData.backTicket.flightType, "1") && EmptyUtils.isNotEmpty(roundData.backTicket.cabins)) {
                        if (EmptyUtils.isNotEmpty(roundData.backTicket.cabins)
                                && EmptyUtils.isNotEmpty(roundData.goTicket.cabins)) {
                            backClone = roundData.backTicket.cabins.get(0);
                            goClone = roundData.goTicket.cabins.get(0);
                        }
                    }

                    fillTicketDetails(roundData.goTicket);
                    fillTicketDetails(roundData.backTicket);
                }
            }
        }
    }

    /**
     * Fills derived display fields on one leg; each step catches its own exceptions, so one bad
     * field leaves the others filled.
     */
    private void fillTicketDetails(AirTicketBean ticket) {
        if (ticket != null) {
            try {
                if (!TextUtils.isEmpty(ticket.depTime)) {
                    // The colon is removed before parsing, so "08:30" gives 830 and "0830" gives
                    // 830 too.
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

            if (!TextUtils.isEmpty(ticket.needTime) && !TextUtils.isEmpty(ticket.depTime)) {
                try {
                    // needTimeInt comes from diffMinutes between "0000" and needTime, and
                    // lastTimeInt from diffMinutes between depTime and "2400"; when their
                    // difference is positive, crossDay is its ceiling in whole days. Example: a
                    // difference of 60 gives 1, 1440 gives 1, and 1441 gives 2.
                    int needTimeInt = DateUtils2.diffMinutes("0000", ticket.needTime, "HHmm");
                    int lastTimeInt = DateUtils2.diffMinutes(ticket.depTime, "2400", "HHmm");
                    int diffNeedTime = needTimeInt - lastTimeInt;
                    if (diffNeedTime > 0) {
                        if (diffNeedTime % (60 * 24) == 0) {
                            ticket.crossDay = diffNeedTime / (60 * 24);
                        } else {
                            ticket.crossDay = diffNeedTime / (60 * 24) + 1;
                        }
                    }

                    if (!TextUtils.isEmpty(ticket.depDate)) {
                        // arrDate is depDate moved forward by crossDay days, so it only changes
                        // when the flight crosses midnight.
                        long arrDateLong = DateUtils2.parseDate(ticket.depDate + ticket.depTime, "yyyy-MM-ddHHmm").getTime() + ticket.crossDay * 24 * 60 * 60 * 1000;
                        ticket.arrDate = DateUtils2.formatDate(new Date(arrDateLong), "yyyy-MM-dd");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String needTime = ticket.needTime;
            // Takes the first four characters as hours and minutes: "0215" becomes "2h15min",
            // "0300" becomes "3h", and "0045" becomes "45min".
            if (!TextUtils.isEmpty(needTime) && needTime.length() >= 4) {
                StringBuilder needTimeBuilder = new StringBuilder(needTime);
                try {
                    String hour = needTimeBuilder.substring(0, 2);
                    String minute = needTimeBuilder.substring(2, 4);
                    if (Integer.parseInt(hour) > 0) {
                        if (Integer.parseInt(minute) > 0) {
                            ticket.needTimeFormat = Integer.parseInt(hour) + "h" + Integer.parseInt(minute) + "min";
                        } else {
                            ticket.needTimeFormat = Integer.parseInt(hour) + "h";
                        }
                    } else {
                        ticket.needTimeFormat = Integer.parseInt(minute) + "min";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (EmptyUtils.isNotEmpty(ticket.cabins)) {
                try {
                    // The list price shown for the leg comes from its first cabin's getTwoPrice().
                    AirTicketCabinBean seatData = ticket.cabins.get(0);
                    ticket.priceDouble = seatData.getTwoPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void loadData(int pageIndex) {

    }

    @Override
    protected void loadMoreData(int page) {
        // Load-more and the first load (loadData()) both go to loadPage, so no second page is ever
        // requested separately.
        loadPage(page);
    }

    @Override
    protected void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> holder, View view, ItemData selectedItemData, int position) {
        // Only records the position; the selection itself comes from the adapter's cabin listener.
        selectedPosition = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ticket_airticket_recommend_combining_list_fragment;
    }

    @Override
    public void loadData() {
        loadPage(1);
    }

    private void bindHeaderText() {
        // Nothing is written when ticketData is null, even if a selection supplied dates.
        if (ticketData != null) {
            setText(R.id.start_airport_text, startCity);
            setText(R.id.end_airport_text, endCity);
            setText(R.id.start_date_text, departureDisplayDate);
            setText(R.id.end_date_text, returnDisplayDate);
        }
    }

    /**
     * Reads the arguments written by newInstance. The dates and cities come from
     * selectedTicketData when its fragmentType matches ticketData's, and otherwise from
     * ticketData. The display dates are derived from the first 10 characters in "yyyy-MM-dd" form.
     */
    private void readArguments() {
        groupGuid = getStringArgument("groupGuid");
        if (getArguments() != null) {
            TicketData originalData = (TicketData) getArguments().getSerializable("data");
            if (originalData != null) {
                ticketData = originalData.clone();
            }
            recommendTicketData = (AirTicketRoundData) getArguments().getSerializable("recommendTicketData");
            selectedTicketData = (TicketData) getArguments().getSerializable("selectedTicketData");
            showValuationTraffic = getBooleanArgument("isShowValuationTraffic");
            if (selectedTicketData != null && selectedTicketData.trafficInfoData != null && ticketData != null
                    && TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType)) {
                departureDate = selectedTicketData.trafficInfoData.departureDate;
                returnDate = selectedTicketData.trafficInfoData.returnDate;
                startCity = selectedTicketData.trafficInfoData.buyerStoreCityName;
                endCity = selectedTicketData.trafficInfoData.intoGroupCityName;
            } else if (ticketData != null && ticketData.trafficInfoData != null) {
                departureDate = ticketData.trafficInfoData.departureDate;
                returnDate = ticketData.trafficInfoData.returnDate;
                startCity = ticketData.trafficInfoData.buyerStoreCityName;
                endCity = ticketData.trafficInfoData.intoGroupCityName;
            }
            // The length check keeps the substring inside the string; if parsing fails the day is
            // set but the display date stays null.
            if (!TextUtils.isEmpty(departureDate) && departureDate.length() >= 10) {
                try {
                    departureDay = departureDate.substring(0, 10);
                    departureDisplayDate = DateUtils2.formatDate(DateUtils2.parseDate(departureDay, "yyyy-MM-dd"), "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(returnDate) && returnDate.length() >= 10) {
                try {
                    returnDay = returnDate.substring(0, 10);
                    returnDisplayDate = DateUtils2.formatDate(DateUtils2.parseDate(returnDay, "yyyy-MM-dd"), "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
