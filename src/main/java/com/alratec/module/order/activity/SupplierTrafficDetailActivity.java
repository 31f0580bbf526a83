/*
 * Shows the main transport legs of a supplier order. onCreate copies the serializable "traffic"
 * list from the launching Intent into trafficList. loadTrafficViews then either adds one item view
 * built by createTrafficItemView or shows the no-traffic text. createTrafficItemView walks the
 * list, fills an outbound row for entries with flightType "1" and a return row for entries with
 * "2", and shows only the rows that received data. formatFlightSummary and formatDuration turn raw
 * flight fields into summary and duration texts, and the lifecycle overrides report each callback
 * to the NBS performance agent around the superclass call.
 */
package com.alratec.module.order.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.IncludeTrafficInfoBean;
import com.alratec.module.ticket.tools.TravelDayCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商订单大交通明细界面
 */
@NBSInstrumented
public class SupplierTrafficDetailActivity extends BaseActivity {
    //---------------------------------成员变量-------------------------------------
    public NBSTraceUnit traceUnit; //性能监测追踪单元

    private Drawable idCardDrawable; //身份证标志图标

    private List<IncludeTrafficInfoBean> trafficList = new ArrayList<>(); //大交通信息列表

    //---------------------------------初始化-------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by exitMethod at the end, so the
        // whole setup, view building included, falls inside one trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The content view must be set before loadTrafficViews, which looks up traffic_list_layout
        // and no_traffic_text in it.
        setContentView(R.layout.order_supplier_traffic_detail_activity);
        setSecondToolbar("大交通明细");

        Intent dataIntent = this.getIntent();
        // The extra is cast to ArrayList without a check; when the extra is absent the result is
        // null.
        ArrayList<IncludeTrafficInfoBean> dataBeanList = (ArrayList<IncludeTrafficInfoBean>) dataIntent.getSerializableExtra("traffic");

        // Only a non-empty list replaces trafficList; a null or empty extra leaves it empty, which
        // makes loadTrafficViews show the no-traffic text.
        if (EmptyUtils.isNotEmpty(dataBeanList)) {
            trafficList.clear();
            trafficList.addAll(dataBeanList);
        }

