/*
 * Shows recommended round-trip train pairs, and optionally a valuation traffic entry, for a group
 * trip, and hands the user's pick back to BuyBigTrafficActivity as an activity result. onCreate
 * reads the newInstance arguments into the trip dates and header texts. refreshData then pins a
 * recommended entry at the top of the page list, and loadRecords fetches the remaining pairs from
 * TicketApi, dropping any duplicate of the pinned pair and replacing earlier unpinned rows.
 * updateSelectedState marks the entry that matches the earlier selection and fills derived display
 * fields. A tap in RecommendAdapter reaches onTicketSelected, which checks train times against the
 * group's times, may ask for confirmation in BigTrafficTimeDialog, and ends in
 * finishWithSelection.
 */
package com.alratec.module.ticket.activity;

import android.app.Activity;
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
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.dialog.BigTrafficTimeDialog;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecommendCombiningFragment extends LazyListFragment<ItemData>
        implements View.OnClickListener {
    /**
     * Issues the round-trip train search; the request is tied to requestTag from the base
     * fragment.
     */
    private TicketApi ticketApi = new TicketApi();
    /**
     * 出发日期
     */
    private String departureDate;
    /**
     * 返回日期
     */
    private String returnDate;

    /**
     * 出发日期
     */
    private String departureDay;
    /**
     * 返回日期
     */
    private String returnDay;

    /**
     * 集合id
     */
    private String groupGuid;

    /**
     * Private clone of the "data" argument, taken in readArguments; finishWithSelection clones it
     * again, so the argument object itself is never changed here.
     */
    private TicketData ticketData;
    /**
     * 已经选择的交通
     */
    private TicketData selectedTicketData;
    /**
     * 推荐联程交通
     */
    private TrainTicketRoundData recommendTicketData;
    /**
     * 是否显示估值交通
     */
    private boolean isShowValuationTraffic;

    /**
     * 系统推荐的联程交通
     */
    private TrainTicketRoundData recommendedRound;
    /**
     * 选择的位置
     */
    private int position;
    /**
     * The four header texts are filled by readArguments in onCreate and written to the layout by
     * bindHeaderTexts once the view exists.
     */
    private String startAirportText;
    private String endAirportText;
    private String startDateText;
    private String endDateText;

    /**
     * The Bundle keys here must match the ones readArguments reads. recommendTicketData is typed
     * ItemData, but readArguments casts it to TrainTicketRoundData, so callers must pass that type
     * or null.
     */
    public static RecommendCombiningFragment newInstance(String groupGuid, TicketData ticketData, TicketData selectedTicketData, ItemData recommendTicketData, boolean isShowValuationTraffic) {
        RecommendCombiningFragment fragment = new RecommendCombiningFragment();
        Bundle args = new Bundle();
        args.putString("groupGuid", groupGuid);
        args.putSerializable("data", ticketData);
        args.putSerializable("selectedTicketData", selectedTicketData);
        args.putSerializable("recommendTicketData", recommendTicketData);
        args.putBoolean("isShowValuationTraffic", isShowValuationTraffic);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets paging and marks the list as having no more pages before any load; readArguments runs
     * here, before onViewCreated, so the header texts are ready when bindHeaderTexts uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageInfo().reset();
        getRefreshView().onLoadNoMore();
        readArguments();
    }

    /**
     * Only binds the header texts; the list content comes from loadData, which calls refreshData.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindHeaderTexts();
    }


    /**
     * Uses the pull-to-refresh widget's inner RecyclerView; the meaning of the false flag lies in
     * the base class.
     */
    @Override
    protected void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getRefreshView().getRefreshableView();
        setupRecyclerView(recyclerView, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ticket_airticket_recommend_combining_list_fragment;
    }

    /**
     * The adapter shares getPageInfo().items with this fragment, so every insert or removal made
     * on that list here shows up in the adapter.
     */
    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> createAdapter() {
        RecommendAdapter adapter = new RecommendAdapter(getPageInfo().items);
        // Seat taps from a row arrive with the row item, the chosen go and back seats and the row
        // position, and are routed to onTicketSelected.
        adapter.setOnTrainSeatSelectListener((data, goSeatData, backSeatData, pos) -> {
            onTicketSelected(data, goSeatData, backSeatData, pos);
        });
        return adapter;
    }

    /**
     * A valuation entry is accepted at once. For a train pair, the go leg is flagged when its
     * arrival is not before the assembly deadline, and the back leg is flagged when it departs
     * before the group's back station time. If either flag is set a dialog must be confirmed
     * before finishWithSelection runs; otherwise the selection finishes directly.
     */
    private void onTicketSelected(ItemData data, TrainTicketSeatBean goSeatData, TrainTicketSeatBean backSeatData, int pos) {
        if (data instanceof ValuationTrafficData) {
            position = pos;
            finishWithSelection(data, goSeatData, backSeatData);
        } else {
            final TrainTicketRoundData trainRoundTicket = (TrainTicketRoundData) data;
            // Stays false when the pair has no go ticket, so a missing leg never triggers the
            // warning.
            boolean goTimeCheck = false;
            if (trainRoundTicket.goTicket != null) {
                TrainTicketBean goTicket = trainRoundTicket.goTicket;
                String selectedDepartureTime = goTicket.fromDate + " " + goTicket.fromTime;//去程火车出发时间
                String trainRunningTime = goTicket.runTimeSpan;//运行时间
                String trainDate = "";//当前集合时间
                String trainTime;//集合时间的时分
                try {
                    // The group's departure time is read as "yyyy-MM-dd HH:mm:ss"; if parsing
                    // fails, trainTime becomes empty and the deadline falls back to the go
                    // station's depDate below.
                    trainDate = ticketData.trafficInfoData.departureDate;
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    trainTime = format.format(DateUtils2.parseDate(trainDate, "yyyy-MM-dd HH:mm:ss").getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    trainTime = "";
                }
                String deadline;
                // A time of exactly 00:00 means no set assembly time, so the deadline becomes the
                // end of that day. substring(0, 11) keeps "yyyy-MM-dd " including the space, so
                // "yyyy-MM-dd 00:00:00" becomes "yyyy-MM-dd 23:59:59".
                if (TextUtils.equals(trainTime, "00:00") && EmptyUtils.isNotEmpty(trainDate) && trainDate.length() > 11) {
                    deadline = trainDate.substring(0, 11) + "23:59:59";
                } else {
                    deadline = ticketData.trafficInfoData.goTrainStation.depDate;
                }
                // Inverted, because a warning is needed when the train does not arrive before the
                // deadline. Example: it leaves at 08:00 with runTimeSpan "150" and arrives at
                // 10:30; against a 10:30:00 deadline the strict comparison gives false, so
                // goTimeCheck is true. A parse failure also sets it true.
                goTimeCheck = !isBeforeDeadline(selectedDepartureTime, trainRunningTime, deadline);
            }
            boolean backTimeCheck = false;
            // instanceof also rules out a null back ticket.
            if (trainRoundTicket.backTicket instanceof TrainTicketBean) {
                TrainTicketBean backTicket = trainRoundTicket.backTicket;
                String selectedDepartureTime = backTicket.fromDate + " " + backTicket.fromTime;//回程火车出发时间
                // A running time of "0" compares the back train's departure itself with the back
                // station time: leaving earlier than that time means leaving the group early, and
                // that sets the warning.
                String trainRunningTime = "0";//运行时间
                String trainDate = ticketData.trafficInfoData.backTrainStation.depDate;//当前集合时间
                backTimeCheck = isBeforeDeadline(selectedDepartureTime, trainRunningTime, trainDate);
            }

            if (goTimeCheck || backTimeCheck) {
                String departureTime = ticketData.trafficInfoData.departureDate;
                String returnTime = ticketData.trafficInfoData.returnDate;
                try {
                    // Formats the group times as "MM-dd HH:mm" for the message. A 00:00 time keeps
                    // only the "MM-dd" part (first 5 characters) plus the any-time label; on a
                    // parse error the raw string is shown.
                    departureTime = DateUtils2.formatDate(DateUtils2.parseDate(departureTime, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
                    if (departureTime.endsWith("00:00")) {
                        departureTime = departureTime.substring(0, 5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    returnTime = DateUtils2.formatDate(DateUtils2.parseDate(returnTime, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
                    if (returnTime.endsWith("00:00")) {
                        returnTime = returnTime.substring(0, 5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String goTitle = "";
                String goAlertMsg1 = "";
                String goAlertMsg2 = "";
                String backTitle = "";
                String backAlertMsg1 = "";
                String backAlertMsg2 = "";
                // Builds only the parts of the dialog that apply. The last else covers the
                // back-only case, since at least one flag is true inside this block.
                if (goTimeCheck && backTimeCheck) {
                    goTitle = "您选择的去程火车";
                    goAlertMsg1 = "将错过集合时";
                    goAlertMsg2 = "（" + departureTime + "）";
                    backTitle = "您选择的回程火车";
                    backAlertMsg1 = "需要提前离团";
                    backAlertMsg2 = "（" + returnTime + "）";
                } else if (goTimeCheck) {
                    goTitle = "您选择的去程火车";
                    goAlertMsg1 = "将错过集合时";
                    goAlertMsg2 = "（" + departureTime + "）";
                } else {
                    backTitle = "您选择的回程火车";
                    backAlertMsg1 = "需要提前离团";
                    backAlertMsg2 = "（" + returnTime + "）";
                }
                BigTrafficTimeDialog dialog = BigTrafficTimeDialog.newInstance(goTitle, goAlertMsg1, goAlertMsg2, backTitle, backAlertMsg1, backAlertMsg2);
                // Only onSubmit completes the selection; onCancel does nothing, so the user stays
                // on this list and nothing is sent back.
                dialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {
                    @Override
                    public void onSubmit(View v) {
                        position = pos;
                        finishWithSelection(trainRoundTicket, goSeatData, backSeatData);
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                });
                dialog.showInActivity(getActivity());
            } else {
                position = pos;
                finishWithSelection(trainRoundTicket, goSeatData, backSeatData);
            }
        }
    }

    /**
     * 开始时间向后推运行时间，能不能在截止时间之前
     *
     * @param selectedDepartureTime 出发时间
     * @param trainRunningTime      运行时间（分钟）
     * @param trainDate             截止时间
     * @return true:在截止时间之前  false:在截止时间之后
     */
    private boolean isBeforeDeadline(String selectedDepartureTime, String trainRunningTime, String trainDate) {
        // Adds trainRunningTime (minutes) to the departure parsed as "yyyy-MM-dd HH:mm" and
        // compares the result with the deadline parsed as "yyyy-MM-dd HH:mm:ss". Example: "08:00"
        // plus "90" gives 09:30, which is before 10:00:00, so it returns true.
        try {
            long arrivalDate = DateUtils2.parseDate(selectedDepartureTime, "yyyy-MM-dd HH:mm").getTime() + Integer.parseInt(trainRunningTime) * 60 * 1000;
            long trainDateFormat = DateUtils2.parseDate(trainDate, "yyyy-MM-dd HH:mm:ss").getTime();
            // The comparison is strict, so an arrival equal to the deadline counts as late.
            if (arrivalDate < trainDateFormat) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse failure, including a non-numeric running time, ends here and reports "not
        // before the deadline".
        return false;
    }

    /**
     * 选择完毕，业务逻辑
     *
     * @param data         选择的交通
     * @param goSeatData   去程座位
     * @param backSeatData 回程座位
     */
    private void finishWithSelection(ItemData data, TrainTicketSeatBean goSeatData, TrainTicketSeatBean backSeatData) {
        // Does nothing unless the host is BuyBigTrafficActivity, because both the result and
        // viewBack go through that activity.
        if (getActivity() instanceof BuyBigTrafficActivity) {
            Intent intent = new Intent();
            // With no ticketData the result carries only groupGuid and trafficType, with no "data"
            // extra.
            if (ticketData != null) {
                // Works on a clone so the stored ticketData stays unchanged if the user comes back
                // and picks again.
                TicketData ticket = ticketData.clone();
                if (data instanceof ValuationTrafficData) {
                    ValuationTrafficData valuationTrafficData = (ValuationTrafficData) data;
                    ticket.isValuationTraffic = true;
                    ticket.valuationTrafficData = valuationTrafficData;
                    if (valuationTrafficData != null) {
                        // A valuation pick has no seats, so all four go and back counts take the
                        // entry's remaining count.
                        ticket.goTicketCount = valuationTrafficData.getRemainCount();
                        ticket.goTicketRemainCount = valuationTrafficData.getRemainCount();
                        ticket.backTicketCount = valuationTrafficData.getRemainCount();
                        ticket.backTicketRemainCount = valuationTrafficData.getRemainCount();
                    }
                    ticket.goType = "2";
                    ticket.backType = "2";
                } else {
                    TrainTicketRoundData trainRoundTicket = (TrainTicketRoundData) data;
                    ticket.goData = trainRoundTicket.goTicket;
                    ticket.goSeatData = goSeatData;
                    if (goSeatData != null) {
                        // Ticket counts come from each seat's numeric seat count; a leg whose seat
                        // is null keeps the counts already copied from ticketData.
                        ticket.goTicketCount = goSeatData.getSeatsInt();
                        ticket.goTicketRemainCount = goSeatData.getSeatsInt();
                    }

                    ticket.backData = trainRoundTicket.backTicket;
                    ticket.backSeatData = backSeatData;
                    if (backSeatData != null) {
                        ticket.backTicketCount = backSeatData.getSeatsInt();
                        ticket.backTicketRemainCount = backSeatData.getSeatsInt();
                    }
                    // Both branches set goType and backType to "2".
                    ticket.goType = "2";
                    ticket.backType = "2";
                }

                intent.putExtra("data", ticket);
            }
            intent.putExtra("groupGuid", groupGuid);
            intent.putExtra("trafficType", 1);
            // The result must be set before viewBack, so it is in place when the activity leaves
            // this page.
            getActivity().setResult(Activity.RESULT_OK, intent);
            ((BuyBigTrafficActivity) getActivity()).viewBack();
        }
    }

    /**
     * Syncs selection flags on one row with a previously chosen pair. Trains count as the same
     * when date, departure time, arrival time and train number all match on both legs. Seats are
     * matched by seatName, and the row counts as selected only when a seat matched on both legs. A
     * row with other trains has every seat flag cleared.
     */
    private void updateSeatSelection(TrainTicketRoundData trainRoundTicket, TrainTicketBean goTicket, TrainTicketBean backTicket, TrainTicketSeatBean goSeatData, TrainTicketSeatBean backSeatData) {
        // A row missing either leg is left unchanged.
        if (trainRoundTicket.goTicket != null && trainRoundTicket.backTicket != null) {
            if (TextUtils.equals(goTicket.fromDate, trainRoundTicket.goTicket.fromDate) &&
                    TextUtils.equals(goTicket.fromTime, trainRoundTicket.goTicket.fromTime) &&
                    TextUtils.equals(goTicket.toTime, trainRoundTicket.goTicket.toTime) &&
                    TextUtils.equals(goTicket.trainNo, trainRoundTicket.goTicket.trainNo) &&
                    TextUtils.equals(backTicket.fromDate, trainRoundTicket.backTicket.fromDate) &&
                    TextUtils.equals(backTicket.fromTime, trainRoundTicket.backTicket.fromTime) &&
                    TextUtils.equals(backTicket.toTime, trainRoundTicket.backTicket.toTime) &&
                    TextUtils.equals(backTicket.trainNo, trainRoundTicket.backTicket.trainNo)) {
                boolean selectedGo = false;
                if (EmptyUtils.isNotEmpty(trainRoundTicket.goTicket.seatData)) {
                    for (int i = 0; i < trainRoundTicket.goTicket.seatData.size(); i++) {
                        TrainTicketSeatBean item = trainRoundTicket.goTicket.seatData.get(i);
                        // Every seat that does not match, and every seat when goSeatData is null,
                        // is set to unselected, so at most the matching seats stay flagged after
                        // the loop.
                        if (item != null && goSeatData != null && TextUtils.equals(item.seatName, goSeatData.seatName)) {
                            item.selected = true;
                            selectedGo = true;
                        } else {
                            item.selected = false;
                        }
                    }
                }
                boolean selectedBack = false;
                if (EmptyUtils.isNotEmpty(trainRoundTicket.backTicket.seatData)) {
                    for (int i = 0; i < trainRoundTicket.backTicket.seatData.size(); i++) {
                        TrainTicketSeatBean item = trainRoundTicket.backTicket.seatData.get(i);
                        if (item != null && backSeatData != null && TextUtils.equals(item.seatName, backSeatData.seatName)) {
                            item.selected = true;
                            selectedBack = true;
                        } else {
                            item.selected = false;
                        }
                    }
                }
                // A row whose trains match but where only one leg's seat matched stays unselected.
                if (selectedGo && selectedBack) {
                    trainRoundTicket.selected = true;
                } else {
                    trainRoundTicket.selected = false;
                }
            } else {
                trainRoundTicket.selected = false;
                if (EmptyUtils.isNotEmpty(trainRoundTicket.goTicket.seatData)) {
                    for (int i = 0; i < trainRoundTicket.goTicket.seatData.size(); i++) {
                        TrainTicketSeatBean item = trainRoundTicket.goTicket.seatData.get(i);
                        if (item != null) {
                            item.selected = false;
                        }
                    }
                }
                if (EmptyUtils.isNotEmpty(trainRoundTicket.backTicket.seatData)) {
                    for (int i = 0; i < trainRoundTicket.backTicket.seatData.size(); i++) {
                        TrainTicketSeatBean item = trainRoundTicket.backTicket.seatData.get(i);
                        if (item != null) {
                            item.selected = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears recommendedRound and then sets it again from the entry pinned at index 0, because
     * removeDuplicateRecommend reads it when records arrive. The loadType argument is not read.
     * Valuation data adds its entry once and loads records only when the tab is shown. Train data
     * first checks the pre-sale window and then pins the recommended pair before loading records.
     */
    public void refreshData(int loadType) {
        // The recommended round is reset on each refresh. It is set again from the recommendation
        // pinned at the top, and removeDuplicateRecommend relies on it.
        this.recommendedRound = null;
        //估值交通
        if (recommendTicketData != null && recommendTicketData.isValuationTraffic()) {
            // Checks index 0 so that repeated refreshes do not insert the valuation entry twice.
            boolean needAdd = true;
            if (getPageInfo().items.size() > 0) {
                ItemData firstItem = getPageInfo().items.get(0);
                if (firstItem instanceof ValuationTrafficData) {
                    needAdd = false;
                }
            }
            if (needAdd) {
                ValuationTrafficData traffic = recommendTicketData.valuationTrafficData;
                // Sets the adapter view type before insertion, so the row is drawn as a valuation
                // entry.
                traffic.item_type = RecommendAdapter.RecommendType.VALUATION_TRAFFIC.getValue();
                getPageInfo().items.add(0, traffic);
                updateSelectedState();
                getAdapter().notifyDataSetChanged();
            }
            // Without the tab the list ends at the valuation entry: paging is marked finished and
            // the refresh indicators are stopped by hand, since no request's onFinish will do it.
            if (recommendTicketData.isShowTab()) {
                loadRecords();
            } else {
                getPageInfo().markFinished();
                getRefreshView().onRefreshComplete();
                getRefreshView().onLoadMoreComplete();
                hideLoading();
                getRefreshView().updateEmptyView();
            }
        } else {
            //火车推荐前，先检测出发日期是否已进入预售期
            if (ticketData != null && ticketData.trafficInfoData != null && ticketData.trafficInfoData.goTrainStation != null && EmptyUtils.isNotEmpty(departureDate)) {
                // Stays 0 if departureDate cannot be parsed, and then the check below never blocks
                // the load.
                long departureDatetime = 0;
                try {
                    departureDatetime = DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm:ss").getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Blocks the load when departure lies beyond today plus the pre-sale period plus
                // one day. Example: with a pre-sale period of 14 the window is 15 days, so a
                // departure 20 days ahead shows the not-on-sale prompt, hides the retry button and
                // returns without calling loadRecords.
                if ((long) (System.currentTimeMillis() + (ticketData.trafficInfoData.getPreSalePeriod() + 1) * 24 * 60 * 60 * 1000) < departureDatetime) {
                    getEmptyView().setPrompt("当天的火车尚未开始发售");
                    getEmptyView().getRefreshButton().setVisibility(View.GONE);
                    getRefreshView().onRefreshComplete();
                    getRefreshView().onLoadMoreComplete();
                    hideLoading();
                    getRefreshView().updateEmptyView();
                    return;
                }
            }
            // A pair is pinned only when the recommendation has both legs; otherwise records are
            // loaded with nothing pinned.
            if (recommendTicketData != null && recommendTicketData.goTicket != null && recommendTicketData.backTicket != null) {
                boolean needAdd = true;
                if (getPageInfo().items.size() > 0) {
                    ItemData firstItem = getPageInfo().items.get(0);
                    // A first row marked "1" is the pair pinned on an earlier refresh, so it is
                    // reused as recommendedRound and nothing new is added.
                    if (TextUtils.equals(((TrainTicketRoundData) firstItem).recommend, "1")) {
                        needAdd = false;
                        this.recommendedRound = (TrainTicketRoundData) firstItem;
                    }
                }
                if (needAdd) {
                    //往前面添加一条火车班次（去程+回程）
                    TrainTicketRoundData roundData = new TrainTicketRoundData();
                    // recommend "1" marks this row as pinned; loadRecords keeps such rows and
                    // replaces the others.
                    roundData.recommend = "1";
                    roundData.goTicket = recommendTicketData.goTicket;
                    roundData.backTicket = recommendTicketData.backTicket;
                    this.recommendedRound = roundData;
                    this.recommendedRound.item_type = RecommendAdapter.RecommendType.TRAIN_ROUND_TRAFFIC.getValue();
                    getPageInfo().items.add(0, roundData);
                    updateSelectedState();
                    getAdapter().notifyDataSetChanged();
                }
                loadRecords();
            } else {
                loadRecords();
            }
        }
    }

    /**
     * 先有推荐的再调获取数据接口，移除list中的推荐联程交通
     */
    private void removeDuplicateRecommend(List<? extends ItemData> list) {
        // Matches rows with the same eight fields updateSeatSelection compares, so a fetched copy
        // of the pinned pair does not appear twice.
        if (this.recommendedRound != null && this.recommendedRound.goTicket != null && this.recommendedRound.backTicket != null) {
            for (int i = 0; i < list.size(); i++) {
                ItemData item = list.get(i);
                if (item instanceof TrainTicketRoundData) {
                    TrainTicketRoundData itemTicket = (TrainTicketRoundData) item;
                    if (TextUtils.equals(this.recommendedRound.goTicket.fromDate, itemTicket.goTicket.fromDate) &&
                            TextUtils.equals(this.recommendedRound.goTicket.fromTime, itemTicket.goTicket.fromTime) &&
                            TextUtils.equals(this.recommendedRound.goTicket.toTime, itemTicket.goTicket.toTime) &&
                            TextUtils.equals(this.recommendedRound.goTicket.trainNo, itemTicket.goTicket.trainNo) &&
                            TextUtils.equals(this.recommendedRound.backTicket.fromDate, itemTicket.backTicket.fromDate) &&
                            TextUtils.equals(this.recommendedRound.backTicket.fromTime, itemTicket.backTicket.fromTime) &&
                            TextUtils.equals(this.recommendedRound.backTicket.toTime, itemTicket.backTicket.toTime) &&
                            TextUtils.equals(this.recommendedRound.backTicket.trainNo, itemTicket.backTicket.trainNo)) {
                        //移除推荐的那条
                        list.remove(i);
                        // Steps the index back after a removal so the element that shifted into
                        // slot i is still checked.
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Each response replaces every earlier unpinned train row with the new records, so page items
     * end up as the pinned row (if any) followed by this response's records. onFinish runs after
     * success or failure to stop the indicators and hide loading.
     */
    private void loadRecords() {
        ticketApi.searchRoundTripTrain(requestTag, groupGuid, isShowValuationTraffic, new RequestCallback<RecordsData<TrainTicketRoundData>>() {
            @Override
            public void onSuccess(RecordsData<TrainTicketRoundData> recordsData) {
                // Runs before the "2" marking below, so a duplicate of the pinned pair is gone
                // before it could be marked.
                removeDuplicateRecommend(recordsData.getRecords());
                // Only the first record not already marked "1" is set to "2"; the loop stops at
                // the first such record.
                for (int j = 0; j < recordsData.getRecords().size(); j++) {
                    if (!TextUtils.equals(recordsData.getRecords().get(j).recommend, "1")) {
                        recordsData.getRecords().get(j).recommend = "2";
                        break;
                    }
                }
                // With no further pages, paging is marked finished, so no more load-more calls are
                // made.
                if (!recordsData.haveMore) {
                    getRefreshView().onLoadNoMore();
                    getPageInfo().markFinished();
                }
                // Removes earlier unpinned train rows; valuation rows and rows marked "1" stay in
                // place.
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    if (getPageInfo().items.get(i) instanceof TrainTicketRoundData && !TextUtils.equals(((TrainTicketRoundData) getPageInfo().items.get(i)).recommend, "1")) {
                        getPageInfo().items.remove(i);
                        i--;
                    }
                }
                for (int j = 0; j < recordsData.getRecords().size(); j++) {
                    recordsData.getRecords().get(j).item_type = RecommendAdapter.RecommendType.TRAIN_ROUND_TRAFFIC.getValue();
                }
                // The view type is set on every record before they are added, so each one is drawn
                // as a train pair.
                getPageInfo().addItems(recordsData.getRecords());
                // Runs after the add, so the new rows get their selection flags and parsed time
                // fields.
                updateSelectedState();
                getRefreshView().updateEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // Also drops earlier unpinned rows, so a failed load leaves only the pinned
                // entries.
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    if (getPageInfo().items.get(i) instanceof TrainTicketRoundData && !TextUtils.equals(((TrainTicketRoundData) getPageInfo().items.get(i)).recommend, "1")) {
                        getPageInfo().items.remove(i);
                        i--;
                    }
                }
                getRefreshView().updateEmptyView();
                // The error message becomes the empty-view prompt only when nothing is left; with
                // a pinned row still shown, paging is simply marked finished.
                if (EmptyUtils.isEmpty(getPageInfo().items)) {
                    getEmptyView().setPrompt(error.getMessage());
                } else {
                    getRefreshView().onLoadNoMore();
                    getPageInfo().markFinished();
                }
            }

            @Override
            public void onFinish() {
                getRefreshView().onRefreshComplete();
                getRefreshView().onLoadMoreComplete();
                hideLoading();
                getRefreshView().updateEmptyView();
            }
        });
    }

    /**
     * Valuation rows are flagged only when a valuation was selected on a ticket of the same
     * fragmentType, matching on traffic type and guid; otherwise their flag is left as it is.
     * Round-trip rows with both legs are passed to updateSeatSelection when the earlier selection
     * holds train data of the same fragmentType, and then both legs get their derived fields.
     */
    private void updateSelectedState() {
        for (ItemData item : getPageInfo().items) {
            if (item instanceof ValuationTrafficData) {
                ValuationTrafficData traffic = (ValuationTrafficData) item;
                //与已选择的估值交通对比，标记是否选中
                if (selectedTicketData != null && selectedTicketData.valuationTrafficData != null && ticketData != null && TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType)) {
                    if (TextUtils.equals(selectedTicketData.valuationTrafficData.trafficType, traffic.trafficType) && TextUtils.equals(selectedTicketData.valuationTrafficData.valuationTrafficGuid, traffic.valuationTrafficGuid)) {
                        traffic.selected = true;
                    } else {
                        traffic.selected = false;
                    }
                }
            } else if (item instanceof TrainTicketRoundData) {
                TrainTicketRoundData trainRoundTicket = (TrainTicketRoundData) item;
                if (trainRoundTicket.goTicket != null && trainRoundTicket.backTicket != null) {
                    if (selectedTicketData != null && ticketData != null && selectedTicketData.goData instanceof TrainTicketBean && selectedTicketData.backData instanceof TrainTicketBean && selectedTicketData.backSeatData instanceof TrainTicketSeatBean && TextUtils.equals(selectedTicketData.fragmentType, ticketData.fragmentType)) {
                        updateSeatSelection(trainRoundTicket, (TrainTicketBean) selectedTicketData.goData, (TrainTicketBean) selectedTicketData.backData, (TrainTicketSeatBean) selectedTicketData.goSeatData, (TrainTicketSeatBean) selectedTicketData.backSeatData);
                    }
                    parseTimeFields(trainRoundTicket.goTicket);
                    parseTimeFields(trainRoundTicket.backTicket);
                }
            }
        }
    }

    /**
     * Fills the numeric and display fields of one ticket from its strings. Each step has its own
     * try block, so a bad value skips only that field and the rest are still filled.
     */
    private void parseTimeFields(TrainTicketBean trainTicket) {
        try {
            if (!TextUtils.isEmpty(trainTicket.fromTime)) {
                // Removing the colon makes times sortable integers, as in "08:05" to 805 and
                // "23:40" to 2340.
                trainTicket.fromTimeInt = Integer.parseInt(trainTicket.fromTime.replace(":", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(trainTicket.toTime)) {
                trainTicket.toTimeInt = Integer.parseInt(trainTicket.toTime.replace(":", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(trainTicket.lowestPrice)) {
                trainTicket.lowestPriceDouble = Double.parseDouble(trainTicket.lowestPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(trainTicket.fromTime) && !TextUtils.isEmpty(trainTicket.runTimeSpan)) {
            try {
                // Subtracts the minutes DateUtils2.diffMinutes reports from fromTime to 24:00 from
                // the running time, which leaves the minutes run after the first midnight. Taking
                // that difference as 90 for a 22:30 start, a runTimeSpan of "150" gives 60. A
                // result of 0 or below leaves crossDay unchanged.
                int time = Integer.parseInt(trainTicket.runTimeSpan) - DateUtils2.diffMinutes(trainTicket.fromTime, "24:00", "HH:mm");
                if (time > 0) {
                    //等于整数跨天
                    if (time % (24 * 60) == 0) {
                        trainTicket.crossDay = time / (24 * 60);
                    } else {
                        trainTicket.crossDay = time / (24 * 60) + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (!TextUtils.isEmpty(trainTicket.runTimeSpan)) {
                trainTicket.runTimeSpanFormat = formatRunTime(trainTicket.runTimeSpan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns running minutes into text. hour is the total number of hours and is not reduced by
     * days, so "150" gives "2h30min", "120" gives "2h", "45" gives "45min" and "1500" gives "25h".
     * A value that cannot be parsed gives an empty string.
     */
    private String formatRunTime(String time) {
        String timeFormat = "";
        try {
            long runTime = Long.parseLong(time);
            long day = runTime / (24 * 60);
            long hour = runTime / 60;
            long min = runTime % 60;
            if (hour > 0) {
                if (min > 0) {
                    timeFormat = hour + "h" + min + "min";
                } else {
                    timeFormat = hour + "h";
                }
            } else {
                timeFormat = min + "min";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeFormat;
    }

    /**
     * Left empty; loading goes through loadData() and loadMoreData, which both call refreshData.
     */
    @Override
    protected void loadData(int loadType) {

    }

    @Override
    protected void loadMoreData(int loadType) {
        // Load-more re-runs the full refresh, and loadRecords then replaces the unpinned rows
        // instead of adding a page.
        refreshData(loadType);
    }

    @Override
    public void loadData() {
        refreshData(1);
    }

    /**
     * Only records the tapped position; selection itself is driven by the adapter's seat listener.
     */
    @Override
    protected void onItemClick(
            com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> adapter,
            View view,
            ItemData item,
            int position) {
        this.position = position;
    }

    /**
     * Skips the header when there is no ticketData, even if the texts were filled from
     * selectedTicketData.
     */
    private void bindHeaderTexts() {
        if (ticketData != null) {
            setText(R.id.start_airport_text, startAirportText);
            setText(R.id.end_airport_text, endAirportText);
            setText(R.id.start_date_text, startDateText);
            setText(R.id.end_date_text, endDateText);
        }
    }

    /**
     * The dates and city names come from selectedTicketData when it has traffic info and the same
     * fragmentType as ticketData, and otherwise from ticketData. The first 10 characters,
     * "yyyy-MM-dd", are then turned into the "MM月dd日" header dates. A date shorter than 10
     * characters, or one that fails to parse, leaves its header text null.
     */
    private void readArguments() {
        groupGuid = getStringArgument("groupGuid");
        if (getArguments() != null) {
            TicketData ticketData = (TicketData) getArguments().getSerializable("data");
            if (ticketData != null) {
                // Cloned so later changes here do not affect the Serializable object in the
                // arguments.
                this.ticketData = ticketData.clone();
            }
            recommendTicketData = (TrainTicketRoundData) getArguments().getSerializable("recommendTicketData");
            selectedTicketData = (TicketData) getArguments().getSerializable("selectedTicketData");
            isShowValuationTraffic = getBooleanArgument("isShowValuationTraffic");
            if (selectedTicketData != null && selectedTicketData.trafficInfoData != null && this.ticketData != null && TextUtils.equals(selectedTicketData.fragmentType, this.ticketData.fragmentType)) {
                departureDate = selectedTicketData.trafficInfoData.departureDate;
                returnDate = selectedTicketData.trafficInfoData.returnDate;
                startAirportText = selectedTicketData.trafficInfoData.buyerStoreCityName;
                endAirportText = selectedTicketData.trafficInfoData.intoGroupCityName;
            } else if (this.ticketData != null && this.ticketData.trafficInfoData != null) {
                departureDate = this.ticketData.trafficInfoData.departureDate;
                returnDate = this.ticketData.trafficInfoData.returnDate;
                startAirportText = this.ticketData.trafficInfoData.buyerStoreCityName;
                endAirportText = this.ticketData.trafficInfoData.intoGroupCityName;
            }
            if (!TextUtils.isEmpty(departureDate) && departureDate.length() >= 10) {
                try {
                    departureDay = departureDate.substring(0, 10);
                    startDateText = DateUtils2.formatDate(DateUtils2.parseDate(departureDay, "yyyy-MM-dd"), "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(returnDate) && returnDate.length() >= 10) {
                try {
                    returnDay = returnDate.substring(0, 10);
                    endDateText = DateUtils2.formatDate(DateUtils2.parseDate(returnDay, "yyyy-MM-dd"), "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
