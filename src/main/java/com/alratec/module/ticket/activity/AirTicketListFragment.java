/*
 * Shows a pull-to-refresh list of flights for one leg of a trip. The user can filter by airline
 * and departure time, sort by time or price, change the route and date through a popup, and pick a
 * cabin. onCreate reads the arguments, which fix the leg, route and date. requestTickets fetches
 * flights, enriches each record and stores them all in allTickets, and applyFilterAndSort rebuilds
 * the visible page items from that list whenever a filter or sort choice changes. Picking a cabin
 * may first show a timing warning, then runs a price check, then hands the result to whichever
 * host activity is showing the fragment. A RefreshEvent on the EventBus reloads the list at once,
 * or in onResume if the fragment was hidden.
 */
package com.alratec.module.ticket.activity;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.alratec.module.ticket.adapter.AirTicketViewHolder;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.ConfirmProtectedPriceBean;
import com.alratec.module.ticket.bean.FilterAirData;
import com.alratec.module.ticket.bean.RefreshEvent;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TypeBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.ValuationTrafficDictionary;
import com.alratec.module.ticket.bean.VerifyPriceAirFlightBean;
import com.alratec.module.ticket.bean.VerifyPriceData;
import com.alratec.module.ticket.dialog.AirportFilterPopup;
import com.alratec.module.ticket.dialog.BigTrafficTimeDialog;
import com.alratec.module.ticket.dialog.SortBottomDialog;
import com.alratec.module.ticket.ui.AirTicketAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class AirTicketListFragment extends LazyListFragment<AirTicketBean> implements View.OnClickListener {

    /**
     * True when the chosen airline has a non-empty code; it only decides which icon tab2 shows.
     */
    private boolean airportFilterSelected;
    /**
     * True when a time range with a non-empty code is chosen; it only decides which icon tab3
     * shows.
     */
    private boolean timeFilterSelected;
    private RadioButton airportTabButton;
    private RadioButton timeTabButton;
    /**
     * Despite its name, this dialog lists airlines, filled in requestTickets from the loaded
     * flights. Its choice is stored in airlineCode.
     */
    SortBottomDialog airportFilter;
    private SortBottomDialog timeFilter;
    private SortBottomDialog sortFilter;
    /**
     * Route and date popup. Its mode ("1" or "2") is chosen in onCreate together with tripType,
     * from the same leg test.
     */
    private AirportFilterPopup datePopup;
    private String groupGuid;
    /**
     * Display text in "MM月dd日" form for the return date picked in the popup. goDateText below
     * holds the same kind of text for the leg date and is also set by readArguments.
     */
    private String returnDateText;
    private String goDateText;
    /**
     * Tickets chosen earlier. When its fragmentType equals that of searchTicketData, its go or
     * back flight and cabin prefill the route and are marked selected in each loaded list.
     */
    TicketData selectedTicketData;
    /**
     * Search context from the arguments. A null goData, with trafficType other than 5, makes this
     * list the outbound leg; otherwise it is treated as the return leg.
     */
    protected TicketData searchTicketData;
    /**
     * A value of 5 forces return-leg handling everywhere: labels, popup mode, filter type and
     * which date fields are read.
     */
    private int trafficType;
    private ValuationTrafficData valuationTrafficData;
    /**
     * "0" for the outbound leg when goType is "1", and "1" in every other case. It is sent with
     * each flight search and copied onto each returned record.
     */
    String tripType;
    private int selectedPosition;
    private TicketApi ticketApi = new TicketApi();
    protected boolean isFirstLoad = true;
    /**
     * Every flight from the latest search, unfiltered. Page items are always rebuilt from this
     * list, so filters can be changed or cleared without a new request.
     */
    List<AirTicketBean> allTickets = new ArrayList<>();
    /**
     * Starts on ascending departure time, which matches the option preselected in sortFilter.
     */
    private String sortType = "time-z-w";

    /**
     * Packs the arguments under the keys that readArguments reads back; "data" carries
     * searchTicketData. finishWithSelection puts the same keys on the Intent for the return-leg
     * screen.
     */
    public static AirTicketListFragment newInstance(
            String groupGuid, TicketData searchTicketData,
            TicketData selectedTicketData,
            ValuationTrafficData valuationTrafficData,
            int trafficType) {
        AirTicketListFragment fragment = new AirTicketListFragment();
        Bundle args = new Bundle();
        args.putString("groupGuid", groupGuid);
        args.putSerializable("data", searchTicketData);
        args.putSerializable("selectedTicketData", selectedTicketData);
        args.putSerializable("valuationTrafficData", valuationTrafficData);
        args.putInt("trafficType", trafficType);
        fragment.setArguments(args);
        return fragment;
    }
    private String timeRangeCode; // 筛选的时间段
    private String airlineCode; // 筛选的航司
    /**
     * Route and date used for every search. readArguments sets them first, and each search from
     * the popup overwrites them. goDate holds "yyyy-MM-dd".
     */
    private String depAirportCode;
    private String depAirportName;
    private String arrAirportCode;
    private String arrAirportName;
    private String goDate;
    private String returnDate;

    private View airportLayout;
    /**
     * Set when a RefreshEvent arrives while the fragment is not visible; onResume consumes it
     * once.
     */
    private boolean pendingRefresh;

    @Override
    protected void initRecyclerView() {
        setupRecyclerView((RecyclerView) getRefreshView().getRefreshableView(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so any number of events received while hidden cause
        // only one reload on return.
        if (pendingRefresh) {
            pendingRefresh = false;
            showLoading();
            loadData(1);
        }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, which lets it call showLoading and start
     * the load directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        if (isFragmentVisible()) {
            showLoading();
            loadData(1);
        } else {
            pendingRefresh = true;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        // readArguments must run before the popup setup below, because that setup reads
        // searchTicketData and trafficType.
        readArguments();
        EventBus.getDefault().register(this);
        timeFilter = SortBottomDialog.newInstance();
        // Time ranges are HHmm integers matched against depTimeInt, and the empty code means no
        // time filter. Both ends are inclusive, so a 06:00 departure (600) matches both the first
        // and the second range.
        List<TypeBean> typeBeans = new ArrayList<>();
        typeBeans.add(new TypeBean("不限", ""));
        typeBeans.add(new TypeBean("00:00-06:00", "0-600"));
        typeBeans.add(new TypeBean("06:00-12:00", "600-1200"));
        typeBeans.add(new TypeBean("12:00-18:00", "1200-1800"));
        typeBeans.add(new TypeBean("18:00-24:00", "1800-2400"));
        // Icons for tab3's rest and selected states; the listener below swaps between them.
        final Drawable timeDrawable = getResources().getDrawable(R.drawable.ticket_icon_time_screen_common_list_rest);
        timeDrawable.setBounds(0, 0, timeDrawable.getIntrinsicWidth(), timeDrawable.getIntrinsicHeight());
        final Drawable timeDrawableSelected = getResources().getDrawable(R.drawable.ticket_icon_time_screen_common_list_selected);
        timeDrawableSelected.setBounds(0, 0, timeDrawableSelected.getIntrinsicWidth(), timeDrawableSelected.getIntrinsicHeight());
        timeFilter.setData(typeBeans, "");
        timeFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean typeBean, int position) {
                // Any non-empty code counts as an active filter. The listener uses timeTabButton,
                // which is assigned in onViewCreated, so a choice can only be handled once the
                // view exists.
                if (TextUtils.isEmpty(typeBean.code)) {
                    timeFilterSelected = false;
                } else {
                    timeFilterSelected = true;
                }
                if (timeFilterSelected) {
                    timeTabButton.setCompoundDrawablesWithIntrinsicBounds(null, timeDrawableSelected, null, null);
                } else {
                    timeTabButton.setCompoundDrawablesWithIntrinsicBounds(null, timeDrawable, null, null);
                }
                // Filtering runs locally on allTickets; no new request is sent.
                timeRangeCode = typeBean.code;
                applyFilterAndSort();
            }

            @Override
            public void onDismiss() {

            }
        });

        // No options are set here. requestTickets fills them from the airlines of each loaded
        // result.
        airportFilter = SortBottomDialog.newInstance();
        final Drawable airportDrawable = getResources().getDrawable(R.drawable.ticket_icon_aviation_screen_common_list_rest);
        airportDrawable.setBounds(0, 0, airportDrawable.getIntrinsicWidth(), airportDrawable.getIntrinsicHeight());
        final Drawable airportDrawableSelected = getResources().getDrawable(R.drawable.ticket_icon_aviation_screen_common_list_selected);
        airportDrawableSelected.setBounds(0, 0, airportDrawableSelected.getIntrinsicWidth(), airportDrawableSelected.getIntrinsicHeight());
        airportFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean typeBean, int position) {
                if (TextUtils.isEmpty(typeBean.code)) {
                    airportFilterSelected = false;
                } else {
                    airportFilterSelected = true;
                }
                if (airportFilterSelected) {
                    airportTabButton.setCompoundDrawablesWithIntrinsicBounds(null, airportDrawableSelected, null, null);
                } else {
                    airportTabButton.setCompoundDrawablesWithIntrinsicBounds(null, airportDrawable, null, null);
                }
                // The chosen code is compared with each flight's airlineCode in matchesAirline;
                // the empty code lets every flight through.
                airlineCode = typeBean.code;
                applyFilterAndSort();
            }

            @Override
            public void onDismiss() {

            }
        });

        // Picks the leg. goType "1" with no goData and trafficType other than 5 gives popup mode
        // "1" and tripType "0". Every other case, including a missing searchTicketData, gives mode
        // "2" and tripType "1".
        if (searchTicketData != null && TextUtils.equals("1", searchTicketData.goType)) {
            if (searchTicketData.goData == null && trafficType != 5) {
                datePopup = AirportFilterPopup.newInstance(getContext(), "1");
                tripType = "0";
            } else {
                datePopup = AirportFilterPopup.newInstance(getContext(), "2");
                tripType = "1";
            }

        } else {
            datePopup = AirportFilterPopup.newInstance(getContext(), "2");
            tripType = "1";
        }
        datePopup.setListener(new AirportFilterPopup.AirportFilterListener() {
            @Override
            public void onClose() {
                setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                if (getContext() instanceof TicketBackSelectListActivity) {
                    ((TicketBackSelectListActivity) getContext()).setImageViewResource(R.id.ticket_back_arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                }
            }

            @Override
            public void onSearch(String goDate, String returnDate, String depAirportCode, String arrAirportCode, String depAirportName, String arrAirportName) {
                setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                if (getContext() instanceof TicketBackSelectListActivity) {
                    ((TicketBackSelectListActivity) getContext()).setImageViewResource(R.id.ticket_back_arrow_image, R.drawable.ticket_icon_btn_open_cell_common_rest);
                }
                // Airport names and codes are overwritten even when empty. Dates below are only
                // replaced when the popup returns a non-empty value.
                AirTicketListFragment.this.depAirportName = depAirportName;
                AirTicketListFragment.this.arrAirportName = arrAirportName;
                AirTicketListFragment.this.depAirportCode = depAirportCode;
                AirTicketListFragment.this.arrAirportCode = arrAirportCode;
                if (!TextUtils.isEmpty(goDate)) {
                    AirTicketListFragment.this.goDate = goDate;
                    // If the date fails to parse, goDate already holds the new value but
                    // goDateText keeps its previous display text.
                    try {
                        goDateText = DateUtils2.formatDate(DateUtils2.parseDate(goDate, "yyyy-MM-dd"), "MM月dd日");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(returnDate)) {
                    AirTicketListFragment.this.returnDate = returnDate;
                    try {
                        returnDateText = DateUtils2.formatDate(DateUtils2.parseDate(returnDate, "yyyy-MM-dd"), "MM月dd日");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshTrafficLabels();
                // Passes the popup's own values. An empty date is therefore sent as "" even though
                // the goDate field kept its old value.
                applyNewSearch(goDate, returnDate, depAirportCode, arrAirportCode);
            }
        });

        // Codes read by applyFilterAndSort; the preselected "time-z-w" matches the initial
        // sortType.
        sortFilter = SortBottomDialog.newInstance();
        List<TypeBean> sortTypeBeans = new ArrayList<>();
        sortTypeBeans.add(new TypeBean("出发时间从早到晚", "time-z-w"));
        sortTypeBeans.add(new TypeBean("出发时间从晚到早", "time-w-z"));
        sortTypeBeans.add(new TypeBean("价格从低到高", "price-d-g"));
        sortTypeBeans.add(new TypeBean("价格从高到低", "price-g-d"));
        sortFilter.setData(sortTypeBeans, "time-z-w");
        sortFilter.setListener(new SortBottomDialog.SortSelectListener() {
            @Override
            public void onItemSelected(TypeBean typeBean, int position) {
                sortType = typeBean.code;
                applyFilterAndSort();
            }

            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Fills the route fields and goDateText for this leg. The leg is outbound when goData is null
     * and trafficType is not 5; otherwise it is the return leg and uses the back* data. Route
     * sources are tried in order: an earlier selection with the same fragmentType (its valuation
     * ports, else its flight's airports), then valuationTrafficData's ports, then
     * trafficInfoData's airports.
     */
    protected void readArguments() {
        groupGuid = getStringArgument("groupGuid");
        trafficType = getIntArgument("trafficType");
        if (getArguments() != null) {
            final TicketData arg = (TicketData) getArguments().getSerializable("data");
            if (arg != null) {
                // searchTicketData is set to the result of clone(), not to the object held in the
                // Bundle.
                searchTicketData = arg.clone();
            }

            selectedTicketData = (TicketData) getArguments().getSerializable("selectedTicketData");

            valuationTrafficData = (ValuationTrafficData) getArguments().getSerializable("valuationTrafficData");
            if (searchTicketData.goData == null && trafficType != 5) {

                if (searchTicketData != null && searchTicketData.trafficInfoData != null) {
                    goDateText = searchTicketData.trafficInfoData.departureDate;
                }
                // Only a selection made for the same fragmentType prefills the route and date.
                if (selectedTicketData != null && searchTicketData != null && TextUtils.equals(selectedTicketData.fragmentType, searchTicketData.fragmentType)) {
                    if (selectedTicketData.isValuationTraffic && selectedTicketData.valuationTrafficData != null && EmptyUtils.isNotEmpty(selectedTicketData.valuationTrafficData.goDeparturePorts) && EmptyUtils.isNotEmpty(selectedTicketData.valuationTrafficData.goArrivalPorts)) {
                        // Only the first port of each list is used, and null or empty names and
                        // codes become "".
                        String depAirportName = selectedTicketData.valuationTrafficData.goDeparturePorts.get(0).name;
                        String depAirportCode = selectedTicketData.valuationTrafficData.goDeparturePorts.get(0).code;
                        String arrAirportName = selectedTicketData.valuationTrafficData.goArrivalPorts.get(0).name;
                        String arrAirportCode = selectedTicketData.valuationTrafficData.goArrivalPorts.get(0).code;

                        this.depAirportName = TextUtils.isEmpty(depAirportName) ? "" : depAirportName;
                        this.depAirportCode = TextUtils.isEmpty(depAirportCode) ? "" : depAirportCode;
                        this.arrAirportName = TextUtils.isEmpty(arrAirportName) ? "" : arrAirportName;
                        this.arrAirportCode = TextUtils.isEmpty(arrAirportCode) ? "" : arrAirportCode;

                    } else {
                        // No local variables are declared in this block, so these assignments
                        // write the fields directly.
                        if (selectedTicketData.goData instanceof AirTicketBean) {
                            AirTicketBean airTicketBean = (AirTicketBean) selectedTicketData.goData;
                            depAirportName = !TextUtils.isEmpty(airTicketBean.depAirportName) ? airTicketBean.depAirportName : "";
                            depAirportCode = !TextUtils.isEmpty(airTicketBean.depAirport) ? airTicketBean.depAirport : "";
                            arrAirportName = !TextUtils.isEmpty(airTicketBean.arrAirportName) ? airTicketBean.arrAirportName : "";
                            arrAirportCode = !TextUtils.isEmpty(airTicketBean.arrAirport) ? airTicketBean.arrAirport : "";

                        }
                    }
                    // goDateText becomes the selected flight's depDate, which the block at the end
                    // of this method trims and reformats.
                    if (selectedTicketData.goData instanceof AirTicketBean) {
                        AirTicketBean airTicketBean = (AirTicketBean) selectedTicketData.goData;
                        goDateText = !TextUtils.isEmpty(airTicketBean.depDate) ? airTicketBean.depDate : "";
                    }
                } else {
                    if (valuationTrafficData != null && EmptyUtils.isNotEmpty(valuationTrafficData.goDeparturePorts) && EmptyUtils.isNotEmpty(valuationTrafficData.goArrivalPorts)) {
                        String depAirportName = valuationTrafficData.goDeparturePorts.get(0).name;
                        String depAirportCode = valuationTrafficData.goDeparturePorts.get(0).code;
                        String arrAirportName = valuationTrafficData.goArrivalPorts.get(0).name;
                        String arrAirportCode = valuationTrafficData.goArrivalPorts.get(0).code;

                        this.depAirportName = TextUtils.isEmpty(depAirportName) ? "" : depAirportName;
                        this.depAirportCode = TextUtils.isEmpty(depAirportCode) ? "" : depAirportCode;
                        this.arrAirportName = TextUtils.isEmpty(arrAirportName) ? "" : arrAirportName;
                        this.arrAirportCode = TextUtils.isEmpty(arrAirportCode) ? "" : arrAirportCode;

                    } else {
                        // Values from trafficInfoData are stored as they are, without the ""
                        // fallback used in the other branches.
                        if (searchTicketData != null && searchTicketData.trafficInfoData != null && searchTicketData.trafficInfoData.goAirport != null) {
                            depAirportName = searchTicketData.trafficInfoData.goAirport.depAirportName;
                            depAirportCode = searchTicketData.trafficInfoData.goAirport.depAirportCodeThree;
                            arrAirportName = searchTicketData.trafficInfoData.goAirport.arrAirportName;
                            arrAirportCode = searchTicketData.trafficInfoData.goAirport.arrAirportCodeThree;
                        }
                    }
                }
            } else {
                // Return leg: goDateText starts from returnDate, and every source uses the back
                // ports or backData instead of the go ones.
                if (searchTicketData != null && searchTicketData.trafficInfoData != null) {
                    goDateText = searchTicketData.trafficInfoData.returnDate;
                }
                if (selectedTicketData != null && TextUtils.equals(selectedTicketData.fragmentType, searchTicketData.fragmentType)) {
                    if (selectedTicketData.isValuationTraffic && selectedTicketData.valuationTrafficData != null && EmptyUtils.isNotEmpty(selectedTicketData.valuationTrafficData.backDeparturePorts) && EmptyUtils.isNotEmpty(selectedTicketData.valuationTrafficData.backArrivalPorts)) {
                        String depAirportName = selectedTicketData.valuationTrafficData.backDeparturePorts.get(0).name;
                        String depAirportCode = selectedTicketData.valuationTrafficData.backDeparturePorts.get(0).code;
                        String arrAirportName = selectedTicketData.valuationTrafficData.backArrivalPorts.get(0).name;
                        String arrAirportCode = selectedTicketData.valuationTrafficData.backArrivalPorts.get(0).code;

                        this.depAirportName = TextUtils.isEmpty(depAirportName) ? "" : depAirportName;
                        this.depAirportCode = TextUtils.isEmpty(depAirportCode) ? "" : depAirportCode;
                        this.arrAirportName = TextUtils.isEmpty(arrAirportName) ? "" : arrAirportName;
                        this.arrAirportCode = TextUtils.isEmpty(arrAirportCode) ? "" : arrAirportCode;

                    } else {
                        if (selectedTicketData.backData instanceof AirTicketBean) {
                            AirTicketBean airTicketBean = (AirTicketBean) selectedTicketData.backData;
                            depAirportName = !TextUtils.isEmpty(airTicketBean.depAirportName) ? airTicketBean.depAirportName : "";
                            depAirportCode = !TextUtils.isEmpty(airTicketBean.depAirport) ? airTicketBean.depAirport : "";
                            arrAirportName = !TextUtils.isEmpty(airTicketBean.arrAirportName) ? airTicketBean.arrAirportName : "";
                            arrAirportCode = !TextUtils.isEmpty(airTicketBean.arrAirport) ? airTicketBean.arrAirport : "";

                        }
                    }
                    if (selectedTicketData.backData instanceof AirTicketBean) {
                        AirTicketBean airTicketBean = (AirTicketBean) selectedTicketData.backData;
                        goDateText = !TextUtils.isEmpty(airTicketBean.depDate) ? airTicketBean.depDate : "";
                    }
                } else {
                    if (valuationTrafficData != null && EmptyUtils.isNotEmpty(valuationTrafficData.backDeparturePorts) && EmptyUtils.isNotEmpty(valuationTrafficData.backArrivalPorts)) {
                        String depAirportName = valuationTrafficData.backDeparturePorts.get(0).name;
                        String depAirportCode = valuationTrafficData.backDeparturePorts.get(0).code;
                        String arrAirportName = valuationTrafficData.backArrivalPorts.get(0).name;
                        String arrAirportCode = valuationTrafficData.backArrivalPorts.get(0).code;

                        this.depAirportName = TextUtils.isEmpty(depAirportName) ? "" : depAirportName;
                        this.depAirportCode = TextUtils.isEmpty(depAirportCode) ? "" : depAirportCode;
                        this.arrAirportName = TextUtils.isEmpty(arrAirportName) ? "" : arrAirportName;
                        this.arrAirportCode = TextUtils.isEmpty(arrAirportCode) ? "" : arrAirportCode;

                    } else {
                        if (searchTicketData != null && searchTicketData.trafficInfoData != null && searchTicketData.trafficInfoData.backAirport != null) {
                            depAirportName = searchTicketData.trafficInfoData.backAirport.depAirportName;
                            depAirportCode = searchTicketData.trafficInfoData.backAirport.depAirportCodeThree;
                            arrAirportName = searchTicketData.trafficInfoData.backAirport.arrAirportName;
                            arrAirportCode = searchTicketData.trafficInfoData.backAirport.arrAirportCodeThree;
                        }
                    }
                }
            }
            // Takes the first ten characters as the "yyyy-MM-dd" goDate, then reformats them for
            // display. For example, "yyyy-MM-dd HH:mm:ss" gives goDate as the date part and text
            // in "MM月dd日" form. Shorter text skips this step, leaving goDate unset and goDateText
            // raw.
            if (!TextUtils.isEmpty(goDateText) && goDateText.length() >= 10) {
                try {
                    goDate = goDateText.substring(0, 10);
                    goDateText = DateUtils2.formatDate(DateUtils2.parseDate(goDate, "yyyy-MM-dd"), "MM月dd日");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows the loader, resets paging and redraws the now-empty list before requesting. Null or
     * empty route and date values are sent as "".
     */
    private void applyNewSearch(String goDate, String returnDate, String depAirportCode, String arrAirportCode) {
        showLoading();
        getPageInfo().reset();
        getAdapter().notifyDataSetChanged();
        requestTickets(TextUtils.isEmpty(depAirportCode) ? "" : depAirportCode, TextUtils.isEmpty(arrAirportCode) ? "" : arrAirportCode, TextUtils.isEmpty(goDate) ? "" : goDate);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // tab2, tab3 and tab4 open the airline, time and sort dialogs; the airport layout opens
        // the route popup (see onClick).
        findView(R.id.tab2).setOnClickListener(this);
        findView(R.id.tab3).setOnClickListener(this);
        findView(R.id.tab4).setOnClickListener(this);

        airportLayout = findView(R.id.air_airport_layout);
        findView(R.id.air_airport_layout).setOnClickListener(this);
        // These assignments must happen before any filter choice, because the filter listeners
        // change these buttons' icons.
        airportTabButton = (RadioButton) findView(R.id.tab2);
        timeTabButton = (RadioButton) findView(R.id.tab3);
        refreshTrafficLabels();
    }

    /**
     * trafficType 5 gives the return label and an orange dot; any other value gives the go label
     * and a blue dot. The airport layout shows only when goData is null. Otherwise it is hidden,
     * and the route and date are written into the header of TicketBackSelectListActivity when that
     * is the host.
     */
    protected void refreshTrafficLabels() {
        if (searchTicketData != null) {
            if (trafficType == 5) {
                setText(R.id.select_traffic_label, "选择回程");
                setBackgroundResource(R.id.air_go_dot, R.drawable.ticket_orange_dot_shape);
            } else {
                setText(R.id.select_traffic_label, "选择去程");
                setBackgroundResource(R.id.air_go_dot, R.drawable.ticket_blue_dot_shape);
            }
            setText(R.id.air_start_airport_text, depAirportName);
            setText(R.id.air_end_airport_text, arrAirportName);
            if (searchTicketData.goData == null) {
                setVisibility(R.id.air_airport_layout, View.VISIBLE);
                setVisibility(R.id.air_divider_img, View.VISIBLE);

                if (searchTicketData.trafficInfoData != null) {
                    setText(R.id.air_date_text, goDateText);
                }
            } else {
                setVisibility(R.id.air_airport_layout, View.GONE);
                setVisibility(R.id.air_divider_img, View.GONE);
                if (searchTicketData.trafficInfoData != null && getContext() instanceof TicketBackSelectListActivity) {
                    ((TicketBackSelectListActivity) getContext()).setText(R.id.back_start_station, depAirportName);
                    ((TicketBackSelectListActivity) getContext()).setText(R.id.back_end_station, arrAirportName);
                    ((TicketBackSelectListActivity) getContext()).setText(R.id.back_date, goDateText);

                }
            }
        }

    }

    /**
     * Chooses filter type "2" when goData is present or trafficType is 5, and "1" otherwise.
     * Because && binds before ||, trafficType 5 alone is enough. The result is passed to the popup
     * together with the current route fields.
     */
    public void loadFilterOptions() {
        String type;
        if (searchTicketData != null && searchTicketData.goData != null || trafficType == 5) {
            type = "2";
        } else {
            type = "1";
        }
        ticketApi.filterAir(requestTag, groupGuid, type, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                applyFilterData((FilterAirData) result);
            }

            public void applyFilterData(FilterAirData filterAirData) {
                // Valuation ports replace the server's airport lists. For type "1", go departure
                // ports become depAirports and go arrival ports become arrAirports; for type "2"
                // the two are swapped. The inner isNotEmpty checks repeat the outer condition, so
                // both always pass.
                if (valuationTrafficData != null && EmptyUtils.isNotEmpty(valuationTrafficData.goDeparturePorts) && EmptyUtils.isNotEmpty(valuationTrafficData.goArrivalPorts)) {

                    if (EmptyUtils.isNotEmpty(valuationTrafficData.goDeparturePorts)) {
                        List<TypeBean> goTypeBeans = new ArrayList<>();
                        for (int i = 0; i < valuationTrafficData.goDeparturePorts.size(); i++) {
                            ValuationTrafficDictionary item = valuationTrafficData.goDeparturePorts.get(i);
                            goTypeBeans.add(new TypeBean(item.name, item.code));
                        }
                        if (TextUtils.equals(type, "1")) {
                            filterAirData.depAirports = goTypeBeans;
                        } else {
                            filterAirData.arrAirports = goTypeBeans;
                        }
                    }
                    if (EmptyUtils.isNotEmpty(valuationTrafficData.goArrivalPorts)) {
                        List<TypeBean> backTypeBeans = new ArrayList<>();
                        for (int i = 0; i < valuationTrafficData.goArrivalPorts.size(); i++) {
                            ValuationTrafficDictionary item = valuationTrafficData.goArrivalPorts.get(i);
                            backTypeBeans.add(new TypeBean(item.name, item.code));
                        }
                        if (TextUtils.equals(type, "1")) {
                            filterAirData.arrAirports = backTypeBeans;
                        } else {
                            filterAirData.depAirports = backTypeBeans;
                        }
                    }
                } else {
                    // Without valuation ports, type "2" swaps depDates and returnDates, so the
                    // popup's departure-date list holds the return dates.
                    if (TextUtils.equals(type, "2")) {
                        List<TypeBean> tempTypeBeans = filterAirData.depDates;
                        filterAirData.depDates = filterAirData.returnDates;
                        filterAirData.returnDates = tempTypeBeans;
                    }
                }
                // Runs only on success; onFailure is empty, so a failed request leaves the popup
                // without fresh data.
                datePopup.setData(goDate, returnDate, depAirportCode, arrAirportCode, depAirportName, arrAirportName, filterAirData);
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * Rebuilds the page items in place from allTickets after scrolling back to the top. A ticket
     * must pass both filters. For example, with timeRangeCode "1200-1800" and no airline chosen, a
     * 13:45 flight (1345) stays and a 19:10 flight (1910) is dropped.
     */
    final void applyFilterAndSort() {
        getPageInfo().items.clear();

        com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView recyclerView = (com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) getRefreshView().getRefreshableView();
        recyclerView.scrollToPosition(0);

        for (int i = 0; i < allTickets.size(); i++) {
            AirTicketBean item = allTickets.get(i);
            if (matchesTimeRange(item.depTimeInt) && matchesAirline(item.airlineCode)) {
                getPageInfo().items.add(item);
            }
        }
        // An empty or unknown sortType keeps the order of allTickets. Collections.sort is stable,
        // so tickets with equal times or prices keep their relative order.
        if (!TextUtils.equals(sortType, "")) {
            if (TextUtils.equals(sortType, "time-w-z")) {
                Collections.sort(getPageInfo().items, (o1, o2) -> compareDepTimeDesc(o1, o2));
            } else if (TextUtils.equals(sortType, "time-z-w")) {
                Collections.sort(getPageInfo().items, (o1, o2) -> compareDepTimeAsc(o1, o2));
            } else if (TextUtils.equals(sortType, "price-d-g")) {
                Collections.sort(getPageInfo().items, (o1, o2) -> comparePriceAsc(o1, o2));
            } else if (TextUtils.equals(sortType, "price-g-d")) {
                Collections.sort(getPageInfo().items, (o1, o2) -> comparePriceDesc(o1, o2));
            }
        }

        // The adapter was built on getPageInfo().items (see createAdapter), so a notify is enough
        // to show the rebuilt list.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Puts later departures first: comparing 1830 with 0915 returns -1, so 1830 goes ahead.
     */
    private static int compareDepTimeDesc(AirTicketBean o1, AirTicketBean o2) {
        if (o1.depTimeInt < o2.depTimeInt) {
            return 1;
        } else if (o1.depTimeInt == o2.depTimeInt) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Puts earlier departures first: comparing 0915 with 1830 returns -1.
     */
    private static int compareDepTimeAsc(AirTicketBean o1, AirTicketBean o2) {
        if (o1.depTimeInt > o2.depTimeInt) {
            return 1;
        } else if (o1.depTimeInt == o2.depTimeInt) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Puts cheaper tickets first. priceDouble is the first cabin's price, parsed in
     * requestTickets.
     */
    private static int comparePriceAsc(AirTicketBean o1, AirTicketBean o2) {
        if (o1.priceDouble > o2.priceDouble) {
            return 1;
        } else if (o1.priceDouble == o2.priceDouble) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Puts dearer tickets first, the mirror of comparePriceAsc.
     */
    private static int comparePriceDesc(AirTicketBean o1, AirTicketBean o2) {
        if (o1.priceDouble < o2.priceDouble) {
            return 1;
        } else if (o1.priceDouble == o2.priceDouble) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * An empty code accepts every flight. Otherwise the code is split into start and end, with
     * both ends included: "600-1200" accepts 600 through 1200.
     */
    private boolean matchesTimeRange(int depTimeInt) {

        if (TextUtils.isEmpty(timeRangeCode)) {
            return true;
        }
        String temp[] = timeRangeCode.split("-");
        int start = Integer.parseInt(temp[0]);
        int end = Integer.parseInt(temp[1]);
        if (depTimeInt >= start && depTimeInt <= end) {
            return true;
        }
        return false;
    }

    /**
     * Compares the flight's code parameter with the chosen airlineCode field. Once an airline is
     * chosen, flights with a null or different code are rejected.
     */
    private boolean matchesAirline(String airlineCode) {

        if (TextUtils.isEmpty(this.airlineCode)) {
            return true;
        }
        if (TextUtils.equals(airlineCode, this.airlineCode)) {
            return true;
        }
        return false;
    }

    /**
     * The page number is not passed on. Every call builds the same request from the current route
     * and date fields.
     */
    public void reloadPage(int page) {
        requestTickets(depAirportCode, arrAirportCode, goDate);
    }

    /**
     * Searches for flights with the current tripType. The callback enriches the records, replaces
     * allTickets, reapplies the filters and rebuilds the airline options.
     */
    private void requestTickets(String depAirportCode, String arrAirportCode, String goDate) {
        ticketApi.searchAir(requestTag, tripType, depAirportCode, goDate, arrAirportCode, new PageCallback(1) {
            @Override
            public void onSuccess(Object result) {
                handleRecords((RecordsData<AirTicketBean>) result);
            }

            @Override
            public void handleRecords(RecordsData<AirTicketBean> records) {
                // After the base handling, each record is changed in place before the lists are
                // replaced.
                super.handleRecords(records);
                for (AirTicketBean airTicketBean : records.getRecords()) {
                    airTicketBean.tripType = tripType;

                    // The same marking as in onTicketSelected: the return leg compares against the
                    // selected backData and backSeatData, the outbound leg against goData and
                    // goSeatData.
                    if (selectedTicketData != null && searchTicketData != null) {
                        if (TextUtils.equals(selectedTicketData.fragmentType, searchTicketData.fragmentType)) {
                            if (searchTicketData.goData != null) {
                                if (selectedTicketData.backData instanceof AirTicketBean && selectedTicketData.backSeatData instanceof AirTicketCabinBean) {
                                    final AirTicketBean selectedBackData = (AirTicketBean) selectedTicketData.backData;
                                    final AirTicketCabinBean selectedBackCabin = (AirTicketCabinBean) selectedTicketData.backSeatData;
                                    markSelectedCabin(airTicketBean, selectedBackData, selectedBackCabin);
                                }
                            }
                            if (searchTicketData.goData == null) {
                                if (selectedTicketData.goData instanceof AirTicketBean && selectedTicketData.goSeatData instanceof AirTicketCabinBean) {
                                    final AirTicketBean selectedBackData = (AirTicketBean) selectedTicketData.goData;
                                    final AirTicketCabinBean selectedBackCabin = (AirTicketCabinBean) selectedTicketData.goSeatData;
                                    markSelectedCabin(airTicketBean, selectedBackData, selectedBackCabin);
                                }
                            }
                        }
                    }

                    try {
                        // Turns "08:30" into 830 so the time ranges and sorting compare plain
                        // integers. A parse failure leaves the previous value.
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
                            // flight duration minus the minutes left until midnight
                            int minutes = DateUtils2.diffMinutes("0000", airTicketBean.needTime, "HHmm")
                                    - DateUtils2.diffMinutes(airTicketBean.depTime, "2400", "HHmm");
                            // Minutes past midnight are rounded up to whole days. For example, 90
                            // gives 1, 1440 gives 1 and 1441 gives 2. Zero or a negative value
                            // leaves crossDay as it was.
                            if (minutes > 0) {
                                if (minutes % (24 * 60) == 0) {
                                    airTicketBean.crossDay = minutes / (24 * 60);
                                } else {
                                    airTicketBean.crossDay = minutes / (24 * 60) + 1;
                                }
                            }
                            // arrDate is depDate shifted by crossDay whole days, so a late
                            // departure with crossDay 1 gets the next calendar date. A parse
                            // failure leaves arrDate unchanged.
                            if (!TextUtils.isEmpty(airTicketBean.depDate)) {
                                String depDateHourMin = airTicketBean.depDate + airTicketBean.depTime;
                                long t = DateUtils2.parseDate(depDateHourMin, "yyyy-MM-ddHHmm").getTime();
                                long actualArrTime = t + airTicketBean.crossDay * 24 * 60 * 60 * 1000;
                                airTicketBean.arrDate = DateUtils2.formatDate(new Date(actualArrTime), "yyyy-MM-dd");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    final String needTime = airTicketBean.needTime;
                    // needTime is read as HHmm. For example, "0230" becomes "2h30min", "0200"
                    // becomes "2h", "0045" becomes "45min" and "0000" becomes "0min".
                    if (!TextUtils.isEmpty(needTime) && needTime.length() >= 4) {
                        StringBuilder prettyTime = new StringBuilder(needTime);
                        try {
                            String hour = prettyTime.substring(0, 2);
                            String minute = prettyTime.substring(2, 4);
                            if (Integer.parseInt(hour) > 0) {
                                if (Integer.parseInt(minute) > 0) {
                                    airTicketBean.needTimeFormat = Integer.parseInt(hour) + "h" + Integer.parseInt(minute) + "min";
                                } else {
                                    airTicketBean.needTimeFormat = Integer.parseInt(hour) + "h";
                                }
                            } else {
                                airTicketBean.needTimeFormat = Integer.parseInt(minute) + "min";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the first cabin's price is used for price sorting; a parse failure
                    // leaves priceDouble unchanged.
                    if (EmptyUtils.isNotEmpty(airTicketBean.cabins)) {
                        try {
                            airTicketBean.priceDouble = Double.parseDouble(airTicketBean.cabins.get(0).price);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Each load replaces the whole list rather than appending, and the current filters
                // and sort are applied straight away.
                allTickets.clear();
                allTickets.addAll(records.getRecords());
                applyFilterAndSort();
                // Airline options are built from the visible, already filtered items, so an active
                // filter narrows what is offered. LinkedHashMap keeps first-seen order, and the
                // first name seen for a code wins. If no item has a code, the earlier options stay
                // in place.
                LinkedHashMap<String, String> codeAndNames = new LinkedHashMap<>();
                for (int i = 0; i < getPageInfo().items.size(); i++) {
                    AirTicketBean item = getPageInfo().items.get(i);
                    if (!TextUtils.isEmpty(item.airlineCode)) {
                        String code = "" + item.airlineCode;
                        if (!codeAndNames.containsKey(code)) {
                            codeAndNames.put(code, item.airlineName);

                        }
                    }
                }
                if (EmptyUtils.isNotEmpty(codeAndNames)) {
                    List<TypeBean> typeBeans = new ArrayList<>();
                    typeBeans.add(new TypeBean("不限", ""));
                    for (Map.Entry<String, String> entry : codeAndNames.entrySet()) {
                        String code = entry.getKey();
                        String name = entry.getValue();
                        typeBeans.add(new TypeBean(name, code));
                    }
                    airportFilter.setData(typeBeans, "");
                }

            }
        });
    }

    /**
     * Re-applies the stored selection marks to one ticket: back data when goData is present, go
     * data when it is null. Nothing changes unless the fragmentType values match.
     */
    public void onTicketSelected(AirTicketBean airTicketBean) {
        if (selectedTicketData != null && searchTicketData != null) {
            if (TextUtils.equals(selectedTicketData.fragmentType, searchTicketData.fragmentType)) {
                if (searchTicketData.goData != null) {
                    if (selectedTicketData.backData instanceof AirTicketBean && selectedTicketData.backSeatData instanceof AirTicketCabinBean) {
                        final AirTicketBean selectedBackData = (AirTicketBean) selectedTicketData.backData;
                        final AirTicketCabinBean selectedBackCabin = (AirTicketCabinBean) selectedTicketData.backSeatData;
                        markSelectedCabin(airTicketBean, selectedBackData, selectedBackCabin);
                    }
                }
                if (searchTicketData.goData == null) {
                    if (selectedTicketData.goData instanceof AirTicketBean && selectedTicketData.goSeatData instanceof AirTicketCabinBean) {
                        final AirTicketBean selectedBackData = (AirTicketBean) selectedTicketData.goData;
                        final AirTicketCabinBean selectedBackCabin = (AirTicketCabinBean) selectedTicketData.goSeatData;
                        markSelectedCabin(airTicketBean, selectedBackData, selectedBackCabin);
                    }
                }
            }
        }
    }

    /**
     * The ticket matches when depDate, depTime and flightNo are all equal. Then only cabins whose
     * cabinCode and productType both match are marked. Any mismatch in date, time or flight clears
     * the ticket and all of its cabins.
     */
    private void markSelectedCabin(AirTicketBean airTicketBean, AirTicketBean selectedBackData, AirTicketCabinBean selectedBackCabin) {
        if (TextUtils.equals(selectedBackData.depDate, airTicketBean.depDate)) {
            if (TextUtils.equals(selectedBackData.depTime, airTicketBean.depTime)) {
                if (TextUtils.equals(selectedBackData.flightNo, airTicketBean.flightNo)) {
                    airTicketBean.selected = true;
                    if (EmptyUtils.isNotEmpty(airTicketBean.cabins)) {
                        for (int j = 0; j < airTicketBean.cabins.size(); j++) {
                            AirTicketCabinBean ticketCabins = airTicketBean.cabins.get(j);
                            if (ticketCabins != null && selectedBackCabin != null && TextUtils.equals(ticketCabins.cabinCode, selectedBackCabin.cabinCode) && TextUtils.equals(ticketCabins.productType, selectedBackCabin.productType)) {
                                ticketCabins.selected = true;
                            } else {
                                ticketCabins.selected = false;
                            }
                        }
                    }
                } else {
                    airTicketBean.selected = false;
                    if (EmptyUtils.isNotEmpty(airTicketBean.cabins)) {
                        for (int j = 0; j < airTicketBean.cabins.size(); j++) {
                            AirTicketCabinBean ticketCabins = airTicketBean.cabins.get(j);
                            if (ticketCabins != null) {
                                ticketCabins.selected = false;
                            }
                        }
                    }
                }
            } else {
                airTicketBean.selected = false;
                if (EmptyUtils.isNotEmpty(airTicketBean.cabins)) {
                    for (int j = 0; j < airTicketBean.cabins.size(); j++) {
                        AirTicketCabinBean ticketCabins = airTicketBean.cabins.get(j);
                        if (ticketCabins != null) {
                            ticketCabins.selected = false;
                        }
                    }
                }
            }
        } else {
            airTicketBean.selected = false;
            if (EmptyUtils.isNotEmpty(airTicketBean.cabins)) {
                for (int j = 0; j < airTicketBean.cabins.size(); j++) {
                    AirTicketCabinBean ticketCabins = airTicketBean.cabins.get(j);
                    if (ticketCabins != null) {
                        ticketCabins.selected = false;
                    }
                }
            }
        }
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<AirTicketBean> createAdapter() {
        // The adapter is given getPageInfo().items, the list applyFilterAndSort rebuilds. Its
        // three callbacks handle cabin choice, expansion and collapse scrolling.
        AirTicketAdapter airTicketAdapter = new AirTicketAdapter(R.layout.ticket_airticket_custom_item, AirTicketViewHolder.class, getPageInfo().items);
        airTicketAdapter.setOnItemSelectListener((airTicketBean, airTicketCabinBean, position) -> {
            handleCabinSelect(airTicketBean, airTicketCabinBean, position);
        });
        airTicketAdapter.setOnCabinHandleListener((airTicketBean) -> {
            onTicketTapped(airTicketBean);
        });
        airTicketAdapter.setOnCabinCollapseListener((airTicketBean, position) -> {
            scrollToPosition(airTicketBean, position);
        });
        return airTicketAdapter;
    }

    /**
     * Uses the same outbound test as onCreate. On the outbound path it warns when the flight does
     * not arrive before the gathering deadline; on the other path it warns when the flight departs
     * before the return-side deadline. Confirming a warning goes on to the price check, and
     * cancelling does nothing. With no warning it goes straight on.
     */
    private void handleCabinSelect(AirTicketBean airTicketBean, AirTicketCabinBean seat, int position) {
        if (searchTicketData != null && TextUtils.equals("1", searchTicketData.goType) && searchTicketData.goData == null && trafficType != 5) {
            String depDate = airTicketBean.depDate;
            String depTime = airTicketBean.depTime;
            String needTime = airTicketBean.needTime;

            String departureDate = "";
            String timeText = "";
            try {
                departureDate = searchTicketData.trafficInfoData.departureDate;
                Date date = DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm:ss");
                timeText = new SimpleDateFormat("HH:mm").format(date.getTime());

            } catch (Exception e) {
                e.printStackTrace();
            }
            String departureDateEndTime = departureDate;
            // A gathering time of exactly 00:00 moves the deadline to 23:59:59 of that same day,
            // so "yyyy-MM-dd 00:00:00" becomes "yyyy-MM-dd 23:59:59". Any other time uses
            // goAirport.depDate as the deadline. If departureDate fails to parse, timeText stays
            // "" and the else branch is taken.
            if (TextUtils.equals(timeText, "00:00") && EmptyUtils.isNotEmpty(departureDateEndTime) && departureDateEndTime.length() > 11) {
                departureDateEndTime = departureDateEndTime.substring(0, 11) + "23:59:59";
            } else {
                departureDateEndTime = searchTicketData.trafficInfoData.goAirport.depDate;
            }

            // isPastCutoff is true when departure plus needTime falls before the deadline. The
            // negation shows the warning when the flight lands at or after it, or when parsing
            // fails.
            if (!isPastCutoff(depDate, depTime, needTime, departureDateEndTime)) {
                String cutoffTime = searchTicketData.trafficInfoData.departureDate;
                try {
                    Date date = DateUtils2.parseDate(cutoffTime, "yyyy-MM-dd HH:mm:ss");
                    // Shown as "MM-dd HH:mm". A midnight time is replaced by the month and day
                    // followed by the fixed any-time label; a parse failure shows the raw string.
                    cutoffTime = DateUtils2.formatDate(date, "MM-dd HH:mm");
                    if (cutoffTime.endsWith("00:00")) {
                        cutoffTime = cutoffTime.substring(0, 5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On this path selectedPosition is not updated before the price check.
                BigTrafficTimeDialog bigTrafficTimeDialog = BigTrafficTimeDialog.newInstance("您选择的去程飞机", "将错过集合时", "（" + cutoffTime + "）", "", "", "");
                bigTrafficTimeDialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {
                    @Override
                    public void onSubmit(View view) {
                        verifyPriceThenSelect(airTicketBean, seat);
                    }

                    @Override
                    public void onCancel(View view) {

                    }
                });

                bigTrafficTimeDialog.showInActivity(getActivity());
                return;
            }


        } else {
            // Passes "0000" as needTime, so only the departure moment is compared with
            // backAirport.depDate; a departure before it shows the warning.
            if (isPastCutoff(airTicketBean.depDate, airTicketBean.depTime, "0000", searchTicketData.trafficInfoData.backAirport.depDate)) {
                String cutoffTime = searchTicketData.trafficInfoData.returnDate;
                try {
                    Date date = DateUtils2.parseDate(cutoffTime, "yyyy-MM-dd HH:mm:ss");
                    cutoffTime = DateUtils2.formatDate(date, "MM-dd HH:mm");
                    if (cutoffTime.endsWith("00:00")) {
                        cutoffTime = cutoffTime.substring(0, 5) + " 任意时段";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BigTrafficTimeDialog bigTrafficTimeDialog = BigTrafficTimeDialog.newInstance("您选择的回程飞机", "需要提前离团", "（" + cutoffTime + "）", "", "", "");
                bigTrafficTimeDialog.setListener(new BigTrafficTimeDialog.TimeAlertListener() {
                    @Override
                    public void onSubmit(View view) {
                        selectedPosition = position;
                        verifyPriceThenSelect(airTicketBean, seat);
                    }

                    @Override
                    public void onCancel(View view) {

                    }
                });

                bigTrafficTimeDialog.showInActivity(getActivity());
                return;
            }
        }
        this.selectedPosition = position;
        verifyPriceThenSelect(airTicketBean, seat);
    }

    private void onTicketTapped(AirTicketBean airTicketBean) {
        onTicketSelected(airTicketBean);

    }

    private void scrollToPosition(AirTicketBean airTicketBean, int position) {
        com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView recyclerView = (com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) getRefreshView().getRefreshableView();
        recyclerView.scrollToPosition(position);
    }

    /**
     * Builds a one-item price check from the flight and the chosen cabin, then completes the
     * selection once the request finishes.
     */
    private void verifyPriceThenSelect(AirTicketBean airTicketBean, AirTicketCabinBean seat) {

        //价格核验
        List<VerifyPriceData> verifyPriceDatalist = new ArrayList<>();
        VerifyPriceData verifyPriceData = new VerifyPriceData();
        verifyPriceData.id = seat.id;
        verifyPriceData.productId = airTicketBean.productId;
        verifyPriceData.productType = seat.productType;
        VerifyPriceAirFlightBean pflightInfo = new VerifyPriceAirFlightBean();
        pflightInfo.airlineCode = airTicketBean.airlineCode;
        pflightInfo.arrCity = airTicketBean.arrAirport;
        pflightInfo.arrData = airTicketBean.arrDate;
        pflightInfo.arrTime = airTicketBean.arrTime;
        pflightInfo.depCity = airTicketBean.depAirport;
        pflightInfo.depData = airTicketBean.depDate;
        pflightInfo.depTime = airTicketBean.depTime;
        pflightInfo.cabinCode = seat.cabinCode;
        pflightInfo.flightCode = airTicketBean.flightNo;
        verifyPriceData.pflightInfo = pflightInfo;
        verifyPriceDatalist.add(verifyPriceData);
        // Dismissing this loading dialog cancels every request carrying this requestTag, including
        // a flight search still in progress.
        showLoadingDialog(di -> cancelRequestsOnDismiss(di));

        ticketApi.confirmProtectedPrice(requestTag, verifyPriceDatalist, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleVerifyResult((List<ConfirmProtectedPriceBean>) result);
            }

            public void handleVerifyResult(List<ConfirmProtectedPriceBean> confirmProtectedPriceBeans) {
                // An empty list changes nothing. An over-range result updates the seat's price and
                // salePrice; the child tax and the discount are updated whenever verifyFlightPrice
                // is present.
                if (confirmProtectedPriceBeans.size() > 0) {
                    ConfirmProtectedPriceBean confirmProtectedPriceBean = confirmProtectedPriceBeans.get(0);
                    if (confirmProtectedPriceBean != null && confirmProtectedPriceBean.isOverRange() && confirmProtectedPriceBean.verifyFlightPrice != null) {
                        seat.price = confirmProtectedPriceBean.verifyFlightPrice.ticket_price;
                        seat.salePrice = confirmProtectedPriceBean.verifyFlightPrice.adtPrice;
                    }
                    if (confirmProtectedPriceBean != null && confirmProtectedPriceBean.verifyFlightPrice != null) {
                        airTicketBean.fuelTaxChild = confirmProtectedPriceBean.verifyFlightPrice.chd_tax;
                        seat.discount = "" + confirmProtectedPriceBean.verifyFlightPrice.getDiscount();
                    }

                }

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                finishWithSelection(airTicketBean, seat);
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });

    }

    /**
     * 加载dialog消失时取消所有请求
     */
    private void cancelRequestsOnDismiss(DialogInterface dialogInterface) {
        // OkGo cancels by tag, so every call made with this fragment's requestTag is affected.
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) requestTag);
    }

    private void finishWithSelection(AirTicketBean airTicketBean, AirTicketCabinBean seat) {
        // The highlight is applied 250 ms later on the view's message queue, while the
        // host-specific hand-off below runs at once.
        airportLayout.postDelayed(() -> {
            markCabinSelected(airTicketBean, seat);
        }, 250l);
        if (getActivity() instanceof BuyBigTrafficActivity) {

            // Opens the return-leg list with request code 1 from the host activity, so the result
            // goes to that activity.
            int backRequestCode = 1;
            Intent intent = new Intent(getContext(), TicketBackSelectListActivity.class);
            if (searchTicketData != null) {
                // The choice is written onto the clone of searchTicketData, and both ticket counts
                // are set from the seat number.
                final TicketData goActivityTicketData = searchTicketData.clone();
                goActivityTicketData.goData = airTicketBean;
                goActivityTicketData.goSeatData = seat;
                if (seat != null) {
                    goActivityTicketData.goTicketCount = seat.getSeatNumInt();
                    goActivityTicketData.goTicketRemainCount = seat.getSeatNumInt();
                }
                intent.putExtra("data", goActivityTicketData);
            }
            intent.putExtra("groupGuid", groupGuid);
            intent.putExtra("selectedTicketData", selectedTicketData);
            intent.putExtra("valuationTrafficData", valuationTrafficData);
            intent.putExtra("trafficType", trafficType);
            this.getActivity().startActivityForResult(intent, backRequestCode);
        } else if (getActivity() instanceof TicketBackSelectListActivity) {
            final Intent intent = new Intent();
            if (searchTicketData != null) {
                final TicketData backActivityTicketData = searchTicketData.clone();
                backActivityTicketData.backData = airTicketBean;
                backActivityTicketData.backSeatData = seat;
                if (seat != null) {
                    backActivityTicketData.backTicketCount = seat.getSeatNumInt();
                    backActivityTicketData.backTicketRemainCount = seat.getSeatNumInt();
                }
                intent.putExtra("data", backActivityTicketData);
            }
            // The return-leg screen hands back the chosen flight as backData with RESULT_OK and
            // then closes through viewBack. A BuyOneWayTrafficActivity host does the same with
            // goData; any other host only gets the delayed highlight.
            AirTicketListFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
            ((TicketBackSelectListActivity) getActivity()).viewBack();
        } else if (getActivity() instanceof BuyOneWayTrafficActivity) {
            final Intent intent = new Intent();
            if (searchTicketData != null) {
                final TicketData goActivityTicketData = searchTicketData.clone();
                goActivityTicketData.goData = airTicketBean;
                goActivityTicketData.goSeatData = seat;
                if (seat != null) {
                    goActivityTicketData.goTicketCount = seat.getSeatNumInt();
                    goActivityTicketData.goTicketRemainCount = seat.getSeatNumInt();
                }
                intent.putExtra("data", goActivityTicketData);
            }
            AirTicketListFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
            ((BuyOneWayTrafficActivity) getActivity()).viewBack();
        }

    }

    /**
     * Compares by identity, so only the exact ticket and cabin instances passed in are marked;
     * every other ticket and cabin is cleared. The getActivity check skips the update if the
     * fragment was detached during the delay.
     */
    private void markCabinSelected(AirTicketBean airTicketBean, AirTicketCabinBean seat) {
        if (getActivity() != null) {
            try {
                for (AirTicketBean item : getPageInfo().items) {
                    if (item == airTicketBean) {
                        airTicketBean.selected = true;
                        if (EmptyUtils.isNotEmpty(airTicketBean.cabins)) {
                            for (int i = 0; i < airTicketBean.cabins.size(); i++) {
                                AirTicketCabinBean itemSeat = airTicketBean.cabins.get(i);
                                if (itemSeat == seat) {
                                    itemSeat.selected = true;
                                } else {
                                    itemSeat.selected = false;
                                }
                            }
                        }

                    } else {
                        item.selected = false;
                        if (EmptyUtils.isNotEmpty(item.cabins)) {
                            for (int i = 0; i < item.cabins.size(); i++) {
                                AirTicketCabinBean itemSeat = item.cabins.get(i);
                                itemSeat.selected = false;
                            }
                        }
                    }
                }
                getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds needTime to the departure moment and tests whether the result is before the deadline.
     * For example, a 08:00 departure with "0230" gives 10:30, so a same-day deadline of 11:00
     * returns true and one of 10:00 returns false. needTime is read through getHours and
     * getMinutes, so it counts as less than a day. Any parse failure returns false.
     */
    private boolean isPastCutoff(String depDate, String depTime, String needTime, String departureDate) {
        try {
            long ticketDepTime = DateUtils2.parseDate(depDate + depTime, "yyyy-MM-ddHHmm").getTime();
            Date date = DateUtils2.parseDate(needTime, "HHmm");
            int hourNeedCalibra = date.getHours();
            int minuteNeedCalibra = date.getMinutes();
            long collectionTime = ticketDepTime + (hourNeedCalibra * 60 + minuteNeedCalibra) * 60 * 1000;
            Date departureDateDate = DateUtils2.parseDate(departureDate, "yyyy-MM-dd HH:mm:ss");
            if (collectionTime < departureDateDate.getTime()) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void loadData(int page) {
        // Both paging hooks delegate to reloadPage, which ignores the page number.
        reloadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        reloadPage(page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ticket_airticket_select_list_fragment;
    }

    /**
     * Left empty: cabin and ticket taps come through the adapter callbacks set in createAdapter.
     */
    @Override
    protected void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<AirTicketBean> viewHolder, View view, AirTicketBean data, int position) {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeated fast taps are ignored. The NBS enter and exit calls wrap the whole handler
        // either way.
        if (!CommonUtils.isDoubleClick()) {
            if (v.getId() == R.id.tab2) {
                airportFilter.showDialog(getActivity());
            } else if (v.getId() == R.id.tab3) {
                timeFilter.showDialog(getActivity());
            } else if (v.getId() == R.id.tab4) {
                sortFilter.showDialog(getActivity());
            } else if (v.getId() == R.id.air_airport_layout) {
                showAirportPopup();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void showAirportPopup() {
        // Shows the "stop" arrow while the popup is open; its onClose and onSearch callbacks
        // restore the "open" arrow.
        setImageResource(R.id.arrow_image, R.drawable.ticket_icon_btn_stop_cell_common_rest);
        datePopup.toggle(airportLayout);

    }


    @Override
    public void loadData() {
        // Loads the flights and the popup's filter options together, while the page-numbered
        // loadData overload reloads flights only.
        reloadPage(1);
        loadFilterOptions();
    }
}
