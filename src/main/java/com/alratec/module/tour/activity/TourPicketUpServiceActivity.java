/*
 * Shows the airport pickup and drop-off services for one line and one group. onCreate reads the
 * lineGuid and groupGuid extras, builds the views, shows a loading view and starts loadData, which
 * asks TicketApi.getShuttles for the service list. On success the list is copied into
 * pickupServices and refreshServiceLists rebuilds two stacks of rows: transferType "1" goes to
 * receiveLayout and "2" goes to sendLayout. On failure the shared EmptyView shows the error
 * message, and its refresh button starts the same load again. The lifecycle overrides report each
 * event to the NBS instrumentation around the superclass call.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.DesPickServiceBean;
import com.alratec.module.tour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 机场接送详情页
 */
@NBSInstrumented
public class TourPicketUpServiceActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    //接口
    private TicketApi ticketService = new TicketApi();
    /**
     * Holds the latest successful result only: onServicesLoaded clears it before adding, and
     * refreshServiceLists reads from it.
     */
    private List<DesPickServiceBean> pickupServices = new ArrayList<>();

    /**
     * 线路guid
     */
    private String lineGuid;

    /**
     * 查询数据的团队guid
     */
    private String groupGuid;

    /**
     * Rows whose transferType is "1"; sendLayout holds those with "2".
     */
    private LinearLayout receiveLayout;
    private LinearLayout sendLayout;

    /**
     * Built in initViews and reused for every failure, so a retry reuses the same prompt view
     * rather than creating a new one.
     */
    private EmptyView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //加入计时
        NBSTraceEngine.startTracing(getClass().getName());

        // The trace opened just above is closed only by exitMethod at the end of onCreate, so code
        // placed in between should not return early.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_pickup_service_activity);

        // A missing extra becomes an empty string, which is passed to the request unchanged.
        lineGuid = getStringExtra("lineGuid", "");
        groupGuid = getStringExtra("groupGuid", "");

        // Must run before loadData, because the failure callback uses loadingView and the success
        // path uses both layouts.
        initViews();

        //初始化loadingview，并添加到布局中
        showLoadingView(R.id.loading_layout, R.layout.common_loading);

        //加载数据
        loadData();

        // The close button's id comes from the ticket module's resources, not this module's R.
        findViewById(com.alratec.module.ticket.R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TourPicketUpServiceActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //退出计时
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
    }

    private void initViews() {
        // Retry path: it shows the loading view again and repeats the same request with the same
        // guids.
        loadingView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showLoadingView();
                loadData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        receiveLayout = (LinearLayout) findViewByIdEfficient(R.id.receive_layout);
        sendLayout = (LinearLayout) findViewByIdEfficient(R.id.send_layout);
    }

    /**
     * 加载机场接送列表数据
     */
    private void loadData() {
        // Both callbacks run the UI updates directly, either filling the lists and hiding the
        // overlays or showing the EmptyView with the error.
        ticketService.getShuttles(TAG, lineGuid, groupGuid, new RequestCallback<List<DesPickServiceBean>>() {
            @Override
            public void onSuccess(List<DesPickServiceBean> pickServiceBeans) {
                onServicesLoaded(pickServiceBeans);
            }

            @Override
            public void onFailure(RequestError error) {
                // The server or network message becomes the empty view's prompt before the view is
                // shown.
                loadingView.setPrompt(error.getMessage());
                showEmptyView(loadingView);
            }

            // A helper on the anonymous callback, called only from onSuccess; clearing first keeps
            // repeated loads from stacking old entries.
            public void onServicesLoaded(List<DesPickServiceBean> beans) {
                pickupServices.clear();
                pickupServices.addAll(beans);

                refreshServiceLists();

                dismissLoadingAndEmptyView();
            }
        });
    }

    /**
     * 刷新接送列表
     */
    private void refreshServiceLists() {
        // The scroll view is made visible here, so it appears only once data has arrived.
        setVisibility(R.id.scrollview, View.VISIBLE);

        // Both layouts are emptied first so a reload replaces rows instead of appending
        // duplicates.
        receiveLayout.removeAllViews();
        sendLayout.removeAllViews();

        // TextUtils.equals returns false for a null transferType, so beans with no type, or any
        // value other than "1" or "2", get no row.
        for (DesPickServiceBean pickServiceBean : pickupServices) {
            if (TextUtils.equals("1", pickServiceBean.transferType)) {
                receiveLayout.addView(createServiceView(pickServiceBean));
            }

            if (TextUtils.equals("2", pickServiceBean.transferType)) {
                sendLayout.addView(createServiceView(pickServiceBean));
            }
        }
    }

    private View createServiceView(DesPickServiceBean serviceBean) {
        // Inflated with a null parent, so the row receives its layout params from the LinearLayout
        // when it is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ticket_detail_pickup_service_item, null);
        TextView airportNameText = (TextView) view.findViewById(R.id.airport_name_text);
        TextView timeText = (TextView) view.findViewById(R.id.time_text);

        // The newline is appended only when place is non-empty, so a missing place leaves no blank
        // first line.
        String place = "";
        if (!TextUtils.isEmpty(serviceBean.place)) {
            place = serviceBean.place + "\n";
        }

        String destination = "";
        if (!TextUtils.isEmpty(serviceBean.destination)) {
            destination = serviceBean.destination;
        }

        // Example: place "Airport" and destination "Hotel" give "Airport\n至 Hotel". Place.length()
        // is 8, so the Hint color covers indices 8 to 10, the "至 " part; with no place it covers 0
        // to 2.
        SpannableStringBuilder spb = new SpannableStringBuilder(place + "至 " + destination);
        spb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), place.length(), place.length() + "至 ".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        airportNameText.setText(spb);

        String transferTime = "";
        if (!TextUtils.isEmpty(serviceBean.transferTime)) {
            transferTime = serviceBean.transferTime;
        }

        // Pieces split on "|" are joined in pairs: even indices are followed by a space and odd
        // ones by a newline. For example "A|B|C|D" becomes "A B\nC D\n", and a value with no "|"
        // is shown as it is.
        if (transferTime.contains("|")) {
            String str = "";
            String temp[] = transferTime.split("\\|");
            for (int i = 0; i < temp.length; i++) {
                if (i % 2 != 0) {
                    str += temp[i] + "\n";
                } else {
                    str += temp[i] + " ";
                }
            }
            transferTime = str;
        }

        timeText.setText(transferTime);

        return view;
    }

    /**
     * This and the lifecycle overrides after it only notify the instrumentation and defer to the
     * superclass. onRestart wraps super between a begin call and an end call.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
