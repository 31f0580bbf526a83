/*
 * Customer-service choice screen with up to four rows: a web entry and a phone entry for line
 * service, and the same pair for air-ticket service. Six intent extras are read once in onCreate
 * into fields, and the click listeners read those fields later. Each row is made visible and wired
 * only when its extras are non-empty. Web rows open an in-app page through NativeRouter, and phone
 * rows hand the stored number to the dialer. A divider between the two groups is shown only when
 * both groups have something to show.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;

import java.util.HashMap;

/**
 * 客服咨询选择页面
 */
@NBSInstrumented
public class CustomerServiceSelectActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    /**
     * These fields are assigned once in onCreate before any listener is attached. The anonymous
     * listeners read them at click time, not at setup time.
     */
    private String lineUrl, lineName, linePhone, airTicketUrl, airTicketName, airTicketPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.tour_customer_service_select_activity);

        lineUrl = getStringExtra("lineUrl");
        airTicketUrl = getStringExtra("airTicketUrl");
        lineName = getStringExtra("lineName");
        linePhone = getStringExtra("linePhone");
        airTicketName = getStringExtra("airTicketName");
        airTicketPhone = getStringExtra("airTicketPhone");

        // This branch only ever sets the row VISIBLE. With an empty URL nothing here touches the
        // row, so it keeps whatever visibility the layout declares.
        if (!TextUtils.isEmpty(lineUrl)) { //路线客服
            setVisibility(R.id.line_layout, View.VISIBLE);
            findViewById(R.id.line_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // isDoubleClick drops a rapid repeat tap so one press opens a single page; the
                    // time window is defined in CommonUtils.
                    if (!CommonUtils.isDoubleClick()) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("act", "html5");
                        param.put("url", lineUrl);
                        NativeRouter.open("native://web/?" + CommonUtils.buildQueryString(param), getContext());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (!TextUtils.isEmpty(airTicketUrl)) { // 机票客服
            setVisibility(R.id.airticket_layout, View.VISIBLE);
            findViewById(R.id.airticket_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!CommonUtils.isDoubleClick()) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("act", "html5");
                        param.put("url", airTicketUrl);
                        // This is the same route shape as the line row, carrying airTicketUrl
                        // instead.
                        NativeRouter.open("native://web/?" + CommonUtils.buildQueryString(param), getContext());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // The phone row appears when either the name or the number is non-empty. A row can
        // therefore show a name with an empty number, and a tap then passes that empty value to
        // dial.
        if (!TextUtils.isEmpty(lineName) || !TextUtils.isEmpty(linePhone)) { //路线客服
            setVisibility(R.id.line_jd_layout, View.VISIBLE);
            setText(R.id.line_name_text, lineName);
            setText(R.id.line_phone_text, linePhone);
            findViewById(R.id.line_jd_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!CommonUtils.isDoubleClick()) {
                        // Any exception from dialing is printed and swallowed, so a failed tap
                        // leaves the screen unchanged.
                        try {
                            //拨打电话
                            PhoneUtils.dial(getContext(), linePhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // This uses the same either-field rule as the line phone row, applied to the air-ticket
        // name and number.
        if (!TextUtils.isEmpty(airTicketName) || !TextUtils.isEmpty(airTicketPhone)) { //机票客服
            setVisibility(R.id.airticket_jd_layout, View.VISIBLE);
            setText(R.id.airticket_name_text, airTicketName);
            setText(R.id.airticket_phone_text, airTicketPhone);
            findViewById(R.id.airticket_jd_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!CommonUtils.isDoubleClick()) {
                        try {
                            //拨打电话
                            PhoneUtils.dial(getContext(), airTicketPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // The divider is hidden when either group has all three of its extras empty. It is visible
        // only when both groups have at least one. For example, with lineUrl set and all
        // air-ticket extras empty, the second clause is true and the divider is GONE.
        if ((TextUtils.isEmpty(lineUrl) && TextUtils.isEmpty(lineName) && TextUtils.isEmpty(linePhone))
                || (TextUtils.isEmpty(airTicketUrl) && TextUtils.isEmpty(airTicketName) && TextUtils.isEmpty(airTicketPhone))) {
            setVisibility(R.id.airticket_line, View.GONE);  // 中间分割线
        } else {
            setVisibility(R.id.airticket_line, View.VISIBLE);  // 中间分割线
        }

        findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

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
