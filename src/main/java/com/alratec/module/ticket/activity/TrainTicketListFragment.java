/*
 * Shows a list of train tickets for either the outbound or the return leg of a trip and passes the
 * chosen train and seat back to the host activity. Arguments read in onCreate decide the leg and
 * set the starting stations and date. The lazy loadData then runs the train search and, as a
 * separate request, fetches the date and station options for the two picker dialogs. Each search
 * result gets numeric time, price and day-offset fields, is kept unfiltered in allTickets, and
 * applyFilters rebuilds the shown page list from it using the current train-type, time-range and
 * sort choices. A seat tap goes through a timing check against the trip's gathering or departure
 * deadline before selectTicket records it and routes the result by host activity type.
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.LazyListFragment;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.ui.TrainTicketAdapter;
import com.alratec.module.ticket.adapter.TrainTicketViewHolder;
import com.alratec.module.ticket.bean.FilterTrainData;
import com.alratec.module.ticket.bean.MoreStationConditionBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.ticket.bean.TypeBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.ValuationTrafficDictionary;
import com.alratec.module.ticket.dialog.BigTrafficTimeDialog;
import com.alratec.module.ticket.dialog.SortBottomDialog;
import com.alratec.module.ticket.dialog.TrainFilterBottomDialog;
import com.alratec.module.ticket.dialog.TrainStationFilterDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class TrainTicketListFragment extends LazyListFragment<TrainTicketBean> implements View.OnClickListener{
    private TicketApi ticketApi = new TicketApi();
    private boolean firstLoad = true;
    //全部车次，筛选排序后填充到列表
    List<TrainTicketBean> allTickets = new ArrayList<>();
    /**
     * Starts as the same code sortFilter preselects, so the first results are ordered by departure
     * time, earliest first, before the user opens the sort dialog.
     */
    private String sortCode = "time-z-w";
    private RadioButton trainTypeButton;
    private RadioButton timeButton;
    private SortBottomDialog timeFilter;
    private SortBottomDialog trainTypeFilter;
    private SortBottomDialog sortFilter;

    /**
     * These two flags only decide which icon the tab2 and tab3 buttons show; the filtering itself
     * reads trainType and timeRange.
     */
    private boolean trainTypeFiltered;
    private boolean timeFiltered;
    /**
     * Time window code in the form "min-max", where both bounds are HHMM integers, such as
     * "600-1200". Empty or null means no time limit, and matchesTimeRange reads it.
     */
    private String timeRange;
    /**
     * Train class code that must equal a train's trainClass exactly for the train to stay in the
     * list. Empty or null means any class.
     */
    private String trainType;
    /**
     * The clone() result of the "data" argument, describing the current trip and which leg is
     * being chosen. It is the source of every goData, trafficInfoData and fragmentType test in
     * this class.
     */
    TicketData ticketData;
    /**
     * A booking chosen earlier. When its fragmentType equals ticketData's, it sets the starting
     * stations and date and marks the matching row in the search results.
     */
    TicketData selectedTicketData;
    private ValuationTrafficData valuationTraffic;
    private String groupGuid;
    /**
     * The value 5 sends every leg test in this class to the return-leg branch, whatever ticketData
     * holds.
     */
    private int trafficType;
    /**
     * selectedDate holds "yyyy-MM-dd" and is sent to the search with its dashes removed.
     * displayDate is the same day in "MM月dd日" form for the header.
     */
    private String selectedDate;
    private String displayDate;
    private String fromStation;
    private String toStation;
    private TrainFilterBottomDialog routeDatePicker;
    private TrainStationFilterDialog stationPicker;
    /**
     * Filled by loadFilterData from either the outbound or the return date list and handed to
     * stationPicker together with the station lists.
     */
    private List<TypeBean> dateOptions;
    /**
     * The full date-time of the leg, taken from the trip info or from a train chosen earlier.
     * queryTickets uses it for the pre-sale check, and readArguments cuts it down to selectedDate.
     */
    private String travelDate;
    /**
     * Row position of the last chosen train. It is set before selectTicket on the direct path and
     * when the return-leg warning is confirmed.
     */
    private int selectedIndex;

    /**
     * The keys written here must match the ones readArguments reads back. Each of the three data
     * objects goes in as a Serializable.
     */
    public static TrainTicketListFragment newInstance(String groupGuid, TicketData ticketData, TicketData selectedTicketData, ValuationTrafficData trafficData, int trafficType) {
        TrainTicketListFragment fragment = new TrainTicketListFragment();
        Bundle args = new Bundle();
        args.putString("groupGuid",groupGuid);
        args.putSerializable("data", ticketData);
        args.putSerializable("selectedTicketData",selectedTicketData);
        args.putSerializable("valuationTrafficData",trafficData);
        args.putInt("trafficType",trafficType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initRecyclerView() {
        // Binds the list to the inner RecyclerView of the pull-to-refresh view. applyFilters later
        // casts this same view to LoadMoreRecyclerView to scroll it.
        setupRecyclerView((RecyclerView) getRefreshView().getRefreshableView(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading state is shown at creation because the data arrives later, through the lazy
        // loadData.
        showLoading();
        // Must run before stationPicker is built below, because the leg test that chooses the
        // picker's mode reads ticketData and trafficType.
        readArguments();
        timeFilter = SortBottomDialog.newInstance();
        // Departure-time options for tab3. Each code is a "min-max" pair of HHMM integers, and the
        // first option's empty code means no limit.
        List<TypeBean> times = new ArrayList<>();
        times.add(new TypeBean("不限",""));
        times.add(new TypeBean("00:00-06:00","0-600"));
        times.add(new TypeBean("06:00-12:00","600-1200"));
        times.add(new TypeBean("12:00-18:00","1200-1800"));
        times.add(new TypeBean("18:00-24:00","1800-2400"));
        // The empty code preselects the no-limit option, matching timeRange, which starts as null.
        timeFilter.setData(times,"");
        // Both icons are loaded once here and captured by the listener below, which swaps them on
        // timeButton.
        Drawable timeUnSelectedDrawable = getResources().getDrawable(R.drawable.ticket_icon_time_screen_common_list_rest);
        timeUnSelectedDrawable.setBounds(0,0,timeUnSelectedDrawable.getIntrinsicWidth(),timeUnSelectedDrawable.getIntrinsicHeight());
        Drawable timeSelectedDrawable = getResources().getDrawable(R.drawable.ticket_icon_time_screen_common_list_selected);
        timeSelectedDrawable.setBounds(0,0,timeSelectedDrawable.getIntrinsicWidth(),timeSelectedDrawable.getIntrinsicHeight());
        timeFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean type, int selectedIndex) {
                // An empty code turns the time filter off and restores the plain icon; any other
                // code turns it on. timeButton is assigned in onViewCreated, so this relies on the
                // view existing before the dialog can be shown.
                if (TextUtils.isEmpty(type.code)) {
                    timeFiltered = false;
                } else {
                    timeFiltered = true;
                }
                if (timeFiltered) {
                    timeButton.setCompoundDrawablesWithIntrinsicBounds(null,timeSelectedDrawable,null,null);
                } else {
                    timeButton.setCompoundDrawablesWithIntrinsicBounds(null,timeUnSelectedDrawable,null,null);
                }
                // Example: the code "1200-1800" keeps only trains whose fromTimeInt lies between
                // 1200 and 1800, so a 14:30 departure, stored as 1430, stays.
                timeRange = type.code;
                applyFilters();
            }

            @Override
            public void onDismiss() {

            }
        });

        trainTypeFilter = SortBottomDialog.newInstance();
        // Train class options for tab2. Each code is compared for exact equality with a train's
        // trainClass, and the empty code means any class.
        List<TypeBean> types = new ArrayList<>();
        types.add(new TypeBean("不限",""));
        types.add(new TypeBean("高铁（G/C）","GD"));
        types.add(new TypeBean("动车（D）","D"));
        types.add(new TypeBean("普通（Z/T/K）","KS"));
        types.add(new TypeBean("其他（L/Y）","PK"));
        Drawable trainTypeUnSelectedDrawable = getResources().getDrawable(R.drawable.ticket_icon_train_screen_common_list_rest);
        trainTypeUnSelectedDrawable.setBounds(0,0,trainTypeUnSelectedDrawable.getIntrinsicWidth(),trainTypeUnSelectedDrawable.getIntrinsicHeight());
        Drawable trainTypeSelectedDrawable = getResources().getDrawable(R.drawable.ticket_icon_train_screen_common_list_selected);
        trainTypeSelectedDrawable.setBounds(0,0,trainTypeSelectedDrawable.getIntrinsicWidth(),trainTypeSelectedDrawable.getIntrinsicHeight());
        trainTypeFilter.setData(types,"");
        trainTypeFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean type, int selectedIndex) {
                // The list is refiltered before the icon flag is updated. Both depend only on
                // type.code, so this order does not change the result.
                trainType = type.code;
                applyFilters();
                if (TextUtils.isEmpty(type.code)) {
                    trainTypeFiltered = false;
                } else {
                    trainTypeFiltered = true;
                }
                if (trainTypeFiltered) {
                    trainTypeButton.setCompoundDrawablesWithIntrinsicBounds(null,trainTypeSelectedDrawable,null,null);
                } else {
                    trainTypeButton.setCompoundDrawablesWithIntrinsicBounds(null,trainTypeUnSelectedDrawable,null,null);
                }
            }

            @Override
            public void onDismiss() {

            }
        });

        // This picker's callback reloads with the chosen values directly. It does not store them
        // in fromStation, toStation or selectedDate, does not refresh the header, and does not run
        // the pre-sale check that stationPicker's callback runs.
        routeDatePicker = TrainFilterBottomDialog.newInstance();
        routeDatePicker.setCallback(new TrainFilterBottomDialog.TrainFilterCallback() {
            @Override
            public void onConditionsSelected(String date, String departureStation, String arrivalStation) {
                reload(date,departureStation,arrivalStation);
            }

            @Override
            public void onDismissed() {
            }
        });
        // This is the same outbound test checkAndSelect uses: goType "2", no goData yet, and
        // trafficType not 5. It builds the picker in mode "1"; every other case uses mode "2".
        if (ticketData != null && TextUtils.equals("2",ticketData.goType) && ticketData.goData == null && trafficType != 5) {
            stationPicker = TrainStationFilterDialog.newInstance("1");
        } else {
            stationPicker = TrainStationFilterDialog.newInstance("2");

        }
        stationPicker.setCallback(new TrainStationFilterDialog.TrainStationFilterCallback() {
            @Override
            public void onDismissed() {
                // Restores the closed arrow that showDatePicker swapped in. When the host is
                // TicketBackSelectListActivity, it also restores the arrow in that activity's
                // header.
                setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                if(getContext()instanceof TicketBackSelectListActivity) {
                    ((TicketBackSelectListActivity)getContext()).setImageViewResource(R.id.ticket_back_arrow_image,R.drawable.ticket_icon_btn_open_cell_common_rest);
                }
            }
            @Override
            public void onConditionsSelected(String date, String departureStation, String arrivalStation) {
                setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                if(getContext()instanceof TicketBackSelectListActivity) {
                    ((TicketBackSelectListActivity)getContext()).setImageViewResource(R.id.ticket_back_arrow_image,R.drawable.ticket_icon_btn_open_cell_common_rest);
                }
                // The stations are stored even when empty, so the header and any later
                // queryTickets use the values just picked.
                fromStation = departureStation;
                toStation = arrivalStation;
                // An empty date keeps the previous selectedDate and displayDate. If parsing fails,
                // selectedDate has already changed but displayDate keeps its old text.
                if (!TextUtils.isEmpty(date)) {
                    selectedDate = date;
                    try {
                        Date dateObj = DateUtils2.parseDate(date,"yyyy-MM-dd");
                        displayDate = DateUtils2.formatDate(dateObj,"MM月dd日");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                updateHeader();
                // The date may be at most (preSalePeriod + 1) days ahead. Example: a preSalePeriod
                // of 29 gives 30 × 86,400,000 = 2,592,000,000 ms. A date starting later than now
                // plus that shows the not-on-sale prompt, hides the refresh button and skips the
                // reload.
                boolean queryAble = true;
                if (ticketData != null && ticketData.trafficInfoData != null) {
                    if (EmptyUtils.isNotEmpty(date)) {
                        // If parsing fails, dateInt stays 0, which is always earlier than now plus
                        // the window, so the search still runs.
                        long dateInt = 0;
                        try {
                            dateInt = DateUtils2.parseDate(date,"yyyy-MM-dd").getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        double now = System.currentTimeMillis();
                        double preSaleMillis = (ticketData.trafficInfoData.getPreSalePeriod() + 1.0) * 24.0 * 60.0 * 60.0 * 1000.0;
                        if ((long) (now + preSaleMillis) < dateInt) {
                            queryAble = false;
                            getEmptyView().setPrompt("当天的火车尚未开始发售");
                            getEmptyView().getRefreshButton().setVisibility(View.GONE);
                            getRefreshView().updateEmptyView();
                        }
                    }
                }
                if (queryAble) {
                    // The date is passed with its dashes; loadTickets removes them before the
                    // request.
                    reload(date,departureStation,arrivalStation);
                }
            }
        });
        sortFilter = SortBottomDialog.newInstance();
        // These four codes match the four branches in applyFilters. The list stays in server order
        // only if sortCode holds some other value.
        List<TypeBean> sorts = new ArrayList<>();
        sorts.add(new TypeBean("出发时间从早到晚","time-z-w"));
        sorts.add(new TypeBean("出发时间从晚到早","time-w-z"));
        sorts.add(new TypeBean("价格从低到高","price-d-g"));
        sorts.add(new TypeBean("价格从高到低","price-g-d"));
        sortFilter.setData(sorts,"time-z-w");
        sortFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean type, int selectedIndex) {
                sortCode = type.code;
                applyFilters();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Decides the leg and sets fromStation, toStation, travelDate, selectedDate and displayDate.
     * It takes the outbound branch when there is no ticketData, or no goData yet, and trafficType
     * is not 5; otherwise it takes the return branch.
     */
    private void readArguments() {
        groupGuid = getStringArgument("groupGuid");
        trafficType = getIntArgument("trafficType");
        if (getArguments() != null) {
            TicketData argTicketData = (TicketData) getArguments().getSerializable("data");
            if (argTicketData != null) {
                // Keeps the clone() result rather than the argument object itself; selectTicket
                // later clones this field again for each result it sends.
                ticketData = argTicketData.clone();
            }
            selectedTicketData = (TicketData) getArguments().getSerializable("selectedTicketData");
            valuationTraffic = (ValuationTrafficData) getArguments().getSerializable("valuationTrafficData");
            // Stations are chosen in this order. First comes an earlier selection for the same
            // fragmentType, using its valuation ports when it is flagged as valuation traffic, or
            // else its chosen train. Next come this fragment's own valuation ports, then the
            // station names in the trip info. Only the first port of each list gives a name.
            if((ticketData == null || ticketData.goData == null) && trafficType != 5) {    // 去程
                if(ticketData != null && ticketData.trafficInfoData != null) {
                    // travelDate starts as the trip's departure date and is replaced by the
                    // fromDate of a train chosen earlier for the same fragmentType.
                    travelDate = ticketData.trafficInfoData.departureDate;
                }
                if(selectedTicketData != null && ticketData != null && TextUtils.equals(selectedTicketData.fragmentType,ticketData.fragmentType)) {
                    if (selectedTicketData.isValuationTraffic && selectedTicketData.valuationTrafficData != null && EmptyUtils.isNotEmpty(selectedTicketData.valuationTrafficData.goDeparturePorts) && EmptyUtils.isNotEmpty(selectedTicketData.valuationTrafficData.goArrivalPorts)) {
                        String departure = selectedTicketData.valuationTrafficData.goDeparturePorts.get(0).name;
                        String arrival = selectedTicketData.valuationTrafficData.goArrivalPorts.get(0).name;
                        fromStation = TextUtils.isEmpty(departure) ? "" : departure;
                        toStation = TextUtils.isEmpty(arrival) ? "" : arrival;
                    } else if (selectedTicketData.goData instanceof TrainTicketBean) {
                        TrainTicketBean goTrain = (TrainTicketBean) selectedTicketData.goData;
                        String departure = goTrain.fromStation;
                        fromStation = TextUtils.isEmpty(departure) ? "" : departure;
                        String arrival = goTrain.toStation;
                        toStation = TextUtils.isEmpty(arrival) ? "" : arrival;
                    }
                    if (selectedTicketData.goData instanceof  TrainTicketBean) {
                        TrainTicketBean goTrain = (TrainTicketBean) selectedTicketData.goData;
                        String date = goTrain.fromDate;
                        travelDate =  TextUtils.isEmpty(date) ? "" : date;
                    }
                } else if (valuationTraffic != null && EmptyUtils.isNotEmpty(valuationTraffic.goDeparturePorts) && EmptyUtils.isNotEmpty(valuationTraffic.goArrivalPorts)) { // 估价来源
                    String departure = valuationTraffic.goDeparturePorts.get(0).name;
                    String arrival = valuationTraffic.goArrivalPorts.get(0).name;
                    fromStation = TextUtils.isEmpty(departure) ? "" : departure;
                    toStation = TextUtils.isEmpty(arrival) ? "" : arrival;
                } else if (ticketData != null && ticketData.trafficInfoData != null && ticketData.trafficInfoData.goTrainStation != null) {
                    String departure = ticketData.trafficInfoData.goTrainStation.depStationName;
                    // These names are copied as they are, without the empty-to-"" step of the
                    // branches above, so a null can reach the fields. queryTickets and reload turn
                    // null into "" before searching.
                    fromStation = departure;
                    String arrival = ticketData.trafficInfoData.goTrainStation.arrStationName;
                    toStation = arrival;
                }
            } else {    // 回程
                // Mirrors the outbound branch, using the back* ports, backData and the trip's
                // returnDate.
                if(ticketData != null && ticketData.trafficInfoData != null) {
                    travelDate = ticketData.trafficInfoData.returnDate;
                }
                if(selectedTicketData != null && ticketData != null && TextUtils.equals(selectedTicketData.fragmentType,ticketData.fragmentType)) {
                    if (selectedTicketData.isValuationTraffic && selectedTicketData.valuationTrafficData != null && EmptyUtils.isNotEmpty(selectedTicketData.valuationTrafficData.backDeparturePorts) && EmptyUtils.isNotEmpty(selectedTicketData.valuationTrafficData.backArrivalPorts)) {
                        String departure = selectedTicketData.valuationTrafficData.backDeparturePorts.get(0).name;
                        String arrival = selectedTicketData.valuationTrafficData.backArrivalPorts.get(0).name;
                        fromStation = TextUtils.isEmpty(departure) ? "" : departure;
                        toStation = TextUtils.isEmpty(arrival) ? "" : arrival;
                    } else if (selectedTicketData.backData instanceof TrainTicketBean) {
                        TrainTicketBean backTicket = (TrainTicketBean) selectedTicketData.backData;
                        String departure = backTicket.fromStation;
                        fromStation = TextUtils.isEmpty(departure) ? "" : departure;
                        String arrival = backTicket.toStation;
                        toStation = TextUtils.isEmpty(arrival) ? "" : arrival;
                    }
                    if (selectedTicketData.backData instanceof  TrainTicketBean) {
                        TrainTicketBean backTicket = (TrainTicketBean) selectedTicketData.backData;
                        String date = backTicket.fromDate;
                        travelDate =  TextUtils.isEmpty(date) ? "" : date;
                    }

                } else if (valuationTraffic != null && EmptyUtils.isNotEmpty(valuationTraffic.backDeparturePorts) && EmptyUtils.isNotEmpty(valuationTraffic.backArrivalPorts)) { // 估价来源
                    String departure = valuationTraffic.backDeparturePorts.get(0).name;
                    String arrival = valuationTraffic.backArrivalPorts.get(0).name;
                    fromStation = TextUtils.isEmpty(departure) ? "" : departure;
                    toStation = TextUtils.isEmpty(arrival) ? "" : arrival;
                } else if (ticketData != null && ticketData.trafficInfoData != null && ticketData.trafficInfoData.backTrainStation != null) {
                    String departure = ticketData.trafficInfoData.backTrainStation.depStationName;
                    fromStation = departure;
                    String arrival = ticketData.trafficInfoData.backTrainStation.arrStationName;
                    toStation = arrival;
                }
            }
            // The first ten characters are taken as "yyyy-MM-dd", so a date-time such as
            // "yyyy-MM-dd HH:mm:ss" becomes its date. A shorter or empty travelDate leaves
            // selectedDate and displayDate unset.
            if (!TextUtils.isEmpty(travelDate) && travelDate.length() >= 10) {
                try {
                    selectedDate = travelDate.substring(0,10);
                    Date dateObj = DateUtils2.parseDate(selectedDate,"yyyy-MM-dd");
                    displayDate = DateUtils2.formatDate(dateObj,"MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Shows the loading state, resets paging and redraws the list before the new request goes out.
     * Empty or null inputs are sent as "".
     */
    private void reload(String date,String departureStation,String arrivalStation) {
        showLoading();
        getPageInfo().reset();
        getAdapter().notifyDataSetChanged();
        String departure = TextUtils.isEmpty(departureStation) ? "" : departureStation;
        String arrival = TextUtils.isEmpty(arrivalStation) ? "" : arrivalStation;
        String departureDate = TextUtils.isEmpty(date) ? "" : date;
        loadTickets(departure,arrival,departureDate);
    }

    /**
     * Builds three conditions, DepDate, DepStation and ArrStation, for routeDatePicker, and
     * separate date and station lists for stationPicker. On failure nothing is set, so both
     * pickers keep whatever data they had.
     */
    private void loadFilterData() {
        ticketApi.filterTrain(requestTag, groupGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                FilterTrainData trainData = (FilterTrainData) data;

                // The defaults are the current stations; valuation ports, when present, replace
                // them with their first entries.
                String departureStation = fromStation;
                String arrivalStation = toStation;
                List<MoreStationConditionBean> trainFilters = new ArrayList<>();
                // These lists are filled only from valuation ports. Without ports, stationPicker
                // receives two empty lists.
                ArrayList<TypeBean> fromAirports = new ArrayList<>();
                ArrayList<TypeBean> toAirports = new ArrayList<>();
                // && binds tighter than ||, so this takes the return branch when goData is already
                // set on a non-null ticketData, or whenever trafficType is 5.
                if (ticketData != null && ticketData.goData != null || trafficType == 5) {  //  回程
                    MoreStationConditionBean dateCondition = new MoreStationConditionBean();
                    dateCondition.code = "DepDate";
                    dateCondition.name = "出发日期";
                    dateCondition.subConditions = trainData.returnDates;
                    dateOptions = trainData.returnDates;
                    trainFilters.add(dateCondition);
                    MoreStationConditionBean stationCondition = new MoreStationConditionBean();
                    stationCondition.code = "DepStation";
                    stationCondition.name = "出发车站";
                    // On this branch the departure choices come from the server's arrStations and
                    // the arrival choices from its depStations; the outbound branch uses them the
                    // other way round.
                    stationCondition.subConditions = trainData.arrStations;
                    trainFilters.add(stationCondition);
                    MoreStationConditionBean stationCondition1 = new MoreStationConditionBean();
                    stationCondition1.code = "ArrStation";
                    stationCondition1.name = "到达车站";
                    stationCondition1.subConditions = trainData.depStations;
                    trainFilters.add(stationCondition1);
                    if (valuationTraffic != null && EmptyUtils.isNotEmpty(valuationTraffic.backDeparturePorts) && EmptyUtils.isNotEmpty(valuationTraffic.backArrivalPorts)) {
                        departureStation = valuationTraffic.backDeparturePorts.get(0).name;
                        arrivalStation = valuationTraffic.backArrivalPorts.get(0).name;
                        for(int i=0;i<valuationTraffic.backDeparturePorts.size();i++) {
                            ValuationTrafficDictionary airport = valuationTraffic.backDeparturePorts.get(i);
                            TypeBean typeBean = new TypeBean(airport.name,airport.code);
                            fromAirports.add(typeBean);
                        }
                        for(int i=0;i<valuationTraffic.backArrivalPorts.size();i++) {
                            ValuationTrafficDictionary airport = valuationTraffic.backArrivalPorts.get(i);
                            TypeBean typeBean = new TypeBean(airport.name,airport.code);
                            toAirports.add(typeBean);
                        }
                    }
                } else {
                    MoreStationConditionBean dateCondition = new MoreStationConditionBean();
                    dateCondition.code = "DepDate";
                    dateCondition.name = "出发日期";
                    dateCondition.subConditions = trainData.depDates;
                    dateOptions = trainData.depDates;
                    trainFilters.add(dateCondition);
                    MoreStationConditionBean stationCondition = new MoreStationConditionBean();
                    stationCondition.code = "DepStation";
                    stationCondition.name = "出发车站";
                    stationCondition.subConditions = trainData.depStations;
                    trainFilters.add(stationCondition);
                    MoreStationConditionBean stationCondition1 = new MoreStationConditionBean();
                    stationCondition1.code = "ArrStation";
                    stationCondition1.name = "到达车站";
                    stationCondition1.subConditions = trainData.arrStations;
                    trainFilters.add(stationCondition1);
                    if (valuationTraffic != null && EmptyUtils.isNotEmpty(valuationTraffic.goDeparturePorts) && EmptyUtils.isNotEmpty(valuationTraffic.goArrivalPorts)) {
                        departureStation = valuationTraffic.goDeparturePorts.get(0).name;
                        arrivalStation = valuationTraffic.goArrivalPorts.get(0).name;
                        for(int i=0;i<valuationTraffic.goDeparturePorts.size();i++) {
                            ValuationTrafficDictionary airport = valuationTraffic.goDeparturePorts.get(i);
                            TypeBean typeBean = new TypeBean(airport.name,airport.code);
                            fromAirports.add(typeBean);
                        }
                        for(int i=0;i<valuationTraffic.goArrivalPorts.size();i++) {
                            ValuationTrafficDictionary airport = valuationTraffic.goArrivalPorts.get(i);
                            TypeBean typeBean = new TypeBean(airport.name,airport.code);
                            toAirports.add(typeBean);
                        }
                    }
                }
                // Both pickers start from selectedDate, which comes from readArguments or the last
                // station pick.
                stationPicker.setData(selectedDate,departureStation,arrivalStation,dateOptions,fromAirports,toAirports);
                routeDatePicker.setConditions(trainFilters,selectedDate,departureStation,arrivalStation);
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * Rebuilds the page list in place. The adapter was created on this same list, so clearing and
     * refilling it changes what is shown without a new adapter. A train is kept only if it passes
     * both the time filter and the class filter.
     */
    final void applyFilters() {
        // 去除所有item
        getPageInfo().items.clear();
        com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView refreshableView = (com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) getRefreshView().getRefreshableView();
        // Returns to the top so the user sees the start of the newly filtered and sorted list.
        refreshableView.scrollToPosition(0);
        for(int i=0;i<allTickets.size();i++) {
            TrainTicketBean train = allTickets.get(i);
            boolean addAble = true;
            if (!matchesTimeRange(train.fromTimeInt)) {
                addAble = false;
            }
            if (!matchesTrainType(train.trainClass)) {
                addAble = false;
            }
            if (addAble) {
                getPageInfo().items.add(train);
            }
        }
        // An empty sortCode, or any code that is not one of the four below, leaves the trains in
        // allTickets order.
        if (!TextUtils.equals(sortCode,"")) {
            if (TextUtils.equals(sortCode,"time-w-z")) {    // 时间从晚到早
                Collections.sort(getPageInfo().items,(a,b) -> {return compareTimeDesc(a,b);});
            } else if(TextUtils.equals(sortCode,"time-z-w")) { // 时间从早到晚
                Collections.sort(getPageInfo().items,(a,b)-> {return compareTimeAsc(a,b);});
            } else if (TextUtils.equals(sortCode,"price-d-g")) { // 价格从低到高
                Collections.sort(getPageInfo().items,(a,b)-> {return comparePriceAsc(a,b);});
            } else if (TextUtils.equals(sortCode,"price-g-d")) { //  价格从高到低
                Collections.sort(getPageInfo().items,(a,b)-> {return comparePriceDesc(a,b);});
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * fromTimeInt is HHMM, so integer order follows clock order within a day: 805 (08:05) comes
     * before 1430 (14:30). This comparator returns 1 when a is earlier, which puts later trains
     * first.
     */
    private static int compareTimeDesc(TrainTicketBean a,TrainTicketBean b) {
        if (a.fromTimeInt < b.fromTimeInt) {
            return 1;
        } else if (a.fromTimeInt == b.fromTimeInt){
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Returns 1 when a departs later, so earlier trains come first. Equal times return 0, and
     * Collections.sort keeps such trains in their filtered order.
     */
    private static int compareTimeAsc(TrainTicketBean a,TrainTicketBean b) {
        if (a.fromTimeInt > b.fromTimeInt) {
            return 1;
        } else if (a.fromTimeInt == b.fromTimeInt){
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * lowestPriceDouble stays unchanged when a train's price is missing or cannot be parsed. For a
     * fresh bean that is the double default of 0, which puts such trains first in this ascending
     * order.
     */
    private static int comparePriceAsc(TrainTicketBean a,TrainTicketBean b) {
        if (a.lowestPriceDouble > b.lowestPriceDouble) {
            return 1;
        } else if (a.lowestPriceDouble == b.lowestPriceDouble){
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Reverse of comparePriceAsc: returns 1 when a is cheaper, so the highest lowestPriceDouble
     * comes first.
     */
    private static int comparePriceDesc(TrainTicketBean a,TrainTicketBean b) {
        if (a.lowestPriceDouble < b.lowestPriceDouble) {
            return 1;
        } else if (a.lowestPriceDouble == b.lowestPriceDouble){
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Both bounds are inclusive. The code must be two integers joined by "-", and every option
     * built in onCreate follows that form. Example: "1800-2400" keeps a 23:10 departure, stored as
     * 2310.
     */
    private boolean matchesTimeRange(int fromTimeInt) {
        if (TextUtils.isEmpty(timeRange)) {
            return true;
        }
        String[] ranges = timeRange.split("-");
        int min = Integer.parseInt(ranges[0]);
        int max = Integer.parseInt(ranges[1]);
        if (fromTimeInt >= min && fromTimeInt <= max) {
            return true;
        }
        return false;
    }

    /**
     * Uses an exact, case-sensitive match. While a class is set, a train whose trainClass is null
     * is dropped.
     */
    private boolean matchesTrainType(String trainClass) {
        if (TextUtils.isEmpty(trainType)) {
            return true;
        }
        if (TextUtils.equals(trainClass,trainType)) {
            return true;
        }
        return false;
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter createAdapter() {
        // The adapter receives the live page list that applyFilters refills. Seat taps reach
        // checkAndSelect through this listener, because onItemClick below does nothing.
        TrainTicketAdapter adapter = new TrainTicketAdapter(R.layout.ticket_order_select_train_ticket_item, TrainTicketViewHolder.class, getPageInfo().items);
        adapter.setOnTrainTicketSelectListener((t, seatData, pos)->{
            checkAndSelect(t,seatData,pos);
        });
        return adapter;
    }

    @Override
    protected void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View view, TrainTicketBean t, int pos) {

    }

    /**
     * Checks the chosen train against the trip schedule and either selects it at once or shows a
     * warning dialog whose confirm button selects it. The outbound test is the same one used to
     * choose stationPicker's mode.
     */
    private void checkAndSelect(TrainTicketBean selectedTrain,TrainTicketSeatBean seatData,int pos) {
        if(ticketData != null && TextUtils.equals("2",ticketData.goType) && ticketData.goData == null && trafficType != 5) {    // 去程
            // Builds a "yyyy-MM-dd HH:mm" departure string, the format isBeforeDeadline parses.
            String departureTimeString = selectedTrain.fromDate + " " + selectedTrain.fromTime;
            String runTimeString = selectedTrain.runTimeSpan;
            String goDepartureDate = "";
            String goTime;
            try {
                goDepartureDate = ticketData.trafficInfoData.departureDate;
                // Takes the HH:mm part of the gathering time. If parsing fails, goTime becomes ""
                // and the deadline falls back to goTrainStation.depDate.
                goTime = new SimpleDateFormat("HH:mm").format(DateUtils2.parseDate(goDepartureDate,"yyyy-MM-dd HH:mm:ss").getTime());
            } catch (Exception e) {
                e.printStackTrace();
                goTime = "";
            }
            String deadline;
            // Example: a departureDate of the form "yyyy-MM-dd 00:00:00" keeps its first 11
            // characters, the date and a space, and becomes "yyyy-MM-dd 23:59:59".
            if (TextUtils.equals(goTime,"00:00") && EmptyUtils.isNotEmpty(goDepartureDate) && goDepartureDate.length() > 11) {    // 集合时间为00:00时以当天23:59:59为截止
                deadline = goDepartureDate.substring(0,11) + "23:59:59";
            } else {
                deadline = ticketData.trafficInfoData.goTrainStation.depDate;
            }
            // True only when the train's arrival, its departure plus runTimeSpan minutes, comes
            // strictly before the deadline. Any parse failure also gives false, so the warning is
            // shown.
            boolean quickSelectAble = isBeforeDeadline(departureTimeString,runTimeString,deadline);
            if (!quickSelectAble) { // 提示用户时间冲突
                String goAlertDate = ticketData.trafficInfoData.departureDate;
                try {
                    // The warning shows "MM-dd HH:mm". A midnight time is replaced by the first
                    // five characters (MM-dd) plus a label. If parsing fails, the raw string is
                    // shown.
                    goAlertDate = DateUtils2.formatDate(DateUtils2.parseDate(goAlertDate,"yyyy-MM-dd HH:mm:ss"),"MM-dd HH:mm");
                    if(goAlertDate.endsWith("00:00")) {
                        goAlertDate = goAlertDate.substring(0,5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BigTrafficTimeDialog dialog = BigTrafficTimeDialog.newInstance("您选择的去程火车","将错过集合时","（" + goAlertDate + "）","","","");
                dialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {
                    @Override
                    public void onSubmit(View view) {
                        // Confirming keeps the choice despite the timing conflict; cancelling
                        // leaves the list as it was.
                        selectTicket(selectedTrain,seatData);
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                });
                dialog.showInActivity(getActivity());
                return;
            }
        } else {    // 回程
            // The return leg passes a run time of "0", so only the train's departure is compared
            // with backTrainStation.depDate. Leaving before that time triggers the early-leave
            // warning. This branch reads ticketData.trafficInfoData.backTrainStation directly, so
            // it expects all three to be set whenever the outbound test fails.
            boolean leaveEarly = isBeforeDeadline(selectedTrain.fromDate + " " + selectedTrain.fromTime,"0",ticketData.trafficInfoData.backTrainStation.depDate);
            if (leaveEarly) { // 提示用户时间冲突
                String returnAlertDate = ticketData.trafficInfoData.returnDate;
                try {
                    returnAlertDate = DateUtils2.formatDate(DateUtils2.parseDate(returnAlertDate,"yyyy-MM-dd HH:mm:ss"),"MM-dd HH:mm");
                    if(returnAlertDate.endsWith("00:00")) {
                        returnAlertDate = returnAlertDate.substring(0,5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BigTrafficTimeDialog dialog = BigTrafficTimeDialog.newInstance("您选择的回程火车","需要提前离团","（" + returnAlertDate + "）","","","");
                dialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {
                    @Override
                    public void onSubmit(View view) {
                        selectedIndex = pos;
                        selectTicket(selectedTrain,seatData);
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                });
                dialog.showInActivity(getActivity());
                return;
            }
        }
        // No conflict was found, so the position is recorded and the train is selected
        // immediately.
        selectedIndex = pos;
        selectTicket(selectedTrain,seatData);
    }

    /**
     * Marks the chosen train and seat by reference identity and clears every other train and seat.
     * It iterates the chosen train's seatData without a null check, while the other trains' lists
     * are guarded.
     */
    private void selectTicket(TrainTicketBean selectedTrain,TrainTicketSeatBean seatData) {
        List<TrainTicketBean> trains = getPageInfo().items;
        for(TrainTicketBean train : trains) {
            if (train == selectedTrain) {
                selectedTrain.selected = true;
                for(int j=0;j<selectedTrain.seatData.size();j++) {
                    TrainTicketSeatBean seat = selectedTrain.seatData.get(j);
                    if (seat == seatData) {
                        seat.selected = true;
                    } else {
                        seat.selected = false;
                    }
                }
            } else {
                train.selected = false;
                for(int j=0;train.seatData != null && j<train.seatData.size();j++) {
                    train.seatData.get(j).selected = false;
                }
            }
        }
        getAdapter().notifyDataSetChanged();
        // The result is routed by host activity type; a host that is none of these three only gets
        // the list redrawn.
        if(getActivity() instanceof BuyBigTrafficActivity) {
            // From the round-trip purchase screen, an outbound choice opens the return list with
            // request code 1. It carries a clone of ticketData with goData and goSeatData set,
            // together with groupGuid, selectedTicketData and trafficType.
            Intent intent = new Intent(getContext(), TicketBackSelectListActivity.class);
            if(ticketData != null) {
                TicketData data = ticketData.clone();
                data.goData = selectedTrain;
                data.goSeatData = seatData;
                if (seatData != null) {
                    // The ticket count and the remaining count are both set to the seat's
                    // getSeatsInt() value.
                    data.goTicketCount = seatData.getSeatsInt();
                    data.goTicketRemainCount = seatData.getSeatsInt();
                }
                intent.putExtra("data",data);
            }
            intent.putExtra("groupGuid",groupGuid);
            intent.putExtra("selectedTicketData",selectedTicketData);
            intent.putExtra("trafficType",trafficType);
            getActivity().startActivityForResult(intent,1);
        } else if(getActivity() instanceof TicketBackSelectListActivity) {
            // Inside the return list, the choice goes back as backData in a RESULT_OK intent, and
            // then the host's viewBack closes the screen.
            Intent intent = new Intent();
            if(ticketData != null) {
                TicketData data = ticketData.clone();
                data.backData = selectedTrain;
                data.backSeatData = seatData;
                if (seatData != null) {
                    data.backTicketCount = seatData.getSeatsInt();
                    data.backTicketRemainCount = seatData.getSeatsInt();
                }
                intent.putExtra("data",data);
            }
            getActivity().setResult(Activity.RESULT_OK,intent);
            ((TicketBackSelectListActivity)getActivity()).viewBack();
        } else if(getActivity() instanceof BuyOneWayTrafficActivity) {
            // For a one-way purchase, the choice goes back as goData in a RESULT_OK intent,
            // followed by viewBack.
            Intent intent = new Intent();
            if(ticketData != null) {
                TicketData data = ticketData.clone();
                data.goData = selectedTrain;
                data.goSeatData = seatData;
                if (seatData != null) {
                    data.goTicketCount = seatData.getSeatsInt();
                    data.goTicketRemainCount = seatData.getSeatsInt();
                }
                intent.putExtra("data",data);
            }
            getActivity().setResult(Activity.RESULT_OK,intent);
            ((BuyOneWayTrafficActivity)getActivity()).viewBack();
        }
    }

    /**
     * Parses the departure as "yyyy-MM-dd HH:mm" and the deadline as "yyyy-MM-dd HH:mm:ss", and
     * adds the run time in minutes converted to ms. A run time of "90" adds 5,400,000 ms. Returns
     * true only when the arrival is strictly earlier than the deadline; equal times or any parse
     * error return false.
     */
    private boolean isBeforeDeadline(String departureTimeString,String runTimeString,String deadlineString) {
        try {
            Date departureTimeDate = DateUtils2.parseDate(departureTimeString,"yyyy-MM-dd HH:mm");
            long departureTime = departureTimeDate.getTime();
            long runTime = Integer.parseInt(runTimeString) * 60 * 1000;
            long arrivalTime = departureTime + runTime;
            Date deadlineDate = DateUtils2.parseDate(deadlineString,"yyyy-MM-dd HH:mm:ss");
            long deadlineTime = deadlineDate.getTime();
            if (arrivalTime < deadlineTime) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void loadMoreData(int page) {  // 火车无分页
        queryTickets();
    }

    /**
     * Left empty; loading starts from the no-argument loadData below.
     */
    @Override
    protected void loadData(int page) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ticket_trainticket_list_fragment;
    }

    /**
     * Wires the four filter tabs and the station row to onClick. It keeps tab2 and tab3 as
     * RadioButtons so the filter listeners can swap their icons, and fills the header from the
     * values readArguments set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findView(R.id.tab1).setOnClickListener(this);
        findView(R.id.tab2).setOnClickListener(this);
        findView(R.id.tab3).setOnClickListener(this);
        findView(R.id.tab4).setOnClickListener(this);
        findView(R.id.train_station_layout).setOnClickListener(this);
        trainTypeButton = (RadioButton) findView(R.id.tab2);
        timeButton = (RadioButton) findView(R.id.tab3);
        updateHeader();
    }

    /**
     * Does nothing when ticketData is null. The label and dot color depend only on trafficType
     * being 5, not on goData.
     */
    private void updateHeader() {
        if(this.ticketData != null) {
            if (trafficType == 5) {
                setText(R.id.select_traffic_label,"选择回程");
                setBackgroundResource(R.id.train_go_dot,R.drawable.ticket_orange_dot_shape);    // 圆点橙色
            } else {
                setText(R.id.select_traffic_label,"选择去程");
                setBackgroundResource(R.id.train_go_dot,R.drawable.ticket_blue_dot_shape);  // 圆点蓝色
            }
            setText(R.id.train_start_airport_text,fromStation);
            setText(R.id.train_end_airport_text,toStation);
            // While no outbound train is chosen, the station row and date show in this fragment.
            // Once goData is set, they are hidden and the stations and date are written into the
            // host TicketBackSelectListActivity's views instead.
            if(ticketData.goData == null) {
                setVisibility(R.id.train_station_layout,View.VISIBLE);
                setVisibility(R.id.train_divider_img,View.VISIBLE);
                if (ticketData.trafficInfoData != null) {
                    setText(R.id.train_date_text,displayDate);
                }
            } else {
                setVisibility(R.id.train_station_layout,View.GONE);
                setVisibility(R.id.train_divider_img,View.GONE);
                if (ticketData.trafficInfoData != null) {
                    if(getContext()instanceof TicketBackSelectListActivity) {
                        ((TicketBackSelectListActivity)getContext()).setText(R.id.back_start_station,fromStation);
                        ((TicketBackSelectListActivity)getContext()).setText(R.id.back_end_station,toStation);
                        ((TicketBackSelectListActivity)getContext()).setText(R.id.back_date,displayDate);
                    }
                }
            }

        }
    }

    /**
     * Runs the pre-sale check on travelDate, parsed with seconds, and only then searches. Unlike
     * the check in stationPicker's callback, a blocked query here also completes refresh and
     * load-more and hides the loading state, so the spinner stops. If parsing fails, dateInt is 0
     * and the search runs.
     */
    public void queryTickets() {
        boolean queryAble = true;
        if (ticketData != null && ticketData.trafficInfoData != null) {
            if (EmptyUtils.isNotEmpty(travelDate)) {
                long dateInt = 0;
                try {
                    dateInt = DateUtils2.parseDate(travelDate,"yyyy-MM-dd HH:mm:ss").getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                double now = System.currentTimeMillis();
                double preSaleMillis = (ticketData.trafficInfoData.getPreSalePeriod() + 1.0) * 24.0 * 60.0 * 60.0 * 1000.0;
                if ((long) (now + preSaleMillis) < dateInt) {
                    queryAble = false;
                    getEmptyView().setPrompt("当天的火车尚未开始发售");
                    getEmptyView().getRefreshButton().setVisibility(View.GONE);
                    getRefreshView().onRefreshComplete();
                    getRefreshView().onLoadMoreComplete();
                    hideLoading();
                    getRefreshView().updateEmptyView();
                }
            }
        }
        if (queryAble) {
            String departureStation = !TextUtils.isEmpty(fromStation) ? fromStation : "";
            String arrivalStation= !TextUtils.isEmpty(toStation) ? toStation : "";
            // This local shadows the field travelDate: the pre-sale check above uses the field,
            // while the search uses selectedDate.
            String travelDate = !TextUtils.isEmpty(selectedDate) ? selectedDate : "";
            loadTickets(departureStation,arrivalStation,travelDate);
        }
    }

    /**
     * Removes the dashes from the date, so "yyyy-MM-dd" is sent as "yyyyMMdd", and hands the
     * result to a PageCallback whose handleRecords is extended below.
     */
    private void loadTickets(String departureStation,String arrivalStation,String date) {
        String departureDate = !TextUtils.isEmpty(date) ? date.replace("-","") : "";
        ticketApi.searchTrain(requestTag,departureStation,arrivalStation,departureDate,new PageCallback(1) {
            @Override
            public void onSuccess(Object data) {
                // Casts the response and sends it through handleRecords, so the post-processing
                // below runs after the parent handling.
                handleRecords((RecordsData<TrainTicketBean>)data);
            }

            @Override
            public void handleRecords(RecordsData<TrainTicketBean> data) {
                super.handleRecords(data);
                List<TrainTicketBean> trains = data.getRecords();
                for(int i=0;i<trains.size();i++) {
                    TrainTicketBean train = trains.get(i);
                    // Preselection runs only when the earlier booking has the same fragmentType.
                    // The return list (goData set) matches against the booked backData, and the
                    // outbound list against the booked goData. In both cases the seat must be a
                    // TrainTicketSeatBean.
                    if(selectedTicketData != null && ticketData != null && TextUtils.equals(selectedTicketData.fragmentType,ticketData.fragmentType)) {
                        if (ticketData.goData != null && selectedTicketData.backData instanceof TrainTicketBean && selectedTicketData.backSeatData instanceof TrainTicketSeatBean) { // 回程列表，匹配已选回程车次
                            TrainTicketBean backTrain = (TrainTicketBean) selectedTicketData.backData;
                            TrainTicketSeatBean backData = (TrainTicketSeatBean) selectedTicketData.backSeatData;
                            markSelectedMatch(train,backTrain,backData);
                        }
                        if (ticketData.goData == null && selectedTicketData.goData instanceof TrainTicketBean && selectedTicketData.goSeatData instanceof TrainTicketSeatBean) {
                            TrainTicketBean goTrain = (TrainTicketBean) selectedTicketData.goData;
                            TrainTicketSeatBean goData = (TrainTicketSeatBean) selectedTicketData.goSeatData;
                            markSelectedMatch(train,goTrain,goData);
                        }
                    }
                    try {
                        if(!TextUtils.isEmpty(train.fromTime)) {
                            // Example: "08:05" becomes 805. A missing or unparsable time leaves
                            // fromTimeInt unchanged.
                            train.fromTimeInt = Integer.parseInt(train.fromTime.replace(":",""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if(!TextUtils.isEmpty(train.toTime)) {
                            train.toTimeInt = Integer.parseInt(train.toTime.replace(":",""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if(!TextUtils.isEmpty(train.lowestPrice)) {
                            // Feeds the price sort. A failed parse leaves lowestPriceDouble
                            // unchanged.
                            train.lowestPriceDouble = Double.parseDouble(train.lowestPrice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(train.fromTime) && !TextUtils.isEmpty(train.runTimeSpan)) {
                        try {
                            int runTime = Integer.parseInt(train.runTimeSpan);
                            // diff is the run time minus the value diffMinutes returns for
                            // fromTime up to "24:00". When it is positive, crossDay is diff
                            // divided by 1440, rounded up: a diff of 1440 gives 1 and a diff of
                            // 1500 gives 2.
                            int diff = runTime - DateUtils2.diffMinutes(train.fromTime,"24:00","HH:mm");
                            if (diff > 0) {
                                train.crossDay = diff % (24 * 60) == 0 ? diff / (24 * 60) : diff / (24 * 60) + 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if(!TextUtils.isEmpty(train.runTimeSpan)) {
                            // Stores the readable run time shown in the list; see formatRunTime
                            // for examples.
                            train.runTimeSpanFormat = formatRunTime(train.runTimeSpan);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Replaces the unfiltered set with the records just processed, then derives the
                // shown list from them with the current filters and sort.
                allTickets.clear();
                allTickets.addAll(data.getRecords());
                applyFilters();
            }
        });
    }

    /**
     * A train matches when fromDate, fromTime, toTime and trainNo all equal the target's. On a
     * match, seats are selected by equal seatName and all others cleared, and a null target seat
     * clears every seat. A non-matching train has its train flag and all its seats cleared. Null
     * seat entries are skipped.
     */
    private void markSelectedMatch(TrainTicketBean t, TrainTicketBean targetTrain, TrainTicketSeatBean targetSeat) {
        if (TextUtils.equals(targetTrain.fromDate,t.fromDate) && TextUtils.equals(targetTrain.fromTime,t.fromTime) && TextUtils.equals(targetTrain.toTime,t.toTime) && TextUtils.equals(targetTrain.trainNo,t.trainNo)) {
            t.selected = true;
            if(EmptyUtils.isNotEmpty(t.seatData)) {
                for(int i=0;i<t.seatData.size();i++) { // 列表数据可能为空
                    TrainTicketSeatBean seatData = t.seatData.get(i);
                    if (seatData != null && targetSeat != null && TextUtils.equals(seatData.seatName,targetSeat.seatName)) {
                        seatData.selected = true;
                    } else if (seatData != null) {
                        seatData.selected = false;
                    }
                }
            }
        } else {
            t.selected = false;
            if(EmptyUtils.isNotEmpty(t.seatData)) {
                for(int i=0;i<t.seatData.size();i++) { // 列表数据可能为空
                    TrainTicketSeatBean data = t.seatData.get(i);
                    if (data != null) { // 必须非空
                        data.selected = false;
                    }
                }
            }
        }
    }

    /**
     * hour is the total number of hours, not what is left after whole days. Examples: "150" gives
     * "2h30min", "120" gives "2h", "45" gives "45min" and "1500" gives "25h". A non-numeric input
     * returns "".
     */
    final String formatRunTime(String min) {
        String formatString = "";
        try {
            long minutes = Long.parseLong(min);
            long day = minutes / (24 * 60);
            long hour = minutes / 60;
            long rest = minutes % 60;
            if (hour > 0) {
                if(rest > 0) {
                    formatString = (hour + "h" + rest + "min");
                } else {
                    formatString = (hour + "h");
                }
            } else {
                formatString = (rest + "min");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatString;
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket every click, including those the
        // double-click check ignores.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks that CommonUtils.isDoubleClick reports as repeats are dropped. tab1 opens the
        // route and date picker, tab2 the train class filter, tab3 the time filter, tab4 the sort,
        // and the station row the station picker.
        if (!CommonUtils.isDoubleClick()) {
            if (v.getId() == R.id.tab1) {
                routeDatePicker.showDialog(getActivity());
            } else if(v.getId() == R.id.tab2) {
                trainTypeFilter.showDialog(getActivity());
            } else if(v.getId() == R.id.tab3) {
                timeFilter.showDialog(getActivity());
            } else if(v.getId() == R.id.tab4) {
                sortFilter.showDialog(getActivity());
            } else if (v.getId() == R.id.train_station_layout) {
                showDatePicker();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Swaps in the open-arrow icon before showing the picker; the picker's dismiss and selection
     * callbacks swap it back.
     */
    public void showDatePicker() {
        setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_stop_cell_common_rest);
        stationPicker.showDialog(getActivity());
    }

    /**
     * Lazy entry point. The search and the filter-option request run independently, so the pickers
     * may receive their data before or after the list does.
     */
    @Override
    public void loadData() {
        queryTickets();
        loadFilterData();
    }
}