        loadTrafficViews();
        NBSTraceEngine.exitMethod();
    }

    //---------------------------------初始化控件-------------------------------------
    //加载大交通视图
    private void loadTrafficViews() {
        // The ID card icon is loaded before any item view is built because createTrafficItemView
        // attaches this one shared drawable to train number texts.
        idCardDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_id_train_order_rest);
        idCardDrawable.setBounds(0, 0, idCardDrawable.getIntrinsicWidth(), idCardDrawable.getIntrinsicHeight());

        LinearLayout trafficListLayout = (LinearLayout) findViewByIdEfficient(R.id.traffic_list_layout); //大交通布局

        if (EmptyUtils.isNotEmpty(trafficList)) {
            // Clearing first keeps a repeated call from stacking a second item view under the old
            // one; all entries go into a single item view.
            trafficListLayout.removeAllViews();
            trafficListLayout.addView(createTrafficItemView(trafficList));
            trafficListLayout.setVisibility(View.VISIBLE);
            setVisibility(R.id.no_traffic_text, View.GONE);
        }
        else {
            trafficListLayout.setVisibility(View.GONE);
            setVisibility(R.id.no_traffic_text, View.VISIBLE);
        }
    }

    //创建大交通项视图
    private View createTrafficItemView(List<IncludeTrafficInfoBean> dataBeanList) {
        View trafficItemView = LayoutInflater.from(this.getContext()).inflate(R.layout.order_supplier_traffic_detail_item_layout, null);
        ImageView goTrafficIcon = (ImageView) trafficItemView.findViewById(R.id.go_traffic_icon); //去程交通图标
        TextView goStartPlaceText = (TextView) trafficItemView.findViewById(R.id.go_start_place); //去程出发地名称
        TextView goEndPlaceText = (TextView) trafficItemView.findViewById(R.id.go_end_place); //去程到达地名称
        TextView goStartTimeText = (TextView) trafficItemView.findViewById(R.id.go_start_time_text); //去程开始时间
        TextView goEndTimeText = (TextView) trafficItemView.findViewById(R.id.go_end_time_text); //去程到达时间
        TextView goDurationTimeText = (TextView) trafficItemView.findViewById(R.id.go_duration_time_text); //去程时长
        TextView goAirNoText = (TextView) trafficItemView.findViewById(R.id.go_air_no); //去程航班/车次号
        TextView goDurationIntroText = (TextView) trafficItemView.findViewById(R.id.go_duration_intro_text); //去程时长简介
        TextView goDayCountText = (TextView) trafficItemView.findViewById(R.id.go_day_count_text); //去程跨天数

        ImageView backTrafficIcon = (ImageView) trafficItemView.findViewById(R.id.back_traffic_icon); //返程交通图标
        TextView backStartPlaceText = (TextView) trafficItemView.findViewById(R.id.back_start_place); //返程出发地名称
        TextView backEndPlaceText = (TextView) trafficItemView.findViewById(R.id.back_end_place); //返程到达地名称
        TextView backStartTimeText = (TextView) trafficItemView.findViewById(R.id.back_start_time_text); //返程开始时间
        TextView backEndTimeText = (TextView) trafficItemView.findViewById(R.id.back_end_time_text); //返程到达时间
        TextView backDurationTimeText = (TextView) trafficItemView.findViewById(R.id.back_duration_time_text); //返程时长
        TextView backAirNoText = (TextView) trafficItemView.findViewById(R.id.back_air_no); //返程航班/车次号
        TextView backDurationIntroText = (TextView) trafficItemView.findViewById(R.id.back_duration_intro_text); //返程时长简介
        TextView backDayCountText = (TextView) trafficItemView.findViewById(R.id.back_day_count_text); //返程跨天数

        // These flags record whether any entry filled the outbound or return row; a row whose flag
        // stays false is hidden at the end.
        boolean hasGo = false;
        boolean hasBack = false;

        // Each entry writes into the same row views, so when two entries share a flightType the
        // later one overwrites the earlier; entries whose flightType is neither "1" nor "2" change
        // nothing.
        for (IncludeTrafficInfoBean timeDetail : dataBeanList) {
            AirTicketOrderInfo timeDetailInfo = timeDetail.airTicketFlight;
            // Entries without flight data are skipped and set neither flag.
            if (EmptyUtils.isEmpty(timeDetailInfo)) continue;

            String startPlaceName = "";
            String endPlaceName = "";

            // A departure name longer than eight characters is cut only when a terminal follows;
            // e.g. a ten-character name with terminal "T2" becomes its first eight characters,
            // then "...", then "T2", while the same name without a terminal is kept whole.
            if (!TextUtils.isEmpty(timeDetailInfo.depName) && timeDetailInfo.depName.length() > 8 && !TextUtils.isEmpty(timeDetailInfo.depTerminal)) {
                startPlaceName += timeDetailInfo.depName.substring(0, 8) + "...";
                startPlaceName += !TextUtils.isEmpty(timeDetailInfo.depTerminal) ? timeDetailInfo.depTerminal : "";
            }
            else {
                startPlaceName += !TextUtils.isEmpty(timeDetailInfo.depName) ? timeDetailInfo.depName : "";
                startPlaceName += !TextUtils.isEmpty(timeDetailInfo.depTerminal) ? timeDetailInfo.depTerminal : "";
            }

            // Arrival names follow the same eight-character rule as departure names.
            if (!TextUtils.isEmpty(timeDetailInfo.arrName) && timeDetailInfo.arrName.length() > 8 && !TextUtils.isEmpty(timeDetailInfo.arrTerminal)) {
                endPlaceName += timeDetailInfo.arrName.substring(0, 8) + "...";
                endPlaceName += !TextUtils.isEmpty(timeDetailInfo.arrTerminal) ? timeDetailInfo.arrTerminal : "";
            }
            else {
                endPlaceName += !TextUtils.isEmpty(timeDetailInfo.arrName) ? timeDetailInfo.arrName : "";
                endPlaceName += !TextUtils.isEmpty(timeDetailInfo.arrTerminal) ? timeDetailInfo.arrTerminal : "";
            }

            if (TextUtils.equals("1", timeDetail.flightType)) { //去程
                //交通设置
                goStartPlaceText.setText(startPlaceName);
                goEndPlaceText.setText(endPlaceName);
                goStartTimeText.setText(!TextUtils.isEmpty(timeDetailInfo.depTime) ? timeDetailInfo.depTime : "");
                goEndTimeText.setText(!TextUtils.isEmpty(timeDetailInfo.arrTime) ? timeDetailInfo.arrTime : "");
                goAirNoText.setText(formatFlightSummary(timeDetailInfo));

                // transportType "1" gets the plane icon and "2" the train icon; any other value
                // leaves the icon and duration text as inflated.
                if (TextUtils.equals("1", timeDetail.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    goDurationTimeText.setText(!TextUtils.isEmpty(timeDetailInfo.needTime) ? formatDuration(timeDetailInfo.needTime) : "");
                }
                else if (TextUtils.equals("2", timeDetail.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    goDurationTimeText.setText(!TextUtils.isEmpty(timeDetailInfo.needTime) ? formatDuration(timeDetailInfo.needTime) : "");
                }

                // The ID card icon is added to the right of the number text only for trains whose
                // flight data asks for it.
                if (TextUtils.equals("2", timeDetail.transportType)) {
                    if (timeDetailInfo.isShowIdCard()) {
                        goAirNoText.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardDrawable, null);
                    }
                }

                // The duration intro is shown only for flights with flightStatus "1"; trains and
                // other statuses hide it.
                if (TextUtils.equals("1", timeDetail.transportType) && TextUtils.equals("1", timeDetailInfo.flightStatus)) {
                    goDurationIntroText.setVisibility(View.VISIBLE);
                }
                else {
                    goDurationIntroText.setVisibility(View.GONE);
                }

                // The computed day offset is stored back on the bean as well as shown; a positive
                // offset N is displayed as "+N", and zero or less clears the text.
                timeDetailInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", timeDetailInfo.needTime, timeDetailInfo.depTime);
                if (timeDetailInfo.crossDay > 0) {
                    goDayCountText.setText("+" + timeDetailInfo.crossDay);
                } else goDayCountText.setText("");

                hasGo = true;
            }
            else if (TextUtils.equals("2", timeDetail.flightType)) { //返程
                //交通设置
                backStartPlaceText.setText(startPlaceName);
                // Return legs follow the same rules as outbound legs but write into the back_
                // views and set hasBack.
                backEndPlaceText.setText(endPlaceName);
                backStartTimeText.setText(!TextUtils.isEmpty(timeDetailInfo.depTime) ? timeDetailInfo.depTime : "");
                backEndTimeText.setText(!TextUtils.isEmpty(timeDetailInfo.arrTime) ? timeDetailInfo.arrTime : "");
                backAirNoText.setText(formatFlightSummary(timeDetailInfo));

                if (TextUtils.equals("1", timeDetail.transportType)) {
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    backDurationTimeText.setText(!TextUtils.isEmpty(timeDetailInfo.needTime) ? formatDuration(timeDetailInfo.needTime) : "");
                }
                else if (TextUtils.equals("2", timeDetail.transportType)) {
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    backDurationTimeText.setText(!TextUtils.isEmpty(timeDetailInfo.needTime) ? formatDuration(timeDetailInfo.needTime) : "");
                }

                if (TextUtils.equals("2", timeDetail.transportType)) {
                    if (timeDetailInfo.isShowIdCard()) {
                        backAirNoText.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardDrawable, null);
                    }
                }

                if (TextUtils.equals("1", timeDetail.transportType) && TextUtils.equals("1", timeDetailInfo.flightStatus)) {
                    backDurationIntroText.setVisibility(View.VISIBLE);
                }
                else {
                    backDurationIntroText.setVisibility(View.GONE);
                }

                timeDetailInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", timeDetailInfo.needTime, timeDetailInfo.depTime);
                if (timeDetailInfo.crossDay > 0) {
                    backDayCountText.setText("+" + timeDetailInfo.crossDay);
                } else backDayCountText.setText("");

                hasBack = true;
            }
        }

        //大交通部分
        View valuationTrafficLayout = trafficItemView.findViewById(R.id.valuation_traffic_layout);
        // The valuation section of the item layout is always hidden on this screen.
        valuationTrafficLayout.setVisibility(View.GONE);

        LinearLayout goLayout = (LinearLayout) trafficItemView.findViewById(R.id.ticket_go_layout);
        LinearLayout backLayout = (LinearLayout) trafficItemView.findViewById(R.id.ticket_back_layout);

        // A leg row is shown only if at least one entry of that flightType had flight data.
        if (hasGo) {
            goLayout.setVisibility(View.VISIBLE);
        }
        else {
            goLayout.setVisibility(View.GONE);
        }

        if (hasBack) {
            backLayout.setVisibility(View.VISIBLE);
        }
        else {
            backLayout.setVisibility(View.GONE);
        }

        return trafficItemView;
    }

    /**
     * 格式[日期 | 航班]航班摘要
     *
     * @param flight 航班
     * @return string
     */
    private String formatFlightSummary(AirTicketOrderInfo flight) {
        // flightDate stays empty when the field is empty, so no date segment is added.
        String flightDate = "";
        if (!TextUtils.isEmpty(flight.flightDate)) flightDate += flight.flightDate;
        // Values of at least ten characters keep indices 5 to 9, so a value in yyyy-MM-dd form
        // shrinks to MM-dd; shorter values are kept whole.
        if (flightDate.length() >= 10) flightDate = flightDate.substring(5, 10);

        String flightSummary = "";
        flightSummary += !TextUtils.isEmpty(flightDate) ? flightDate + " | " : "";
        flightSummary += !TextUtils.isEmpty(flight.companyName) ? flight.companyName : "";
        flightSummary += !TextUtils.isEmpty(flight.flightNo) ? flight.flightNo : "";
        // Company and flight number share one segment with no space between them, and its
        // separator is added if either one is present.
        flightSummary += !TextUtils.isEmpty(flight.companyName) || !TextUtils.isEmpty(flight.flightNo) ? " | " : "";
        flightSummary += !TextUtils.isEmpty(flight.cabinName) ? flight.cabinName + " | " : "";

        // Each segment ends in " | ", so cutting the last two characters drops the final "| " and
        // leaves a trailing space; e.g. only flight number "123" gives "123 | ", which becomes
        // "123 ".
        if (!TextUtils.isEmpty(flightSummary) && flightSummary.length() > 2) {
            flightSummary = flightSummary.substring(0, flightSummary.length() - 2);
        }

        return flightSummary;
    }

    /**
     * 格式[1h1min]行程时间字符串
     *
     * @param needTime 秒为单位
     * @return string
     */
    private String formatDuration(String needTime) {
        String timeStr = "";
        try {
            // needTime is whole seconds, and leftover seconds are dropped; e.g. 3720 gives hour 1
            // and min 2, so "1h2min", while 3600 gives "1h" and anything under 60 gives an empty
            // string.
            long secondTime = Long.parseLong(needTime);
            long hour = (secondTime / 60 / 60);
            long min = (secondTime / 60) % 60;

            if (hour > 0) {
                timeStr += hour + "h";
            }

            if (min > 0) {
                timeStr += min + "min";
            }
        } catch (Exception e) {
            // A non-numeric needTime makes parseLong throw; the error is only logged and the empty
            // string is returned.
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * The lifecycle overrides below only report each callback to the NBS agent, and the restart
     * hooks bracket super.onRestart with begin and end events.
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
