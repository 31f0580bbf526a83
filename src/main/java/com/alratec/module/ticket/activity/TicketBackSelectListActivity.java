/*
 * Shows the already chosen outbound trip and the return route, then hosts a list fragment where
 * the return ticket is picked. onCreate sets the layout. bindTicketInfo then reads the intent
 * extras into fields and fills the header views. showSelectFragment hands those same fields to
 * either the flight list or the train list fragment, chosen by backType. The header click listener
 * reads the shared fragment field and forwards the click to the airport popup of the flight
 * fragment or the date picker of the train fragment, while the lifecycle overrides report each
 * event to the NetworkBench agent around the superclass call.
 */
package com.alratec.module.ticket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;

@NBSInstrumented
public class TicketBackSelectListActivity extends BaseActivity {
    /**
     * Public field for the NetworkBench instrumentation; nothing in this class reads it.
     */
    public NBSTraceUnit traceUnit;
    private String groupGuid;
    private int trafficType;
    private TicketData ticketData; //票数据
    private TicketData selectedTicketData; //已选择的去程、返程数据
    /**
     * Passed unchanged to the list fragment; this class never reads its contents.
     */
    private ValuationTrafficData valuationTrafficData;
    /**
     * Set in showSelectFragment; the header click checks it at click time and does nothing if it
     * is neither list fragment type.
     */
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before bindTicketInfo, which looks up its views, and
        // bindTicketInfo must run before showSelectFragment because it loads the extras that the
        // fragment factory receives.
        setContentView(R.layout.ticket_back_select_list_activity);

