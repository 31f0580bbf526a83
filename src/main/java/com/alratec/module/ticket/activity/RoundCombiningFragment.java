/*
 * Lists round-trip group flight combinations, lets the user narrow them by airline, departure time
 * window and airports, sort them, and return the chosen pair of cabins to the hosting purchase
 * screen. The flow starts in loadData, which fetches the airport lists, records every airport code
 * and then requests combinations. Each response is normalised by parseTicketTimes, optionally
 * pre-marked by restoreSelection, stored in roundTickets and copied through refreshFilteredList
 * into the adapter's item list. The airline, time and sort dialogs only change shared fields
 * (airlineCodeFilter, departureTimeRange, sortType) and re-run refreshFilteredList locally, while
 * the airport dialog changes dates and airport codes and sends a new request. readArguments must
 * run before any request, since it sets the dates and the ticket used as the template for the
 * result.
 */
package com.alratec.module.ticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.LazyListFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.ui.AirRoundTicketAdapter;
import com.alratec.module.ticket.adapter.AirRoundTicketViewHolder;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.FilterAirData;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TypeBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.ValuationTrafficDictionary;
import com.alratec.module.ticket.dialog.BigTrafficTimeDialog;
import com.alratec.module.ticket.dialog.SortBottomDialog;
import com.alratec.module.ticket.dialog.TeamAirportFilterDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every filter and sort value lives in fields here, so each refresh recomputes the visible list
 * from scratch; the class is also the click listener for the three filter tabs and the airport
 * header.
 */
@SuppressWarnings("unchecked")
public class RoundCombiningFragment extends LazyListFragment<AirTicketRoundData> implements View.OnClickListener{
    /**
     * Group identifier read from the arguments; sent with the airport request and echoed back in
     * the result intent.
     */
    private String groupGuid;
    /**
     * Ticket from the arguments, kept as its clone; supplies default cities and dates, the meeting
     * and leaving deadlines checked in onTicketSelected, and the template cloned again for the
     * returned result.
     */
    TicketData originalTicket;
    /**
     * Ticket chosen earlier; used only when its fragmentType equals originalTicket's, to prefill
     * header values and re-mark the matching combination in each response.
     */
    TicketData selectedTicket;
    /**
     * Adapter position of the row last clicked or confirmed.
     */
    private int clickedPosition;

    /**
     * Request dates in yyyy-MM-dd form, taken as the first ten characters of the argument dates or
     * supplied by the airport dialog.
     */
    private String departureDate;
    private String returnDate;
    /**
     * Header texts in month-day form shown by updateHeaderTexts; when a date fails to parse they
     * keep their previous value.
     */
    private String departureDateText;
    private String returnDateText;
    private String startCityName;
    private String endCityName;
    /**
     * Airport summaries from the airport dialog; an empty summary makes applySearchParams fall
     * back to the default city name for that side.
     */
    private String startAirportSummary = "";
    private String endAirportSummary = "";
    /**
     * City names captured once in readArguments and used as the fallback when the dialog reports
     * no summary.
     */
    private String defaultStartCityName;
    private String defaultEndCityName;
    private TeamAirportFilterDialog airportSelector;
    private View airportLayout;
    private RadioButton airlineTab;
    private RadioButton timeTab;
    /**
     * True when the matching dialog's selection has a non-empty code; chooses between the
     * highlighted and the plain tab icon.
     */
    private boolean airlineFilterSelected;
    private boolean timeFilterSelected;
    SortBottomDialog airlineFilter;
    private SortBottomDialog timeFilter;
    private SortBottomDialog sortFilter;
    private ValuationTrafficData valuationTraffic;
    private TicketApi requestHelper=new TicketApi();

    /**
     * Departure window as low-high HHmm integers, for example 600-1200, or empty for no
     * restriction; parsed by isInDepartureTimeRange.
     */
    private String departureTimeRange;
    /**
     * Airline code the go leg must equal, or empty for any airline; reset to empty whenever a
     * response rebuilds the airline choices.
     */
    private String airlineCodeFilter;

    /**
     * Unfiltered combinations of the latest response; refreshFilteredList copies from here into
     * getPageInfo().items, so filters and sorting can change without another request.
     */
    List<AirTicketRoundData> roundTickets=new ArrayList<>();
    /**
     * The default value matches the initial selection given to sortFilter in onCreate.
     */
    private String sortType="time-z-w";//排序方式
    /**
     * Sent unchanged as the trip type on every searchTeamAir request.
     */
    private String tripType="2";//行程类型
    /**
     * Airport codes sent with each request; filled with every real airport from the filter
     * response, then replaced by the dialog's lists after a search.
     */
    private List<String> departureAirportCodes=new ArrayList<>();
    private List<String> arrivalAirportCodes=new ArrayList<>();

