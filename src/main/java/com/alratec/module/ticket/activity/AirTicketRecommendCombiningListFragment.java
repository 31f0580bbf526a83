/*
 * Lists round-trip options made of an outbound flight and a return train for one group, and hands
 * the one the user picks back to BuyBigTrafficActivity as an activity result. readArguments runs
 * in onCreate and fills the fields that the loading and selection code read later. Loading starts
 * from loadData, loadMoreData or a RefreshEvent and always goes through reloadRecommend, which may
 * pin a valuation-traffic row or a recommended combination at the head of the shared item list
 * before loadTrafficRecords fetches and merges the server records. Each merge calls
 * updateSelection, which re-marks the earlier choice and fills derived display fields on the
 * tickets. A tap on a row goes to onTicketSelected, which may show a timing warning and then, for
 * flight/train rows, verifyPrice, before confirmSelection builds the result intent.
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
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.ConfirmProtectedPriceBean;
import com.alratec.module.ticket.bean.RefreshEvent;
import com.alratec.module.ticket.bean.TicketData;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds valuation rows and flight/train rows as ItemData in a single page list; getPageInfo,
 * requestTag, the refresh view and the empty view are inherited from LazyListFragment.
 */
public class AirTicketRecommendCombiningListFragment extends LazyListFragment<ItemData> implements View.OnClickListener {

    /**
     * Both network calls here pass requestTag, which is the same tag cancelRequests gives to OkGo.
     */
    private TicketApi ticketRepository = new TicketApi();

    // 商详数据
    private TicketData ticketData;
    /**
     * Sent to searchRoundTripAirTrain and copied unchanged into the result intent.
     */
    private String groupGuid;

    // 已选中的交通数据
    private TicketData selectedTicketData;

    // 默认推荐
    private AirTrainTicketData recommendTicketData;
    /**
     * The recommended combination at the head of the list for the current load. reloadRecommend
     * clears it first and then sets it again, and removeDuplicateRecommend drops any fetched
     * record that matches it.
     */
    private AirTrainTicketData selectedRecommendData;

    /**
     * Passed as-is to searchRoundTripAirTrain.
     */
    private boolean isShowValuationTraffic;

    /**
     * Full "yyyy-MM-dd HH:mm:ss" strings taken from selectedTicketData when its fragmentType
     * matches, otherwise from ticketData. reloadRecommend uses returnDateTime for the train
     * presale check.
     */
    private String departureDateTime;
    private String returnDateTime;

    /**
     * The first ten characters of the matching date-time field, in "yyyy-MM-dd" form.
     */
    private String departureDate;
    private String returnDate;

    // 页面显示的出发/返回日期
    private String departureDateText;
    private String returnDateText;

    private String startCity;
    private String endCity;

    /**
     * Holds the adapter position of the row being chosen. It is set on each path before
     * verification or confirmation.
     */
    private int selectedPosition;