        bindTicketInfo();
        showSelectFragment();
        NBSTraceEngine.exitMethod();
    }

    private void bindTicketInfo() {
        // The listener is registered before any fragment exists; this works because it reads the
        // fragment field only when the click happens.
        findViewById(R.id.airport_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (fragment instanceof AirTicketListFragment) {
                    // Resets the arrow to its rest image before opening the airport filter popup
                    // of the flight list.
                    setImageViewResource(R.id.ticket_back_arrow_image, R.drawable.ticket_icon_btn_stop_cell_common_rest);
                    ((AirTicketListFragment) fragment).showAirportPopup();
                }
                else if(fragment instanceof TrainTicketListFragment){
                    setImageViewResource(R.id.ticket_back_arrow_image, R.drawable.ticket_icon_btn_stop_cell_common_rest);
                    ((TrainTicketListFragment) fragment).showDatePicker();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The extras are loaded here rather than in onCreate, so showSelectFragment depends on
        // this method having run first.
        groupGuid = getStringExtra("groupGuid");
        trafficType = getIntExtra("trafficType");
        ticketData = (TicketData) getIntent().getSerializableExtra("data");
        selectedTicketData = (TicketData) getIntent().getSerializableExtra("selectedTicketData");
        valuationTrafficData = (ValuationTrafficData) getIntent().getSerializableExtra("valuationTrafficData");

        if(ticketData!=null){
            if(ticketData.trafficInfoData!=null){
                // A backType of "1" selects the flight header and title; any other value,
                // including null, is treated as train.
                if(TextUtils.equals(ticketData.backType,"1")){
                    setSecondToolbar("选择机票");
                    if (ticketData.trafficInfoData.backAirport!=null) {
                        setText(R.id.back_start_station, ticketData.trafficInfoData.backAirport.depAirportName);
                        setText(R.id.back_end_station, ticketData.trafficInfoData.backAirport.arrAirportName);
                        String depDate = ticketData.trafficInfoData.backAirport.depDate;
                        // Keeps the first 10 characters as yyyy-MM-dd and shows them as MM月dd日,
                        // dropping the year and any time part; shorter strings are shown as they
                        // are, and if parsing throws, depDate keeps the raw text because the
                        // assignment never happens.
                        if(depDate.length()>=10){
                            try {
                                depDate = DateUtils2.formatDate(DateUtils2.parseDate(depDate.substring(0, 10), "yyyy-MM-dd"), "MM月dd日");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setText(R.id.back_date, depDate);
                    }
                } else {
                    setSecondToolbar("选择火车票");
                    if (ticketData.trafficInfoData.backTrainStation != null) {
                        setText(R.id.back_start_station, ticketData.trafficInfoData.backTrainStation.depStationName);
                        setText(R.id.back_end_station, ticketData.trafficInfoData.backTrainStation.arrStationName);
                        setText(R.id.back_date, ticketData.trafficInfoData.backTrainStation.depDate);
                        String depDate = ticketData.trafficInfoData.backTrainStation.depDate;
                        // Same 10-character conversion as the flight header; its result replaces
                        // the raw date that was set on back_date just above.
                        if(depDate.length()>=10){
                            try {
                                depDate = DateUtils2.formatDate(DateUtils2.parseDate(depDate.substring(0, 10), "yyyy-MM-dd"), "MM月dd日");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setText(R.id.back_date, depDate);
                    }
                }
            }

            // The icons depend only on goType and backType, so they are set even when
            // trafficInfoData is null.
            if(TextUtils.equals(ticketData.goType,"1")){
                setImageViewResource(R.id.go_traffic_icon, R.drawable.ticket_icon_plane);
            } else {
                setImageViewResource(R.id.go_traffic_icon, R.drawable.ticket_icon_train);
            }

            if(TextUtils.equals(ticketData.backType,"1")){
                setImageViewResource(R.id.back_traffic_icon, R.drawable.ticket_icon_plane);
            } else {
                setImageViewResource(R.id.back_traffic_icon, R.drawable.ticket_icon_train);
            }

            // Only the outbound leg is filled from goData; if goData is neither bean type, the
            // go_* views keep their layout text.
            if (ticketData.goData instanceof AirTicketBean) {
                AirTicketBean goData = (AirTicketBean) ticketData.goData;

                // Missing parts become empty strings, so the joined label never contains the text
                // "null".
                String flightMode = "";
                if (!TextUtils.isEmpty(goData.flightMode)) {
                    flightMode = goData.flightMode;
                }
                String airlineName = "";
                if (!TextUtils.isEmpty(goData.airlineName)) {
                    airlineName = goData.airlineName;
                }
                String flightNo = "";
                if (!TextUtils.isEmpty(goData.flightNo)) {
                    flightNo = goData.flightNo;
                }

                String cabinName = "";
                if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                    AirTicketCabinBean airTicketCabinBean = (AirTicketCabinBean) ticketData.goSeatData;
                    if (!TextUtils.isEmpty(airTicketCabinBean.cabNmae)) {
                        cabinName = airTicketCabinBean.cabNmae;
                    }
                }
                // With airline X, flight 123, mode M and cabin Y this shows "X123 | M | Y"; with
                // every part empty it shows " |  | ".
                setText(R.id.go_traffic_name, airlineName + flightNo + " | " + flightMode + " | " + cabinName);
                setText(R.id.go_start_station, goData.depAirportName);
                setText(R.id.go_end_station, goData.arrAirportName);
                String depDate = "";
                if (!TextUtils.isEmpty(goData.depDate)) {
                    depDate = goData.depDate;
                }
                if(depDate.length()>=10){
                    try {
                        depDate = DateUtils2.formatDate(DateUtils2.parseDate(depDate.substring(0, 10), "yyyy-MM-dd"), "MM月dd日");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setText(R.id.go_date, depDate);
            } else if(ticketData.goData instanceof TrainTicketBean) {
                TrainTicketBean goData = (TrainTicketBean) ticketData.goData;
                String trainNo = "";
                if (!TextUtils.isEmpty(goData.trainNo)) {
                    trainNo = goData.trainNo;
                }
                String seatName = "";
                if (ticketData.goSeatData instanceof TrainTicketSeatBean) {
                    TrainTicketSeatBean trainTicketSeatBean = (TrainTicketSeatBean) ticketData.goSeatData;
                    if (!TextUtils.isEmpty(trainTicketSeatBean.seatName)) {
                        seatName = trainTicketSeatBean.seatName;
                    }
                }
                // For train X1 and seat S this shows "X1 | S"; when goSeatData is not a
                // TrainTicketSeatBean it shows "X1 | ".
                setText(R.id.go_traffic_name, trainNo + " | " + seatName);
                setText(R.id.go_start_station, goData.fromStation);
                setText(R.id.go_end_station, goData.toStation);
                String fromDate = "";
                if (!TextUtils.isEmpty(goData.fromDate)) {
                    fromDate = goData.fromDate;
                }
                // Same 10-character conversion as the flight date above.
                if(fromDate.length()>=10){
                    try {
                        fromDate = DateUtils2.formatDate(DateUtils2.parseDate(fromDate.substring(0, 10), "yyyy-MM-dd"), "MM月dd日");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setText(R.id.go_date, fromDate);
            }
        }
    }

    private void showSelectFragment() {
        // Uses the same backType rule as the header; a null ticketData falls to the train
        // fragment, which then receives null data.
        if(ticketData!=null && TextUtils.equals(ticketData.backType,"1")){
            fragment = AirTicketListFragment.newInstance(groupGuid, ticketData, selectedTicketData, valuationTrafficData, trafficType);
            // Both branches pass the same five arguments, so the fragments differ only by return
            // type.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment,fragment)
                    .commit();
        }
        else{            //返程选火车票
            fragment = TrainTicketListFragment.newInstance(groupGuid, ticketData, selectedTicketData, valuationTrafficData, trafficType);
            // replace swaps out any fragment already in the container; commit schedules the change
            // rather than running it at once.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment,fragment)
                    .commit();
        }
    }

    /**
     * Each lifecycle override reports the event to the agent first and then calls the superclass.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // Restart is bracketed, with a begin call before super and an end call after it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Start and stop go to the application state monitor instead of the trace engine.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