    /**
     * Packs the four values under the keys that readArguments reads back; the two tickets and the
     * valuation data go in as Serializable objects.
     */
    public static RoundCombiningFragment newInstance(String groupGuid, TicketData data, TicketData selectedTicketData,
                                                     ValuationTrafficData valuationTrafficData){
        RoundCombiningFragment fragment=new RoundCombiningFragment();

        Bundle bundle = new Bundle();
        bundle.putString("groupGuid", groupGuid);
        bundle.putSerializable("data",data);
        bundle.putSerializable("selectedTicketData", selectedTicketData);
        bundle.putSerializable("valuationTrafficData", valuationTrafficData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initRecyclerView() {
        // The list lives in the RecyclerView inside the pull-to-refresh view; refreshFilteredList
        // casts the same view to LoadMoreRecyclerView to scroll it.
        setupRecyclerView((RecyclerView) getRefreshView().getRefreshableView(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any listener is installed, so the dates and template ticket
        // exist before a retry or a dialog can start a request.
        showLoading();
        readArguments();
        getEmptyView().setOnRefreshClickListener(new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                getPageInfo().reset(); //重置页码
                // When no departure codes are known yet, for instance after the airport request
                // failed, the airport lists are fetched again and loadAirportFilters issues the
                // search itself; otherwise the search repeats with the known codes.
                if(EmptyUtils.isEmpty(departureAirportCodes)){
                    loadAirportFilters();
                }else{
                    loadMoreData(getPageInfo().page);
                }
            }
        });
        timeFilter = SortBottomDialog.newInstance();
        List<TypeBean> times = new ArrayList();
        // Codes use the same HHmm integer form as depTimeInt, so 06:00-12:00 becomes 600-1200; the
        // empty code means no time restriction.
        times.add(new TypeBean("不限", ""));
        times.add(new TypeBean("00:00-06:00", "0-600"));
        times.add(new TypeBean("06:00-12:00", "600-1200"));
        times.add(new TypeBean("12:00-18:00", "1200-1800"));
        times.add(new TypeBean("18:00-24:00", "1800-2400"));

        // Plain and highlighted icons for the time tab, swapped by the listener below.
        final Drawable timeRestDrawable = getResources().getDrawable(R.drawable.ticket_icon_time_screen_common_list_rest);
        timeRestDrawable.setBounds(0, 0, timeRestDrawable.getIntrinsicWidth(), timeRestDrawable.getIntrinsicHeight());
        final Drawable timeSelectedDrawable = getResources().getDrawable(R.drawable.ticket_icon_time_screen_common_list_selected);
        timeSelectedDrawable.setBounds(0, 0, timeSelectedDrawable.getIntrinsicWidth(), timeSelectedDrawable.getIntrinsicHeight());

        timeFilter.setData(times, "");
        timeFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean typeBean, int position) {
                // The empty code is the unrestricted entry, so the tab shows as unselected; the
                // chosen window is applied locally without a new request.
                if (TextUtils.isEmpty(typeBean.code)) {
                    RoundCombiningFragment.this.timeFilterSelected = false;
                } else {
                    RoundCombiningFragment.this.timeFilterSelected = true;
                }

                if (RoundCombiningFragment.this.timeFilterSelected) {
                    RoundCombiningFragment.this.timeTab.setCompoundDrawablesWithIntrinsicBounds(null, timeSelectedDrawable, null, null);
                } else {
                    RoundCombiningFragment.this.timeTab.setCompoundDrawablesWithIntrinsicBounds(null, timeRestDrawable, null, null);
                }
                departureTimeRange = typeBean.code;
                refreshFilteredList();
            }

            @Override
            public void onDismiss() {
            }
        });

        // Airline choices are not set here; each response fills them in requestRoundTickets.
        airlineFilter = SortBottomDialog.newInstance();

        final Drawable aviationRestDrawable = getResources().getDrawable(R.drawable.ticket_icon_aviation_screen_common_list_rest);
        aviationRestDrawable.setBounds(0, 0, aviationRestDrawable.getIntrinsicWidth(), aviationRestDrawable.getIntrinsicHeight());
        final Drawable aviationSelectedDrawable = getResources().getDrawable(R.drawable.ticket_icon_aviation_screen_common_list_selected);
        aviationSelectedDrawable.setBounds(0, 0, aviationSelectedDrawable.getIntrinsicWidth(), aviationSelectedDrawable.getIntrinsicHeight());


        airlineFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean typeBean, int position) {
                // Same toggle as the time filter: a non-empty code highlights the tab and
                // restricts the list to go legs of that airline.
                if (TextUtils.isEmpty(typeBean.code)) {
                    RoundCombiningFragment.this.airlineFilterSelected = false;
                } else {
                    RoundCombiningFragment.this.airlineFilterSelected = true;
                }

                if (RoundCombiningFragment.this.airlineFilterSelected) {
                    RoundCombiningFragment.this.airlineTab.setCompoundDrawablesWithIntrinsicBounds(null, aviationSelectedDrawable, null, null);
                } else {
                    RoundCombiningFragment.this.airlineTab.setCompoundDrawablesWithIntrinsicBounds(null, aviationRestDrawable, null, null);
                }
                airlineCodeFilter = typeBean.code;
                refreshFilteredList();
            }

            @Override
            public void onDismiss() {
            }
        });
        // Airport dialog; its lists come from loadAirportFilters and it reports confirmed searches
        // back through onSearch.
        airportSelector=TeamAirportFilterDialog.newInstance(getContext());
        airportSelector.setListener(new TeamAirportFilterDialog.FilterConfirmListener() {
            @Override
            public void onDismiss() {
                // Closing the dialog resets the header arrow, and also the host activity's arrow
                // when the host is a TicketBackSelectListActivity.
                setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                if (getContext() instanceof TicketBackSelectListActivity) {
                    ((TicketBackSelectListActivity) getContext()).setImageViewResource(R.id.ticket_back_arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                }
            }

            @Override
            public void onSearch(String startDate, String endDate, List<String> depAirports, List<String> arrAirports,
                                 String startAirportSummary, String endAirportSummary, String startCityName, String endCityName) {
                setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                if(getContext() instanceof TicketBackSelectListActivity){
                    ((TicketBackSelectListActivity)getContext()).setImageViewResource(R.id.ticket_back_arrow_image,R.drawable.ticket_icon_btn_open_cell_common_rest);
                }
                // A confirmed search goes through applySearchParams, which clears the list and
                // sends a new request.
                applySearchParams(startDate, endDate, depAirports, arrAirports, startAirportSummary, endAirportSummary,
                        startCityName, endCityName);
            }
        });
        // Each code corresponds to a branch in refreshFilteredList; the two price codes sort by
        // back-ticket price.
        sortFilter = SortBottomDialog.newInstance();
        List<TypeBean> sorts = new ArrayList();
        sorts.add(new TypeBean("出发时间从早到晚", "time-z-w"));
        sorts.add(new TypeBean("出发时间从晚到早", "time-w-z"));
        sorts.add(new TypeBean("价格从低到高", "price-d-g"));
        sorts.add(new TypeBean("价格从高到低", "price-g-d"));
        sortFilter.setData(sorts, "time-z-w");
        sortFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean typeBean, int position) {
                // Sorting works on the current results only, with no new request.
                sortType = typeBean.code;

                refreshFilteredList();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 选择机场
     * @param startDate 出发日期
     * @param endDate 返程日期
     * @param depAirports 出发机场
     * @param arrAirports 抵达机场
     * @param startAirportSummary 出发机场摘要
     * @param endAirportSummary 抵达机场摘要
     * @param startCityName 出发城市
     * @param endCityName 抵达城市
     */
    private void applySearchParams(String startDate, String endDate, List<String> depAirports, List<String> arrAirports,
                                   String startAirportSummary, String endAirportSummary, String startCityName, String endCityName) {
        // Clears the visible items at once so earlier results are not shown while the new request
        // runs.
        showLoading();
        getPageInfo().clearItems();
        getAdapter().notifyDataSetChanged();
        // An empty summary means no airport was picked for that side, so the header falls back to
        // the city read from the arguments.
        if (EmptyUtils.isNotEmpty(startAirportSummary)) {
            this.startCityName = startCityName;
        } else {
            this.startCityName = defaultStartCityName;
        }
        if (EmptyUtils.isNotEmpty(endAirportSummary)) {
            this.endCityName = endCityName;
        } else {
            this.endCityName = defaultEndCityName;
        }
        // These lists replace the codes used by later reloadResults calls such as retry or load
        // more.
        departureAirportCodes = depAirports;
        this.startAirportSummary=startAirportSummary;
        arrivalAirportCodes=arrAirports;
        this.endAirportSummary = endAirportSummary;

        departureDate = startDate;
        returnDate = endDate;

        // The date texts are replaced only when parsing succeeds; otherwise the previous text
        // stays in the header.
        try {
            departureDateText = DateUtils2.formatDate(DateUtils2.parseDate(startDate, "yyyy-MM-dd"), "MM月dd日");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            returnDateText = DateUtils2.formatDate(DateUtils2.parseDate(endDate, "yyyy-MM-dd"), "MM月dd日");
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateHeaderTexts();

        // Null or empty dates go to the request as empty strings, while the airport lists are
        // passed as given.
        requestRoundTickets(depAirports, TextUtils.isEmpty(startDate) ? "" : startDate, arrAirports,
                TextUtils.isEmpty(endDate) ? "" : endDate);
    }

    /**
     * 机场数据
     */
    private void loadAirportFilters() {
        // Fetches the airport lists for this group; success fills the dialog and starts the first
        // combination search.
        requestHelper.filterAir(requestTag, groupGuid, "1", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                FilterAirData filterAir=(FilterAirData)data;
                // 有计价交通数据时, 使用其中的机场
                if (valuationTraffic != null && EmptyUtils.isNotEmpty(valuationTraffic.goDeparturePorts)
                        && EmptyUtils.isNotEmpty(valuationTraffic.goArrivalPorts)) {

                    if (EmptyUtils.isNotEmpty(valuationTraffic.goDeparturePorts)) {
                        // Each valuation port becomes a TypeBean of its name and code, replacing
                        // the server's departure list; this replacement happens only when both
                        // valuation port lists have entries.
                        List<TypeBean> ports = new ArrayList<>();
                        for (int i = 0; i < valuationTraffic.goDeparturePorts.size(); i++) {
                            ValuationTrafficDictionary port = valuationTraffic.goDeparturePorts.get(i);
                            ports.add(new TypeBean(port.name, port.code));
                        }
                        filterAir.depAirports = ports;
                    }

                    if (EmptyUtils.isNotEmpty(valuationTraffic.goArrivalPorts)) {
                        List<TypeBean> ports = new ArrayList<>();
                        for (int i = 0; i < valuationTraffic.goArrivalPorts.size(); i++) {
                            ValuationTrafficDictionary port = valuationTraffic.goArrivalPorts.get(i);
                            ports.add(new TypeBean(port.name, port.code));
                        }
                        filterAir.arrAirports = ports;
                    }
                }

                // An entry with an empty code goes first on both sides; the loops below skip empty
                // codes, so the saved code lists hold only real airports.
                filterAir.depAirports.add(0, new TypeBean("全部机场", ""));
                filterAir.arrAirports.add(0, new TypeBean("全部机场", ""));
                // Codes are rebuilt from scratch so a repeated call does not add duplicates; for
                // example, entries [all, A, B] give departure codes [A, B].
                departureAirportCodes.clear();
                arrivalAirportCodes.clear();
                //保存已选中的机场code
                if (EmptyUtils.isNotEmpty(filterAir.depAirports)) {
                    for (int i = 0; i < filterAir.depAirports.size(); i++) {
                        String code = filterAir.depAirports.get(i).code;
                        if (EmptyUtils.isNotEmpty(code)) {
                            departureAirportCodes.add(code);
                        }
                    }
                }

                if (EmptyUtils.isNotEmpty(filterAir.arrAirports)) {
                    for (int i = 0; i < filterAir.arrAirports.size(); i++) {
                        String code = filterAir.arrAirports.get(i).code;
                        if (EmptyUtils.isNotEmpty(code)) {
                            arrivalAirportCodes.add(code);
                        }
                    }
                }
                // The dialog gets the current dates, summaries and cities together with the lists,
                // then the first search runs with every airport code selected.
                airportSelector.setData(departureDate, returnDate, startAirportSummary, endAirportSummary, startCityName, endCityName, filterAir);
                reloadResults(1);
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the server message is shown in the empty view; departure codes stay
                // empty, so a retry re-runs this request.
                getEmptyView().setPrompt(error.getMessage());
                getRefreshView().updateEmptyView();
            }
        });
    }

    @Override
    public void loadData() {
        // The first load fetches airports; the combination search follows from its success
        // handler.
        loadAirportFilters();
    }

    /**
     * 读取参数数据
     */
    private void readArguments() {
        groupGuid = getStringArgument("groupGuid");
        if (getArguments() != null) {
            TicketData data=(TicketData)getArguments().getSerializable("data");
            if(data!=null){
                // The template is kept as a clone, while selectedTicket is used as read from the
                // bundle.
                originalTicket=data.clone();
            }
            selectedTicket = (TicketData)getArguments().getSerializable("selectedTicketData");
            valuationTraffic = (ValuationTrafficData)getArguments().getSerializable("valuationTrafficData");

            // Header values come from selectedTicket only when it was chosen in the same
            // fragmentType as the original; otherwise the original ticket's traffic info is used.
            if (selectedTicket != null && originalTicket != null && TextUtils.equals(selectedTicket.fragmentType, originalTicket.fragmentType)) {
                departureDateText = selectedTicket.trafficInfoData.departureDate;
                returnDateText = selectedTicket.trafficInfoData.returnDate;
                startCityName = selectedTicket.trafficInfoData.buyerStoreCityName;
                endCityName = selectedTicket.trafficInfoData.intoGroupCityName;
            } else if (originalTicket != null && originalTicket.trafficInfoData != null) {
                departureDateText = originalTicket.trafficInfoData.departureDate;
                returnDateText = originalTicket.trafficInfoData.returnDate;
                startCityName = originalTicket.trafficInfoData.buyerStoreCityName;
                endCityName = originalTicket.trafficInfoData.intoGroupCityName;
            }

            // Saved before any dialog search can change the city names, for the fallback in
            // applySearchParams.
            defaultStartCityName = startCityName;
            defaultEndCityName = endCityName;

            // Argument dates are expected to begin with yyyy-MM-dd; the first ten characters
            // become the request date and the text is reformatted as month and day. Shorter
            // strings are kept as display text and leave the request date unset.
            if (!TextUtils.isEmpty(departureDateText) && departureDateText.length() >= 10) {
                try {
                    departureDate = departureDateText.substring(0, 10);
                    departureDateText = DateUtils2.formatDate(DateUtils2.parseDate(departureDate,
                            "yyyy-MM-dd"), "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(returnDateText) && returnDateText.length() >= 10) {
                try {
                    returnDate = returnDateText.substring(0, 10);
                    returnDateText = DateUtils2.formatDate(DateUtils2.parseDate(returnDate,
                            "yyyy-MM-dd"), "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 筛选、排序列表
     */
    final void refreshFilteredList() {
        // Rebuilds the adapter's list in place from roundTickets, so every filter or sort change
        // starts from the full response.
        getPageInfo().items.clear();
        com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView recyclerView =
                (com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) getRefreshView().getRefreshableView();
        // Jumps to the top because the order of rows may change completely.
        recyclerView.scrollToPosition(0);

        for (int i = 0; i < roundTickets.size(); i++) {
            AirTicketRoundData ticket = roundTickets.get(i);
            // Entries without a go leg are dropped because both filters test go-leg fields; this
            // also means the null branches of the time comparators are never reached from here.
            if (ticket.goTicket != null) {
                if (!isInDepartureTimeRange(ticket.goTicket.depTimeInt)) {
                    continue;
                }

                if (!matchesAirline(ticket.goTicket.airlineCode)) {
                    continue;
                }

                getPageInfo().items.add(ticket);
            }
        }

        // An empty or unknown sortType leaves the filtered list in response order.
        if (!TextUtils.equals(sortType, "")) {
            if (TextUtils.equals(sortType, "time-w-z")) {
                Collections.sort(getPageInfo().items, (p1, p2) ->
                    compareByDepartureTimeDesc(p1,p2)
                );
            } else if (TextUtils.equals(sortType, "time-z-w")) {
                Collections.sort(getPageInfo().items, (p1, p2) ->
                    compareByDepartureTimeAsc(p1,p2)
                );
            } else if (TextUtils.equals(sortType, "price-d-g")) {
                // price-d-g sorts by ascending back-ticket price and price-g-d by descending, as
                // the comparators below define.
                Collections.sort(getPageInfo().items, (p1, p2) ->
                    compareByPriceDesc(p1,p2)
                );
            } else if (TextUtils.equals(sortType, "price-g-d")) {
                Collections.sort(getPageInfo().items, (p1, p2) ->
                    compareByPriceAsc(p1,p2)
                );
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Later departure first: when p1 departs earlier it returns 1 and moves after p2, so 1415
     * sorts ahead of 930.
     */
    private static int compareByDepartureTimeDesc(AirTicketRoundData p1, AirTicketRoundData p2) {
        if (p1.goTicket != null && p2.goTicket != null) {
            if (p1.goTicket.depTimeInt < p2.goTicket.depTimeInt) {
                return 1;
            } else if (p1.goTicket.depTimeInt == p2.goTicket.depTimeInt) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Earlier departure first by go-leg depTimeInt, so 930 sorts ahead of 1415.
     */
    private static int compareByDepartureTimeAsc(AirTicketRoundData p1, AirTicketRoundData p2) {
        if (p1.goTicket != null && p2.goTicket != null) {
            if (p1.goTicket.depTimeInt > p2.goTicket.depTimeInt) {
                return 1;
            } else if (p1.goTicket.depTimeInt == p2.goTicket.depTimeInt) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Back-ticket priceDouble, lower first. Entries without a back ticket go last.
     */
    private static int compareByPriceDesc(AirTicketRoundData p1, AirTicketRoundData p2) {
        // With both back legs present, priceDouble values are compared directly; parseTicketTimes
        // takes that value from the first cabin's twoPrice.
        if (p1.backTicket != null && p2.backTicket != null) {
            if (p1.backTicket.priceDouble > p2.backTicket.priceDouble) {
                return 1;
            } else if (p1.backTicket.priceDouble == p2.backTicket.priceDouble) {
                return 0;
            } else {
                return -1;
            }
        } else {
            // With a back leg absent on one side, the entry that has one returns -1 and stays
            // ahead; with both absent they tie.
            return p1.backTicket != null ? -1 : (p2.backTicket != null ? 1 : 0);
        }
    }

    /**
     * Back-ticket priceDouble, higher first. Entries without a back ticket go last.
     */
    private static int compareByPriceAsc(AirTicketRoundData p1, AirTicketRoundData p2) {
        // Reversed comparison: p1 priced 800 against p2 priced 1200 returns 1, so the 1200 entry
        // comes first.
        if (p1.backTicket != null && p2.backTicket != null) {
            if (p1.backTicket.priceDouble < p2.backTicket.priceDouble) {
                return 1;
            } else if (p1.backTicket.priceDouble == p2.backTicket.priceDouble) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return p1.backTicket != null ? -1 : (p2.backTicket != null ? 1 : 0);
        }
    }

    /**
     * Both bounds are inclusive, so a 12:00 departure (1200) passes both the 600-1200 and the
     * 1200-1800 windows; the range must have the low-high numeric form.
     */
    private boolean isInDepartureTimeRange(int time) {
        if (TextUtils.isEmpty(departureTimeRange)) {
            return true;
        }

        String[] times = departureTimeRange.split("-");
        int low = Integer.parseInt(times[0]);
        int high = Integer.parseInt(times[1]);

        return time >= low && time <= high;
    }

    /**
     * Exact, case-sensitive match; a null airline code passes only when no filter is set.
     */
    private boolean matchesAirline(String airlineCode) {
        if (TextUtils.isEmpty(airlineCodeFilter)) {
            return true;
        }

        if (TextUtils.equals(airlineCode, airlineCodeFilter)) {
            return true;
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ticket_airticket_round_combining_list_fragment;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {

        // tab2, tab3 and tab4 open the airline, time and sort dialogs and the airport layout opens
        // the airport dialog, all through onClick.
        findView(R.id.tab2).setOnClickListener(this);
        findView(R.id.tab3).setOnClickListener(this);
        findView(R.id.tab4).setOnClickListener(this);
        airportLayout=findView(R.id.air_team_airport_layout);
        findView(R.id.air_team_airport_layout).setOnClickListener(this);
        airlineTab = ((RadioButton) findView(R.id.tab2));
        timeTab = ((RadioButton) findView(R.id.tab3));


        // Fills the header once the views exist, using the values set by readArguments.
        updateHeaderTexts();
    }
    @Override
    public void onClick( View v) {
        // Quick repeated taps are ignored so a dialog is not opened twice.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tab2) {
            airlineFilter.showDialog(getActivity());
        } else if (v.getId() == R.id.tab3) {
            timeFilter.showDialog(getActivity());
        } else if (v.getId() == R.id.tab4) {
            sortFilter.showDialog(getActivity());
        }  else if (v.getId() == R.id.air_team_airport_layout) {
            showAirportSelector();
        }
    }

    public void showAirportSelector(){
        // Shows the collapse arrow while the dialog is open; the dialog's onDismiss and onSearch
        // switch it back.
        setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_stop_cell_common_rest);
        airportSelector.showAt(airportLayout);
    }

    private void updateHeaderTexts() {
        // The header is filled only when an original ticket was supplied.
        if (originalTicket != null) {
            setText(R.id.start_airport_text, startCityName);
            setText(R.id.end_airport_text, endCityName);
            setText(R.id.start_date_text, departureDateText);
            setText(R.id.end_date_text, returnDateText);
        }
    }

    public void reloadResults(int p) {
        // The page number is ignored: each call repeats the full search with the current codes and
        // dates, and the callback is created for page 1.
        requestRoundTickets(departureAirportCodes, departureDate, arrivalAirportCodes, returnDate);
    }

    /**
     * 请求往返拼团
     * @param departureCodes 出发机场
     * @param startDate 出发日期
     * @param arrivalCodes 抵达机场
     * @param endDate 返程日期
     */
    private void requestRoundTickets(List<String> departureCodes, String startDate, List<String> arrivalCodes, String endDate) {
        // Response handling runs in order: prepare each record, hand the records to the base page
        // callback, replace roundTickets and rebuild the visible list, then rebuild the airline
        // choices.
        requestHelper.searchTeamAir(requestTag, departureCodes, startDate, arrivalCodes, endDate, tripType, new PageCallback(1) {
            @Override
            public void onSuccess(Object data) {
                 handleRecords((RecordsData) data);
            }

            @Override
            public void handleRecords(RecordsData<AirTicketRoundData> records) {
                // Records without either leg are neither restored nor parsed, but are still kept
                // in roundTickets below.
                for (AirTicketRoundData oneTicket : records.getRecords()) {
                    if (oneTicket.goTicket == null || oneTicket.backTicket == null) {
                        continue;
                    }

                    // An earlier choice is restored only when both tickets exist, share the
                    // fragmentType, and the selected legs and back cabin are of the expected bean
                    // types.
                    if (selectedTicket != null && originalTicket != null && TextUtils.equals(selectedTicket.fragmentType, originalTicket.fragmentType)) {
                        if (selectedTicket.goData instanceof AirTicketBean && selectedTicket.backData instanceof AirTicketBean && selectedTicket.backSeatData instanceof AirTicketCabinBean) {
                            AirTicketBean selectedGoTicket = (AirTicketBean)selectedTicket.goData;
                            AirTicketBean selectedBackTicket = (AirTicketBean)selectedTicket.backData;
                            AirTicketCabinBean selectedGoSeat = (AirTicketCabinBean)selectedTicket.goSeatData;
                            AirTicketCabinBean selectedBackSeat = (AirTicketCabinBean)selectedTicket.backSeatData;

                            restoreSelection(oneTicket, selectedGoTicket, selectedBackTicket, selectedGoSeat, selectedBackSeat);
                        }
                    }

                    // Fills the integer times, day crossings, duration text and price used by the
                    // filters, comparators and list rows.
                    parseTicketTimes(oneTicket.goTicket);
                    parseTicketTimes(oneTicket.backTicket);
                }
                super.handleRecords(records);
                // The full response replaces the previous one; refreshFilteredList then overwrites
                // the items with the filtered subset.
                roundTickets.clear();
                roundTickets.addAll(records.getRecords());

                refreshFilteredList();

                //设置航空公司筛选器的值
                LinkedHashMap<String, String> airlineCodeAndNameMap = new LinkedHashMap<>();
                // Collects airlines from go legs in first-seen order; a code seen again keeps the
                // first name found.
                for (AirTicketRoundData oneTicket : records.getRecords()) {
                    if (oneTicket.goTicket == null || TextUtils.isEmpty(oneTicket.goTicket.airlineCode)) {
                        continue;
                    }

                    String code = "" + oneTicket.goTicket.airlineCode;
                    if (!airlineCodeAndNameMap.containsKey(code)) {
                        airlineCodeAndNameMap.put(code, oneTicket.goTicket.airlineName);
                    }
                }
                if (EmptyUtils.isNotEmpty(airlineCodeAndNameMap)) {
                    List<TypeBean> airlineCodes = new ArrayList<>();
                    airlineCodes.add(new TypeBean("不限", ""));
                    for (Map.Entry<String, String> entry : airlineCodeAndNameMap.entrySet()) {
                        String code = entry.getKey();
                        String name = entry.getValue();
                        airlineCodes.add(new TypeBean(name, code));
                    }

                    // New airline choices reset the airline filter to unrestricted and restore the
                    // plain tab icon, then the list is refreshed again so it reflects the cleared
                    // filter.
                    airlineFilter.setData(airlineCodes, "");
                    airlineCodeFilter = "";
                    RoundCombiningFragment.this.airlineFilterSelected = false;
                    RoundCombiningFragment.this.airlineTab.setCompoundDrawablesWithIntrinsicBounds(null,
                            RoundCombiningFragment.this.getResources().getDrawable(R.drawable.ticket_icon_aviation_screen_common_list_rest), null, null);
                    refreshFilteredList();
                }
            }
        });
    }

    /**
     * Derives display and sorting fields on one leg in place; each step catches its own failure,
     * so one bad field leaves the others filled.
     */
    private void parseTicketTimes(AirTicketBean goTicket) {
        if (goTicket != null) {
            try {
                if (!TextUtils.isEmpty(goTicket.depTime)) {
                    // Strips the colon, so 07:45 becomes 745, the integer used by the time filter
                    // and comparators.
                    goTicket.depTimeInt = Integer.parseInt(goTicket.depTime.replace(":", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!TextUtils.isEmpty(goTicket.arrTime)) {
                    goTicket.arrTimeInt = Integer.parseInt(goTicket.arrTime.replace(":", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(goTicket.needTime) && !TextUtils.isEmpty(goTicket.depTime)) {
                try {
                    // Reading diffMinutes as the minutes from its first to its second time, diff
                    // is the flight length minus the minutes left before midnight. Example: a 2200
                    // departure with needTime 0300 gives 180 - 120 = 60, not a multiple of 1440,
                    // so crossDay is 1; exactly 1440 gives 1 rather than 2. A diff of zero or less
                    // leaves crossDay as it was.
                    int diff = DateUtils2.diffMinutes("0000", goTicket.needTime, "HHmm") - DateUtils2.diffMinutes(goTicket.depTime, "2400", "HHmm");
                    if (diff > 0) {
                        int diffDate = diff % (24 * 60);
                        if (diffDate == 0) {
                            goTicket.crossDay = diff / (24 * 60);
                        } else {
                            goTicket.crossDay = diff / (24 * 60) + 1;
                        }
                    }

                    if (!TextUtils.isEmpty(goTicket.depDate)) {
                        // The arrival date is the departure date moved forward by crossDay whole
                        // days, formatted back to yyyy-MM-dd.
                        long arrTime = DateUtils2.parseDate(goTicket.depDate + goTicket.depTime, "yyyy-MM-ddHHmm").getTime() + goTicket.crossDay * 24 * 60 * 60 * 1000;
                        goTicket.arrDate = DateUtils2.formatDate(new Date(arrTime), "yyyy-MM-dd");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String needTime = goTicket.needTime;
            // Durations in HHmm form become compact text: 0230 gives 2h30min, 0200 gives 2h and
            // 0045 gives 45min.
            if (!TextUtils.isEmpty(needTime) && needTime.length() >= 4) {
                StringBuilder sb = new StringBuilder(needTime);

                try {
                    String hour = sb.substring(0, 2);
                    String minute = sb.substring(2, 4);
                    if (Integer.parseInt(hour) > 0) {
                        if (Integer.parseInt(minute) > 0) {
                            goTicket.needTimeFormat = Integer.parseInt(hour) + "h" + Integer.parseInt(minute) + "min";
                        } else {
                            goTicket.needTimeFormat = Integer.parseInt(hour) + "h";
                        }
                    } else {
                        goTicket.needTimeFormat = Integer.parseInt(minute) + "min";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (EmptyUtils.isNotEmpty(goTicket.cabins)) {
                try {
                    // The price comes from the first cabin only; the price comparators read it
                    // through the back leg.
                    goTicket.priceDouble = Double.parseDouble(goTicket.cabins.get(0).twoPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<AirTicketRoundData> createAdapter() {
        // The adapter shares getPageInfo().items, so refreshFilteredList and selectRoundTicket
        // change what it shows by editing that list and calling notifyDataSetChanged.
        AirRoundTicketAdapter adapter = new AirRoundTicketAdapter(R.layout.ticket_recommend_round_list_item, AirRoundTicketViewHolder.class, getPageInfo().items);
        // A cabin choice on a row reports the row, both chosen cabins and the row position.
        adapter.setOnCabinSelectListener((data, go, back,index) -> {
                onTicketSelected(data, go, back,index);
        });
        return adapter;
    }

    /**
     * 选择机票
     * @param data 机票
     * @param goTicketData 去程舱位
     * @param backTicketData 返程舱位
     */
    private void onTicketSelected(ItemData data, AirTicketCabinBean goTicketData, AirTicketCabinBean backTicketData, int postion) {
        // Checks the go leg against the meeting deadline and the back leg against the leaving
        // deadline; when neither fails the choice is submitted at once, otherwise a warning dialog
        // lets the user confirm anyway.
        AirTicketRoundData ticketData=(AirTicketRoundData)data;
        boolean isTimeLate1 = false;
        boolean isTimeLate2 = false;

        if (ticketData.goTicket != null) {
            String goDepartureDate = ticketData.goTicket.depDate;
            String goDepartureTime = ticketData.goTicket.depTime;
            String goNeedTime = ticketData.goTicket.needTime;

            String time = "";
            String departureDate = "";
            try {
                departureDate = originalTicket.trafficInfoData.departureDate;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                time = sdf.format(DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm:ss").getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A 00:00 original departure time stands for the whole day: substring(0, 11) keeps the
            // date and its following space, so the deadline becomes 23:59:59 of that date; any
            // other time, or a failed parse, uses the go airport's depDate instead.
            if (TextUtils.equals(time, "00:00") && EmptyUtils.isNotEmpty(departureDate) && departureDate.length() > 11) {
                departureDate = departureDate.substring(0, 11) + "23:59:59";
            } else {
                departureDate = originalTicket.trafficInfoData.goAirport.depDate;
            }

            // Late when the go arrival, departure plus needTime, is not before the deadline; an
            // unparsable value also counts as late because isBeforeDeadline then returns false.
            isTimeLate1 = !isBeforeDeadline(goDepartureDate, goDepartureTime, goNeedTime, departureDate);
        }

        // A needTime of 0000 compares the back departure itself with the back airport's depDate,
        // and a true result marks this leg.
        if (ticketData.backTicket != null) {
            String backDepartureDate = ticketData.backTicket.depDate;
            String backDepartureTime = ticketData.backTicket.depTime;
            // 回程起飞早于离团时间时需要提前离团
            isTimeLate2 = isBeforeDeadline(backDepartureDate, backDepartureTime, "0000", originalTicket.trafficInfoData.backAirport.depDate);
        }

        if (!isTimeLate1 && !isTimeLate2) {
            clickedPosition=postion;
            selectRoundTicket(ticketData, goTicketData, backTicketData);
        } else {
            // Warning texts show both original dates as MM-dd HH:mm; a 00:00 time is replaced by
            // the any-time label placed after the first five characters, the month and day.
            String departureDate = originalTicket.trafficInfoData.departureDate;
            String returnDate = originalTicket.trafficInfoData.returnDate;
            try {
                departureDate = DateUtils2.formatDate(DateUtils2.parseDate(departureDate,
                        "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
                if (departureDate.endsWith("00:00")) {
                    departureDate = departureDate.substring(0, 5) + " 任意时段";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                returnDate = DateUtils2.formatDate(DateUtils2.parseDate(returnDate,
                        "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
                if (returnDate.endsWith("00:00")) {
                    returnDate = returnDate.substring(0, 5) + " 任意时段";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String toTitle = "";
            String toContent = "";
            String toDate = "";
            String fromTitle = "";
            String fromContent = "";
            String fromDate = "";

            // Only the late legs get a title, content and date; the other side stays as empty
            // strings.
            if (isTimeLate1 && isTimeLate2) {
                toTitle = "您选择的去程飞机";
                toContent = "将错过集合时";
                toDate = "（" + departureDate + "）";
                fromTitle = "您选择的回程飞机";
                fromContent = "需要提前离团";
                fromDate = "（" + returnDate + "）";
            } else if (isTimeLate1) {
                toTitle = "您选择的去程飞机";
                toContent = "将错过集合时";
                toDate = "（" + departureDate + "）";
            } else {
                fromTitle = "您选择的回程飞机";
                fromContent = "需要提前离团";
                fromDate = "（" + returnDate + "）";
            }
            BigTrafficTimeDialog timeDialog = BigTrafficTimeDialog.newInstance(toTitle, toContent, toDate, fromTitle, fromContent, fromDate);
            timeDialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {
                @Override
                public void onCancel(View v) {
                }

                @Override
                public void onSubmit(View v) {
                    // Confirming the warning submits the same choice as the on-time path;
                    // cancelling leaves the list unchanged.
                    clickedPosition = postion;
                    selectRoundTicket(ticketData, goTicketData, backTicketData);
                }
            });
            timeDialog.showInActivity(getActivity());
        }
    }

    /**
     * 提交结果数据
     * @param data 往返机票
     * @param goTicketData 去程舱位
     * @param backTicketData 回程舱位
     */
    private void selectRoundTicket(AirTicketRoundData data, AirTicketCabinBean goTicketData, AirTicketCabinBean backTicketData) {
        // Items are matched by reference, so only the instance shown in the list is marked. The
        // matched item's back-ticket cabins are marked when it has a back ticket.
        for (AirTicketRoundData d : getPageInfo().items) {
            if (d == data) {
                d.selected = true;
                if (d.backTicket != null && EmptyUtils.isNotEmpty(d.backTicket.cabins)) {
                    for (int j=0; j<d.backTicket.cabins.size(); j++) {
                        AirTicketCabinBean item = d.backTicket.cabins.get(j);
                        if (item == backTicketData) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                }
            } else {
                // Every other row is cleared together with all its back-ticket cabins; go-leg
                // cabins are not touched here.
                d.selected = false;
                if (d.backTicket != null) {
                    if (EmptyUtils.isNotEmpty(d.backTicket.cabins)) {
                        for (int j=0; j<d.backTicket.cabins.size(); j++) {
                            AirTicketCabinBean item = d.backTicket.cabins.get(j);
                            item.selected = false;
                        }
                    }
                }
            }
        }
        getAdapter().notifyDataSetChanged();

        // The result is returned only when the host is BuyBigTrafficActivity; in any other host
        // only the list marks change.
        if(getActivity() instanceof BuyBigTrafficActivity) {
            Intent dataIntent = new Intent();
            // The result ticket is a fresh clone of the original with both legs and both cabins;
            // each cabin's getSeatNumInt sets both the count and the remaining count for its leg.
            TicketData ticket = originalTicket.clone();
            ticket.goData = data.goTicket;
            ticket.goSeatData = goTicketData;
            if (goTicketData != null) {
                ticket.goTicketCount = goTicketData.getSeatNumInt();
                ticket.goTicketRemainCount = goTicketData.getSeatNumInt();
            }
            ticket.backData = data.backTicket;
            ticket.backSeatData = backTicketData;
            if (backTicketData != null) {
                ticket.backTicketCount = backTicketData.getSeatNumInt();
                ticket.backTicketRemainCount = backTicketData.getSeatNumInt();
            }
            // goType and backType are always set together; a result without a back ticket gets the
            // value 1 for both.
            if (data.backTicket != null && TextUtils.equals(data.backTicket.flightType, "1")) {
                ticket.goType = "0";
                ticket.backType = "0";
            } else {
                ticket.goType = "1";
                ticket.backType = "1";
            }
            // The group id, ticket and trafficType are put before the result is set, and the
            // activity then goes back.
            dataIntent.putExtra("groupGuid", groupGuid);
            dataIntent.putExtra("data", ticket);
            dataIntent.putExtra("trafficType", 0);
            getActivity().setResult(Activity.RESULT_OK, dataIntent);
            ((BuyBigTrafficActivity)getActivity()).viewBack();
        }
    }

    /**
     * 判断日期是否在指定日期之前
     * @param departureDate 起飞日期
     * @param departureTime 起飞时分
     * @param needTime 经历时长
     * @param deadline 截止日期
     */
    private boolean isBeforeDeadline(String departureDate, String departureTime, String needTime, String deadline) {
        try {
            // Joins date and HHmm time, adds needTime as a span of its hours and minutes, and
            // compares with the deadline parsed as yyyy-MM-dd HH:mm:ss. Example: an 0800 departure
            // with needTime 0215 arrives at 10:15, so a 10:30 deadline gives true and a 10:15
            // deadline gives false because the test is strict.
            long departureDateTime = DateUtils2.parseDate(departureDate + departureTime, "yyyy-MM-ddHHmm").getTime();
            Date needDate = DateUtils2.parseDate(needTime, "HHmm");
            long needDateTime = (long) (needDate.getHours() * 60 + needDate.getMinutes()) * 60 * 1000;
            long arrivalDateTime = departureDateTime + needDateTime;
            long deadlineDateTime = DateUtils2.parseDate(deadline, "yyyy-MM-dd HH:mm:ss").getTime();
            if (arrivalDateTime < deadlineDateTime) {
                return true;
            }
        } catch (Exception e) {
            // Any parse failure, including null parts, falls through to false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 恢复机票选择状态
     * @param ticket 往返机票
     * @param goTicket 去程机票
     * @param backTicket 返程机票
     * @param goTicketData 去程舱位
     * @param backTicketData 回程舱位
     */
    private void restoreSelection(AirTicketRoundData ticket, AirTicketBean goTicket, AirTicketBean backTicket, AirTicketCabinBean goTicketData, AirTicketCabinBean backTicketData) {
        if (ticket.goTicket == null || ticket.backTicket == null) {
            return;
        }

        // A combination counts as the earlier choice only when flight number, departure date,
        // departure time, product id and policy id match on both legs; otherwise every mark on it
        // is cleared.
        if (!TextUtils.equals(goTicket.flightNo, ticket.goTicket.flightNo) ||
                !TextUtils.equals(goTicket.depDate, ticket.goTicket.depDate) ||
                !TextUtils.equals(goTicket.depTime, ticket.goTicket.depTime) ||
                !TextUtils.equals(goTicket.productId, ticket.goTicket.productId) ||
                !TextUtils.equals(goTicket.policyId, ticket.goTicket.policyId) ||
                !TextUtils.equals(backTicket.flightNo, ticket.backTicket.flightNo) ||
                !TextUtils.equals(backTicket.depDate, ticket.backTicket.depDate) ||
                !TextUtils.equals(backTicket.depTime, ticket.backTicket.depTime) ||
                !TextUtils.equals(backTicket.productId, ticket.backTicket.productId) ||
                !TextUtils.equals(backTicket.policyId, ticket.backTicket.policyId)) {
            ticket.selected = false;

            if (EmptyUtils.isNotEmpty(ticket.goTicket.cabins)) {
                for (int j=0; j<ticket.goTicket.cabins.size(); j++) {
                    AirTicketCabinBean item = ticket.goTicket.cabins.get(j);
                    if (item == null) {
                        continue;
                    }
                    item.selected = false;
                }
            }

            if (EmptyUtils.isNotEmpty(ticket.backTicket.cabins)) {
                for (int j=0; j<ticket.backTicket.cabins.size(); j++) {
                    AirTicketCabinBean item = ticket.backTicket.cabins.get(j);
                    if (item == null) {
                        continue;
                    }
                    item.selected = false;
                }
            }

            return;
        }

        boolean goCabinSelected = false;
        // A cabin matches on cabinCode plus productType; with a null selected cabin nothing on
        // that leg matches.
        if (EmptyUtils.isNotEmpty(ticket.goTicket.cabins)) {
            for (int j=0; j<ticket.goTicket.cabins.size(); j++) {
                AirTicketCabinBean item = ticket.goTicket.cabins.get(j);
                if (item != null && goTicketData != null && TextUtils.equals(item.cabinCode, goTicketData.cabinCode) && TextUtils.equals(item.productType, goTicketData.productType)) {
                    item.selected = true;
                    goCabinSelected = true;
                } else {
                    item.selected = false;
                }
            }
        }

        boolean backCabinSelected = false;
        if (EmptyUtils.isNotEmpty(ticket.backTicket.cabins)) {
            for (int j=0; j<ticket.backTicket.cabins.size(); j++) {
                AirTicketCabinBean item = ticket.backTicket.cabins.get(j);
                if (item != null && backTicketData != null && TextUtils.equals(item.cabinCode, backTicketData.cabinCode) && TextUtils.equals(item.productType, backTicketData.productType)) {
                    item.selected = true;
                    backCabinSelected = true;
                } else {
                    item.selected = false;
                }
            }
        }

        // The row counts as selected only when a cabin matched on each leg.
        if (goCabinSelected && backCabinSelected) {
            ticket.selected = true;
        } else {
            ticket.selected = false;
        }
    }

    @Override
    protected void loadData(int pn) {
        // Initial and load-more paging both rerun the same full search.
        reloadResults(pn);
    }

    @Override
    protected void loadMoreData(int pn) {
        reloadResults(pn);
    }

    @Override
    protected void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<AirTicketRoundData> holder, View view, AirTicketRoundData item, int pos) {
       // Row clicks only record the position; selection happens through the cabin listener set in
       // createAdapter.
       this.clickedPosition=pos;
    }
}