    /**
     * The bundle keys used here must match those in readArguments. recommendTicketData is typed
     * ItemData here but is cast to AirTrainTicketData when read back, so callers must pass that
     * type or null.
     */
    public static AirTicketRecommendCombiningListFragment newInstance(String groupGuid, TicketData ticketData, TicketData selectedTicketData, ItemData recommendTicketData, boolean isShowValuationTraffic) {
        AirTicketRecommendCombiningListFragment fragment = new AirTicketRecommendCombiningListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupGuid", groupGuid);
        bundle.putSerializable("data", ticketData);
        bundle.putSerializable("selectedTicketData", selectedTicketData);
        bundle.putSerializable("recommendTicketData", recommendTicketData);
        bundle.putBoolean("isShowValuationTraffic", isShowValuationTraffic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty page and the footer set to no-more. Rows appear only through
        // reloadRecommend and loadTrafficRecords, not through the paging in the base class.
        getPageInfo().reset();
        getRefreshView().onLoadNoMore();
        readArguments();

        // Registered in onCreate and unregistered in onDestroy, so refresh can receive events for
        // the whole life of the fragment, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        // Events that arrive before the first load are ignored, so a refresh cannot start fetching
        // before loadData does. Otherwise the page is reset and the flow reruns through
        // loadMoreData(1), which calls reloadRecommend.
        if (isDataLoaded()) {
            getPageInfo().reset();
            loadMoreData(1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The city and date fields are ready here because readArguments already ran in onCreate.
        bindCityText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ticket_airticket_recommend_combining_list_fragment;
    }


    @Override
    protected void initRecyclerView() {
        setupRecyclerView((RecyclerView) getRefreshView().getRefreshableView(), false);
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> createAdapter() {
        // The adapter shares getPageInfo().items, so inserts, removals and flag changes made
        // elsewhere in this class show up on the next notify. The listener passes the tapped item
        // and the seats chosen on it.
        RecommendAdapter adapter = new RecommendAdapter(getPageInfo().items);
        adapter.setOnAirTrainSelectListener((data, goTicket, backTicket, position) -> {
            onTicketSelected(data, goTicket, backTicket, position);
        });
        return adapter;
    }

    /**
     * Routes a tap. Valuation rows confirm at once. Flight/train rows are first checked against
     * the group's meeting and leaving times: a conflict shows BigTrafficTimeDialog, and when there
     * is none the flow goes straight to verifyPrice.
     */
    private void onTicketSelected(ItemData data, AirTicketCabinBean goSeatData, TrainTicketSeatBean backSeatData, int position) {
        // 选择价值交通
        if (data instanceof ValuationTrafficData) {
            // 记录被点击的位置
            selectedPosition = position;

            // Valuation rows skip both the time check and price verification.
            confirmSelection(data, goSeatData, backSeatData);
        } else {
            AirTrainTicketData airTrainTicketData = (AirTrainTicketData) data;

            boolean isGo = false; // 去程是否错过集合时间
            boolean isBack = false; // 回程是否需要提前离团
            // arrivesInTime and leavesEarly are raw comparison results. isGo and isBack are what
            // drive the warning dialog.
            boolean arrivesInTime = false;  // 去程是否早于集合时间到达
            boolean leavesEarly = false;  // 回程是否早于离团时间出发

            // Outbound check: the flight's departure plus its needTime duration must fall before a
            // deadline built from the group's trafficInfoData.
            if (airTrainTicketData.goTicket != null) {
                AirTicketBean goTicket = airTrainTicketData.goTicket;
                String goDepartureDate = goTicket.depDate;
                String goDepartureTime = goTicket.depTime;
                String goRunDuration = goTicket.needTime;
                String goTime = "";
                // goTime is set to the raw departureDate before parsing. If parsing throws, it
                // keeps that full string, the "00:00" test below fails, and goAirport.depDate
                // becomes the deadline.
                try {
                    goTime = ticketData.trafficInfoData.departureDate;
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date date = DateUtils2.parseDate(goTime, "yyyy-MM-dd HH:mm:ss");
                    goTime = sdf.format(date.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String endTime;
                // A departureDate whose time of day is 00:00 means no fixed hour, so the deadline
                // moves to the end of that day. The first 11 characters ("yyyy-MM-dd ") are kept
                // and "23:59:59" is appended, and the length > 11 test keeps substring(0, 11) in
                // range.
                if (TextUtils.equals(goTime, "00:00") && EmptyUtils.isNotEmpty(ticketData.trafficInfoData.departureDate) && ticketData.trafficInfoData.departureDate.length() > 11) {
                    endTime = ticketData.trafficInfoData.departureDate.substring(0, 11) + "23:59:59";
                } else {
                    endTime = ticketData.trafficInfoData.goAirport.depDate;
                }
                // isDepartureBefore returns false on any parse error, so bad outbound data counts
                // as missing the meeting time and brings up the warning.
                arrivesInTime = isDepartureBefore(goDepartureDate, goDepartureTime, goRunDuration, endTime);
                if (!arrivesInTime) {
                    isGo = true;
                }
            }
            // instanceof also fails for null, so a missing return leg skips this check. The offset
            // "0" adds no margin, and leavesEarly becomes true when the train departs before
            // backTrainStation.depDate.
            if (airTrainTicketData.backTicket instanceof TrainTicketBean) {
                TrainTicketBean trainTicketBean = airTrainTicketData.backTicket;
                leavesEarly = isBeforeTime(trainTicketBean.fromDate + " " + trainTicketBean.fromTime, "0", ticketData.trafficInfoData.backTrainStation.depDate);
                if (leavesEarly) {
                    isBack = true;
                }
            }

            if (isGo || isBack) {
                // These locals shadow the fields of the same name, so the "MM月dd日" texts set in
                // readArguments stay untouched. If a parse fails, the raw string is shown in the
                // dialog.
                String departureDateText = ticketData.trafficInfoData.departureDate;
                String returnDateText = ticketData.trafficInfoData.returnDate;
                try {
                    Date departureParsed = DateUtils2.parseDate(departureDateText, "yyyy-MM-dd HH:mm:ss");
                    departureDateText = DateUtils2.formatDate(departureParsed, "MM-dd HH:mm");
                    if (departureDateText.endsWith("00:00")) {
                        // substring(0, 5) keeps "MM-dd", and the suffix replaces the meaningless
                        // midnight time. For example, a value ending in "00:00:00" becomes "MM-dd
                        // 任意时段".
                        departureDateText = departureDateText.substring(0, 5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Date returnParsed = DateUtils2.parseDate(returnDateText, "yyyy-MM-dd HH:mm:ss");
                    returnDateText = DateUtils2.formatDate(returnParsed, "MM-dd HH:mm");
                    if (returnDateText.endsWith("00:00")) {
                        returnDateText = returnDateText.substring(0, 5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String item1 = "";
                String item2 = "";
                String item3 = "";

                String item4 = "";
                String item5 = "";
                String item6 = "";

                // item1–item3 make up the outbound sentence and item4–item6 the return sentence.
                // Parts that don't apply stay "", so the dialog receives blanks for the leg that
                // has no conflict.
                if (isGo && isBack) {
                    item1 = "您选择的去程飞机";
                    item2 = "将错过集合时";
                    item3 = "（" + departureDateText + "）";

                    item4 = "您选择的回程火车";
                    item5 = "需要提前离团";
                    item6 = "（" + returnDateText + "）";
                } else if (isGo) {
                    item1 = "您选择的去程飞机";
                    item2 = "将错过集合时";
                    item3 = "（" + departureDateText + "）";
                } else if (isBack) {
                    item4 = "您选择的回程火车";
                    item5 = "需要提前离团";
                    item6 = "（" + returnDateText + "）";
                }

                // onSubmit goes on exactly as in the no-conflict branch. onCancel does nothing, so
                // no result is set and the user stays on the list.
                BigTrafficTimeDialog timeDialog = BigTrafficTimeDialog.newInstance(item1, item2, item3, item4, item5, item6);
                timeDialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {

                    @Override
                    public void onSubmit(View view) {
                        // 记录被点击的位置
                        selectedPosition = position;

                        verifyPrice(airTrainTicketData, goSeatData, backSeatData);
                    }

                    @Override
                    public void onCancel(View view) {

                    }

                });
                timeDialog.showInActivity(getActivity());
            } else {
                // 记录被点击的位置
                selectedPosition = position;

                verifyPrice(airTrainTicketData, goSeatData, backSeatData);
            }
        }
    }

    /**
     * 出发时间加上飞行时长后是否早于截止时间
     */
    private boolean isDepartureBefore(String departureDate, String departureTime, String runDuration, String endTime) {
        try {
            Date time1 = DateUtils2.parseDate(departureDate + departureTime, "yyyy-MM-ddHHmm");
            long time1InMilis = time1.getTime();

            Date time2 = DateUtils2.parseDate(runDuration, "HHmm");
            // runDuration is parsed as a time of day, so only its hour and minute count. The
            // largest value, 23 h 59 min, is 86,340,000 ms, which still fits in the int product.
            long time2InMilis = (time2.getHours() * 60 + time2.getMinutes()) * 60 * 1000;

            if (time1InMilis + time2InMilis < DateUtils2.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds offset minutes to a "yyyy-MM-dd HH:mm" time and tests whether the result is strictly
     * before endTime. For example, a train at 18:00 with offset "0" against 18:30:00 returns true.
     * Parse errors return false, so broken return data never raises the warning.
     */
    private boolean isBeforeTime(String date, String offset, String endTime) {
        try {
            Date time = DateUtils2.parseDate(date, "yyyy-MM-dd HH:mm");
            long timeInMilis = time.getTime() + Integer.parseInt(offset) * 60 * 1000;
            if (timeInMilis < DateUtils2.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one VerifyPriceData for the outbound flight cabin only; the train leg is not sent.
     * goSeatData and item.goTicket are dereferenced right away, so both must be non-null.
     */
    private void verifyPrice(AirTrainTicketData item, AirTicketCabinBean goSeatData, TrainTicketSeatBean backSeatData) {
        List<VerifyPriceData> list = new ArrayList<>();
        VerifyPriceData data = new VerifyPriceData();
        data.id = goSeatData.id;
        data.productId = item.goTicket.productId;
        data.productType = goSeatData.productType;

        VerifyPriceAirFlightBean pflightInfo = new VerifyPriceAirFlightBean();
        pflightInfo.airlineCode = item.goTicket.airlineCode;
        pflightInfo.arrCity = item.goTicket.arrAirport;
        pflightInfo.arrData = item.goTicket.arrDate;
        pflightInfo.arrTime = item.goTicket.arrTime;
        pflightInfo.depCity = item.goTicket.depAirport;
        pflightInfo.depData = item.goTicket.depDate;
        pflightInfo.depTime = item.goTicket.depTime;
        pflightInfo.cabinCode = goSeatData.cabinCode;
        pflightInfo.flightCode = item.goTicket.flightNo;
        data.pflightInfo = pflightInfo;

        list.add(data);

        // Dismissing the loading dialog cancels the pending requests tagged with requestTag.
        showLoadingDialog(di -> cancelRequests(di));

        ticketRepository.confirmProtectedPrice(requestTag, list, new RequestCallback() {
            @Override
            public void onSuccess(Object bean) {
                handleVerifyResult((List<ConfirmProtectedPriceBean>) bean);
            }

            // Writes the verified figures into goSeatData and item.goTicket, the same objects held
            // in the adapter list, before confirmSelection places those references in the result.
            // An empty list changes nothing.
            public void handleVerifyResult(List<ConfirmProtectedPriceBean> list) {
                // 将验价结果更新到原来的数据上
                if (list.size() > 0) {
                    ConfirmProtectedPriceBean bean = list.get(0);
                    // price and salePrice are replaced only when isOverRange reports the verified
                    // price out of range. The child fuel tax and discount below are updated
                    // whenever verifyFlightPrice is present.
                    if (bean != null && bean.isOverRange() && bean.verifyFlightPrice != null) {
                        goSeatData.price = bean.verifyFlightPrice.ticket_price;
                        goSeatData.salePrice = bean.verifyFlightPrice.adtPrice;
                    }
                    if (bean != null && bean.verifyFlightPrice != null) {
                        item.goTicket.fuelTaxChild = bean.verifyFlightPrice.chd_tax;
                        // Concatenating with "" turns the numeric discount into the String field.
                        goSeatData.discount = "" + bean.verifyFlightPrice.getDiscount();
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
                hideLoading();

                // This sits in onFinish, not onSuccess. onFailure is empty, so after a failed
                // verification the selection is sent with the seat's prices unchanged.
                confirmSelection(item, goSeatData, backSeatData);

            }
        });
    }

    /**
     * Passes requestTag to OkGo's cancelTag; the dialog argument is not needed to find the
     * requests.
     */
    private void cancelRequests(DialogInterface dialogInterface) {
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) requestTag);
    }


    /**
     * Does nothing unless the host is BuyBigTrafficActivity. The chosen tickets, seats and counts
     * are set on sendData, the object returned by ticketData.clone(), and not on ticketData
     * itself. When ticketData is null, the intent carries only groupGuid and trafficType.
     */
    private void confirmSelection(ItemData item, AirTicketCabinBean goSeatData, TrainTicketSeatBean backSeatData) {
        if (getActivity() instanceof BuyBigTrafficActivity) {
            Intent intent = new Intent();
            if (ticketData != null) {
                TicketData sendData = ticketData.clone();
                if (item instanceof ValuationTrafficData) {
                    sendData.isValuationTraffic = true;
                    ValuationTrafficData trafficData = (ValuationTrafficData) item;
                    sendData.valuationTrafficData = trafficData;
                    if (trafficData != null) {
                        // For a valuation choice, all four count fields take the same
                        // getRemainCount value.
                        sendData.goTicketCount = trafficData.getRemainCount();
                        sendData.goTicketRemainCount = trafficData.getRemainCount();
                        sendData.backTicketCount = trafficData.getRemainCount();
                        sendData.backTicketRemainCount = trafficData.getRemainCount();
                    }
                    sendData.goType = "1";
                    sendData.backType = "2";
                } else if (item instanceof AirTrainTicketData) {
                    AirTrainTicketData data = (AirTrainTicketData) item;

                    sendData.goData = data.goTicket;
                    sendData.goSeatData = goSeatData;
                    if (goSeatData != null) {
                        // Outbound counts come from the cabin's seat number and return counts from
                        // the train seat count. Each pair is filled only if its seat object is
                        // non-null.
                        sendData.goTicketCount = goSeatData.getSeatNumInt();
                        sendData.goTicketRemainCount = goSeatData.getSeatNumInt();
                    }

                    sendData.backData = data.backTicket;
                    sendData.backSeatData = backSeatData;
                    if (backSeatData != null) {
                        sendData.backTicketCount = backSeatData.getSeatsInt();
                        sendData.backTicketRemainCount = backSeatData.getSeatsInt();
                    }

                    // Both branches mark the legs with goType "1" and backType "2".
                    sendData.goType = "1";
                    sendData.backType = "2";
                }
                intent.putExtra("data", sendData);
            }
            intent.putExtra("groupGuid", groupGuid);
            intent.putExtra("trafficType", 2);
            // setResult runs before viewBack, so the result is already in place when the activity
            // leaves.
            getActivity().setResult(Activity.RESULT_OK, intent);
            ((BuyBigTrafficActivity) getActivity()).viewBack();
        }
    }

    /**
     * 还原选中的
     */
    private void restoreSelection(AirTrainTicketData airTrainTicketData, AirTicketBean airTicketBean, TrainTicketBean trainTicketBean, AirTicketCabinBean goSeatData, TrainTicketSeatBean backSeatData) {
        if (airTrainTicketData.goTicket != null && airTrainTicketData.backTicket != null) {
            if (TextUtils.equals(airTicketBean.flightNo, airTrainTicketData.goTicket.flightNo) //
                    && TextUtils.equals(airTicketBean.depDate, airTrainTicketData.goTicket.depDate) //
                    && TextUtils.equals(airTicketBean.depTime, airTrainTicketData.goTicket.depTime) //
                    && TextUtils.equals(airTicketBean.productId, airTrainTicketData.goTicket.productId) //
                    && TextUtils.equals(trainTicketBean.fromDate, airTrainTicketData.backTicket.fromDate) //
                    && TextUtils.equals(trainTicketBean.fromTime, airTrainTicketData.backTicket.fromTime) //
                    && TextUtils.equals(trainTicketBean.toTime, airTrainTicketData.backTicket.toTime) //
                    && TextUtils.equals(trainTicketBean.trainNo, airTrainTicketData.backTicket.trainNo)) {
                boolean isGoSeatTag = false;
                boolean isBackSeatTag = false;
                // Every cabin and seat flag is assigned explicitly, so flags left over from an
                // earlier pass are overwritten.
                if (EmptyUtils.isNotEmpty(airTrainTicketData.goTicket.cabins)) {
                    for (int i = 0; i < airTrainTicketData.goTicket.cabins.size(); i++) {
                        AirTicketCabinBean cabinBean = airTrainTicketData.goTicket.cabins.get(i);
                        if (cabinBean != null && goSeatData != null && TextUtils.equals(cabinBean.cabinCode, goSeatData.cabinCode)//
                                && TextUtils.equals(cabinBean.productType, goSeatData.productType)) {
                            cabinBean.selected = true;
                            isGoSeatTag = true;
                        } else {
                            cabinBean.selected = false;
                        }
                    }
                }
                if (EmptyUtils.isNotEmpty(airTrainTicketData.backTicket.seatData)) {
                    for (int i = 0; i < airTrainTicketData.backTicket.seatData.size(); i++) {
                        TrainTicketSeatBean seatBean = airTrainTicketData.backTicket.seatData.get(i);
                        if (seatBean != null && backSeatData != null && TextUtils.equals(seatBean.seatName, backSeatData.seatName)) {
                            seatBean.selected = true;
                            isBackSeatTag = true;
                        } else {
                            seatBean.selected = false;
                        }
                    }
                }
                if (isGoSeatTag && isBackSeatTag) {
                    airTrainTicketData.selected = true;
                } else {
                    airTrainTicketData.selected = false;
                }
            } else {
                // On no match, the row and all its cabin and seat flags are cleared, so a stale
                // choice from an earlier load stops showing.
                airTrainTicketData.selected = false;
                if (EmptyUtils.isNotEmpty(airTrainTicketData.goTicket.cabins)) {
                    for (int i = 0; i < airTrainTicketData.goTicket.cabins.size(); i++) {
                        AirTicketCabinBean cabinBean = airTrainTicketData.goTicket.cabins.get(i);
                        if (cabinBean != null) {
                            cabinBean.selected = false;
                        }
                    }
                }
                if (EmptyUtils.isNotEmpty(airTrainTicketData.backTicket.seatData)) {
                    for (int i = 0; i < airTrainTicketData.backTicket.seatData.size(); i++) {
                        TrainTicketSeatBean seatBean = airTrainTicketData.backTicket.seatData.get(i);
                        if (seatBean != null) {
                            seatBean.selected = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * The page argument is not used; each call rebuilds the pinned head row and then fetches. With
     * a valuation recommendation, the valuation row is pinned and records are fetched only if
     * isShowTab. Otherwise a return date beyond the train presale window ends the load with a
     * prompt. If not, a recommended flight/train pair is pinned when both legs exist, and records
     * are fetched either way.
     */
    public void reloadRecommend(int page) {
        // Cleared so that removeDuplicateRecommend only uses a recommendation chosen during this
        // call.
        selectedRecommendData = null;
        // 标记是否有价值交通数据
        boolean addValuationTraffic = ((recommendTicketData != null) && (recommendTicketData.isValuationTraffic()));

        // 添加价值交通
        if (addValuationTraffic) {
            boolean addRecommendData = true;
            // Skips the insert when the head row is already a valuation row, so repeated refreshes
            // don't stack copies.
            if (getPageInfo().items.size() > 0 && getPageInfo().items.get(0) instanceof ValuationTrafficData) {
                addRecommendData = false;
            }
            if (addRecommendData) {
                ValuationTrafficData trafficData = recommendTicketData.valuationTrafficData;
                // item_type tells RecommendAdapter which layout to use for the row.
                trafficData.item_type = RecommendAdapter.RecommendType.VALUATION_TRAFFIC.getValue();

                getPageInfo().items.add(0, trafficData);
                updateSelection();
                getAdapter().notifyDataSetChanged();
            }
            if (recommendTicketData.isShowTab()) {
                loadTrafficRecords();
            } else {
                // No fetch happens in this branch, so the page is marked finished and the refresh
                // and loading indicators are stopped here.
                getPageInfo().markFinished();
                getRefreshView().onRefreshComplete();
                getRefreshView().onLoadMoreComplete();
                hideLoading();
                getRefreshView().updateEmptyView();
            }
        } else {
            // 返程日期超出火车预售期时提示尚未发售
            if (ticketData != null && ticketData.trafficInfoData != null) {
                if (ticketData.trafficInfoData.backTrainStation != null && EmptyUtils.isNotEmpty(returnDateTime)) {
                    long millisDepTime = 0;
                    try {
                        millisDepTime = DateUtils2.parseDate(returnDateTime, "yyyy-MM-dd HH:mm:ss").getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: with a presale period of 14 days, the limit is now plus 15 days in
                    // milliseconds, and the L suffix keeps the product in long. If returnDateTime
                    // failed to parse, millisDepTime stays 0, the test is false and loading
                    // continues.
                    if ((long) (System.currentTimeMillis() + (ticketData.trafficInfoData.getPreSalePeriod() + 1) * 24 * 60 * 60 * 1000L) < millisDepTime) {
                        getEmptyView().setPrompt("当天的火车尚未开始发售");
                        // The retry button is hidden because this state depends on the current
                        // date, not on a failed request.
                        getEmptyView().getRefreshButton().setVisibility(View.GONE);
                        getRefreshView().onRefreshComplete();
                        getRefreshView().onLoadMoreComplete();
                        hideLoading();
                        getRefreshView().updateEmptyView();
                        return;
                    }
                }
            }

            if (recommendTicketData != null && recommendTicketData.goTicket != null && recommendTicketData.backTicket != null) {
                boolean addRecommendData = true;
                if (getPageInfo().items.size() > 0) {
                    // No insert when the head row is not an AirTrainTicketData, such as a
                    // valuation row, or is already a recommend "1" row. In the second case that
                    // existing row becomes selectedRecommendData, so duplicates are still filtered
                    // out. With a non-flight head row, selectedRecommendData stays null.
                    if (!(getPageInfo().items.get(0) instanceof AirTrainTicketData)
                            || TextUtils.equals(((AirTrainTicketData) getPageInfo().items.get(0)).recommend, "1")) {
                        addRecommendData = false;
                        if (getPageInfo().items.get(0) instanceof AirTrainTicketData) {
                            selectedRecommendData = (AirTrainTicketData) getPageInfo().items.get(0);
                        }
                    }
                }
                if (addRecommendData) {
                    AirTrainTicketData recommendData = new AirTrainTicketData();
                    // recommend "1" marks the pinned row, which loadTrafficRecords keeps whenever
                    // it replaces the fetched records.
                    recommendData.recommend = "1";
                    recommendData.goTicket = recommendTicketData.goTicket;
                    recommendData.backTicket = recommendTicketData.backTicket;

                    selectedRecommendData = recommendData;
                    selectedRecommendData.item_type = RecommendAdapter.RecommendType.AIR_TRAIN_TRAFFIC.getValue();

                    getPageInfo().items.add(0, selectedRecommendData);
                    updateSelection();
                    getAdapter().notifyDataSetChanged();
                }

                loadTrafficRecords();
            } else {
                loadTrafficRecords();
            }
        }
    }

    /**
     * Left empty; loads start from loadData() and loadMoreData instead.
     */
    @Override
    protected void loadData(int page) {

    }

    /**
     * Fetches the flight/train combinations for groupGuid and replaces the earlier fetched rows
     * while keeping the pinned head rows.
     */
    private void loadTrafficRecords() {
        ticketRepository.searchRoundTripAirTrain(requestTag, groupGuid, isShowValuationTraffic, new RequestCallback() {
            @Override
            public void onSuccess(Object bean) {
                handleRecords((RecordsData<AirTrainTicketData>) bean);
            }

            public void handleRecords(RecordsData<AirTrainTicketData> data) {
                // 移除与推荐组合重复的数据
                removeDuplicateRecommend(data.getRecords());

                // Gives recommend "2" to the first record not already marked "1", in server order,
                // and then stops, so no more than one record is marked.
                for (int i = 0; i < data.getRecords().size(); i++) {
                    AirTrainTicketData ticketData = data.getRecords().get(i);
                    if (!TextUtils.equals(ticketData.recommend, "1")) {
                        ticketData.recommend = "2";

                        break;
                    }
                }

                if (!data.haveMore) {
                    getRefreshView().onLoadNoMore();
                    getPageInfo().markFinished();
                }

                // Removes each AirTrainTicketData whose recommend is not "1", which leaves
                // valuation rows and the pinned recommendation. i-- accounts for the shift after a
                // removal. For example, [V, R1, A, B] becomes [V, R1], because after A at index 2
                // is removed, B moves to index 2 and is checked next.
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    if (getPageInfo().items.get(i) instanceof AirTrainTicketData) {
                        AirTrainTicketData item = (AirTrainTicketData) getPageInfo().items.get(i);
                        if (!TextUtils.equals(item.recommend, "1")) {
                            getPageInfo().items.remove(i);
                            i--;
                        }
                    }
                }

                // 设置条目类型
                for (int i = 0; i < data.getRecords().size(); i++) {
                    AirTrainTicketData ticketData = data.getRecords().get(i);
                    ticketData.item_type = RecommendAdapter.RecommendType.AIR_TRAIN_TRAFFIC.getValue();
                }

                // New records are appended after the pinned rows that survived the loop above.
                getPageInfo().addItems(data.getRecords());

                // Runs over the whole list so the new rows get selection flags and formatted
                // fields.
                updateSelection();

                getRefreshView().updateEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // 移除非推荐数据
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    if (getPageInfo().items.get(i) instanceof AirTrainTicketData) {
                        AirTrainTicketData item = (AirTrainTicketData) getPageInfo().items.get(i);
                        if (!TextUtils.equals(item.recommend, "1")) {
                            getPageInfo().items.remove(i);
                            i--;
                        }
                    }
                }

                getRefreshView().updateEmptyView();

                // An empty list shows the server's error message as the empty prompt. If pinned
                // rows remain, paging is stopped instead.
                if (EmptyUtils.isEmpty(getPageInfo().items)) {
                    getEmptyView().setPrompt(error.getMessage());
                } else {
                    getRefreshView().onLoadNoMore();
                    getPageInfo().markFinished();
                }
            }

            @Override
            public void onFinish() {
                // Stops the refresh, load-more and loading indicators once the request has
                // completed.
                getRefreshView().onRefreshComplete();
                getRefreshView().onLoadMoreComplete();
                hideLoading();
                getRefreshView().updateEmptyView();
            }
        });
    }

    /**
     * 更新选择的推荐组合
     */
    private void updateSelection() {
        for (int i = 0; i < getPageInfo().items.size(); i++) {
            ItemData data = getPageInfo().items.get(i);
            if (data instanceof ValuationTrafficData) {
                ValuationTrafficData trafficData = (ValuationTrafficData) data;
                // 显示推荐组合时选中
                if (selectedTicketData != null && selectedTicketData.valuationTrafficData != null && ticketData != null) {
                    if (TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType)) {
                        if (TextUtils.equals(selectedTicketData.valuationTrafficData.trafficType, trafficData.trafficType) //
                                && TextUtils.equals(selectedTicketData.valuationTrafficData.valuationTrafficGuid, trafficData.valuationTrafficGuid)) {
                            trafficData.selected = true;
                        } else {
                            trafficData.selected = false;
                        }
                    }
                }
            } else if (data instanceof AirTrainTicketData) {
                AirTrainTicketData airTrainTicketData = (AirTrainTicketData) data;
                if (airTrainTicketData.goTicket != null && airTrainTicketData.backTicket != null) {
                    // 显示推荐组合时选中
                    if (selectedTicketData != null && ticketData != null) {
                        if (TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType) //
                                && selectedTicketData.goData instanceof AirTicketBean //
                                && selectedTicketData.backData instanceof TrainTicketBean //
                                && selectedTicketData.goSeatData instanceof AirTicketCabinBean //
                                && selectedTicketData.backSeatData instanceof TrainTicketSeatBean) {
                            AirTicketBean airTicketBean = (AirTicketBean) selectedTicketData.goData;
                            TrainTicketBean trainTicketBean = (TrainTicketBean) selectedTicketData.backData;
                            AirTicketCabinBean cabinBean = (AirTicketCabinBean) selectedTicketData.goSeatData;
                            TrainTicketSeatBean seatBean = (TrainTicketSeatBean) selectedTicketData.backSeatData;
                            restoreSelection(airTrainTicketData, airTicketBean, trainTicketBean, cabinBean, seatBean);
                        }
                    }
                    formatAirTicket(airTrainTicketData.goTicket);
                    formatTrainTicket(airTrainTicketData.backTicket);
                }
            }
        }
    }

    /**
     * 去掉推荐中选中的组合
     */
    private void removeDuplicateRecommend(List<? extends ItemData> list) {
        for (int i = 0; i < list.size(); i++) {
            ItemData itemData = list.get(i);
            if (itemData instanceof AirTrainTicketData) {
                AirTrainTicketData data = (AirTrainTicketData) itemData;
                if (selectedRecommendData != null //
                        && selectedRecommendData.goTicket != null //
                        && data.goTicket != null //
                        && selectedRecommendData.backTicket != null //
                        && data.backTicket != null //
                        && TextUtils.equals(selectedRecommendData.goTicket.flightNo, data.goTicket.flightNo) //
                        && TextUtils.equals(selectedRecommendData.goTicket.depDate, data.goTicket.depDate) //
                        && TextUtils.equals(selectedRecommendData.goTicket.depTime, data.goTicket.depTime) //
                        && TextUtils.equals(selectedRecommendData.backTicket.fromDate, data.backTicket.fromDate) //
                        && TextUtils.equals(selectedRecommendData.backTicket.fromTime, data.backTicket.fromTime) //
                        && TextUtils.equals(selectedRecommendData.backTicket.toTime, data.backTicket.toTime) //
                        && TextUtils.equals(selectedRecommendData.backTicket.trainNo, data.backTicket.trainNo)) {
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Derives sortable and display fields from the flight's strings. For example, depTime "08:30"
     * gives depTimeInt 830. Each step has its own try block, so one bad field leaves the rest of
     * the derivation unaffected.
     */
    private void formatAirTicket(AirTicketBean airTicketBean) {
        if (airTicketBean != null) {
            try {
                if (!TextUtils.isEmpty(airTicketBean.depTime)) {
                    airTicketBean.depTimeInt = Integer.parseInt(airTicketBean.depTime.replace(":", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!TextUtils.isEmpty(airTicketBean.arrTime)) {
                    airTicketBean.arrTimeInt = Integer.parseInt(airTicketBean.arrTime.replace(":", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(airTicketBean.needTime) && !TextUtils.isEmpty(airTicketBean.depTime)) {
                try {
                    // With diffMinutes(a, b) taken as the minutes from a to b, depTime 2230 and
                    // needTime 0300 give 180 − 90 = 90 minutes past midnight. 90 % 1440 ≠ 0, so
                    // crossDay = 0 + 1 = 1, while exactly 1440 would give 1. When cross ≤ 0,
                    // crossDay keeps whatever value it had.
                    int needTimeOfDay = DateUtils2.diffMinutes("0000", airTicketBean.needTime, "HHmm");
                    int leftTimeToDay = DateUtils2.diffMinutes(airTicketBean.depTime, "2400", "HHmm");
                    int cross = needTimeOfDay - leftTimeToDay;
                    if (cross > 0) {
                        if (cross % 1440 == 0) {
                            airTicketBean.crossDay = cross / 1440;
                        } else {
                            airTicketBean.crossDay = cross / 1440 + 1;
                        }
                    }
                    if (!TextUtils.isEmpty(airTicketBean.depDate)) {
                        // arrDate is the departure date moved forward by crossDay days, stored as
                        // "yyyy-MM-dd" only.
                        long depTime = DateUtils2.parseDate(airTicketBean.depDate + airTicketBean.depTime, "yyyy-MM-ddHHmm").getTime() + airTicketBean.crossDay * 24 * 60 * 1000 * 60;
                        Date date = new Date(depTime);
                        airTicketBean.arrDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reads only the first four characters as HHmm. For example, "0215" becomes "2h15min",
            // "0300" becomes "3h", and "0045" and "0000" become "45min" and "0min".
            String needTimeFormat = airTicketBean.needTime;
            if (!TextUtils.isEmpty(needTimeFormat) && needTimeFormat.length() >= 4) {
                StringBuilder ss = new StringBuilder(needTimeFormat);
                try {
                    String hour = ss.substring(0, 2);
                    String minute = ss.substring(2, 4);
                    if (Integer.parseInt(hour) > 0) {
                        if (Integer.parseInt(minute) > 0) {
                            needTimeFormat = Integer.parseInt(hour) + "h" + Integer.parseInt(minute) + "min";
                        } else {
                            needTimeFormat = Integer.parseInt(hour) + "h";
                        }
                    } else {
                        needTimeFormat = Integer.parseInt(minute) + "min";
                    }
                    airTicketBean.needTimeFormat = needTimeFormat;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 取第一个舱位的价格
            if (EmptyUtils.isNotEmpty(airTicketBean.cabins)) {
                try {
                    // The displayed price comes from the first cabin's getTwoPrice.
                    airTicketBean.priceDouble = airTicketBean.cabins.get(0).getTwoPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * trainTicketBean is not null-checked here; the one caller, updateSelection, passes a non-null
     * backTicket. fromTime is "HH:mm" and runTimeSpan is a count of minutes held as a string.
     */
    private void formatTrainTicket(TrainTicketBean trainTicketBean) {
        try {
            if (!TextUtils.isEmpty(trainTicketBean.fromTime)) {
                trainTicketBean.fromTimeInt = Integer.parseInt(trainTicketBean.fromTime.replace(":", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(trainTicketBean.toTime)) {
                trainTicketBean.toTimeInt = Integer.parseInt(trainTicketBean.toTime.replace(":", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(trainTicketBean.lowestPrice)) {
                trainTicketBean.lowestPriceDouble = Double.parseDouble(trainTicketBean.lowestPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(trainTicketBean.fromTime) && !TextUtils.isEmpty(trainTicketBean.runTimeSpan)) {
            try {
                // For example, fromTime 22:00 leaves 120 minutes in the day. With runTimeSpan
                // "180", cross is 60, so crossDay is 1.
                int leftTimeToDay = DateUtils2.diffMinutes(trainTicketBean.fromTime, "24:00", "HH:mm");
                int cross = Integer.parseInt(trainTicketBean.runTimeSpan) - leftTimeToDay;
                if (cross > 0) {
                    if (cross % 1440 == 0) {
                        trainTicketBean.crossDay = cross / 1440;
                    } else {
                        trainTicketBean.crossDay = cross / 1440 + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (!TextUtils.isEmpty(trainTicketBean.runTimeSpan)) {
                trainTicketBean.runTimeSpanFormat = formatDuration(trainTicketBean.runTimeSpan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the string as whole minutes, and hours means total hours, not hours within a day. For
     * example, "135" gives "2h15min", "120" gives "2h", "45" gives "45min" and "1500" gives "25h".
     * Input that is not numeric gives "".
     */
    private String formatDuration(String str) {
        String result = "";
        try {
            long duration = Long.parseLong(str);
            long days = duration / 1440;
            long hours = duration / 60;
            long minutes = duration % 60;
            if (hours > 0) {
                if (minutes > 0) {
                    result = hours + "h" + minutes + "min";
                } else {
                    result = hours + "h";
                }
            } else {
                result = minutes + "min";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void loadMoreData(int page) {
        // Load-more runs the full rebuild through reloadRecommend rather than fetching just the
        // next page.
        reloadRecommend(page);
    }

    @Override
    protected void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> holder, View view, ItemData item, int position) {
        // 记录被点击的位置
        this.selectedPosition = position;
    }

    @Override
    public void loadData() {
        // The first load starts the same flow as load-more, with page 1.
        reloadRecommend(1);
    }

    private void bindCityText() {
        // Fills the four texts only when ticketData is present. A missing or short date leaves its
        // text null.
        if (ticketData != null) {
            setText(R.id.start_airport_text, startCity);
            setText(R.id.end_airport_text, endCity);
            setText(R.id.start_date_text, departureDateText);
            setText(R.id.end_date_text, returnDateText);
        }
    }

    /**
     * ticketData holds ticket.clone() rather than the deserialized argument object. Dates and
     * cities come from selectedTicketData when it has the same fragmentType as ticketData, so they
     * follow the earlier choice; otherwise they come from ticketData. Each date-time is cut to
     * "yyyy-MM-dd" and reformatted as "MM月dd日" for the header, and a parse failure leaves that
     * text unset.
     */
    private void readArguments() {
        groupGuid = getStringArgument("groupGuid");
        if (getArguments() != null) {
            TicketData ticket = (TicketData) getArguments().getSerializable("data");
            if (ticket != null) {
                ticketData = ticket.clone();
            }
            recommendTicketData = (AirTrainTicketData) getArguments().getSerializable("recommendTicketData");
            selectedTicketData = (TicketData) getArguments().getSerializable("selectedTicketData");

            isShowValuationTraffic = getBooleanArgument("isShowValuationTraffic");

            if (selectedTicketData != null && selectedTicketData.trafficInfoData != null && ticketData != null
                    && TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType)) {
                departureDateTime = selectedTicketData.trafficInfoData.departureDate;
                returnDateTime = selectedTicketData.trafficInfoData.returnDate;
                startCity = selectedTicketData.trafficInfoData.buyerStoreCityName;
                endCity = selectedTicketData.trafficInfoData.intoGroupCityName;
            } else if (ticketData != null && ticketData.trafficInfoData != null) {
                departureDateTime = ticketData.trafficInfoData.departureDate;
                returnDateTime = ticketData.trafficInfoData.returnDate;
                startCity = ticketData.trafficInfoData.buyerStoreCityName;
                endCity = ticketData.trafficInfoData.intoGroupCityName;
            }

            if (!TextUtils.isEmpty(departureDateTime) && departureDateTime.length() >= 10) {
                try {
                    departureDate = departureDateTime.substring(0, 10);
                    Date parseDate = DateUtils2.parseDate(departureDate, "yyyy-MM-dd");
                    departureDateText = DateUtils2.formatDate(parseDate, "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(returnDateTime) && returnDateTime.length() >= 10) {
                try {
                    returnDate = returnDateTime.substring(0, 10);
                    Date parseDate = DateUtils2.parseDate(returnDate, "yyyy-MM-dd");
                    returnDateText = DateUtils2.formatDate(parseDate, "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
