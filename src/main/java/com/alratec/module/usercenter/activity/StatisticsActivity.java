/*
 * Hosts one statistics fragment. onCreate reads seven string extras and picks a toolbar title from
 * totalItemType. It then passes every extra to StatisticsFragment.newInstance and adds the
 * fragment to the container. The other lifecycle overrides only report activity events to the
 * performance-monitoring library before or around the superclass call, and onCreate is bracketed
 * by startTracing and exitMethod so its whole setup is timed.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;

/**
 * 数据统计
 */
@NBSInstrumented
public class StatisticsActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    /**
     * These are copied from the launching intent in onCreate and then forwarded to the fragment;
     * the activity itself only reads totalItemType.
     */
    private String productType;
    private String totalItemType;
    private String systemType;
    private String lineType;
    private String numType;
    private String totalItemTypeName;
    private String userGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.octopus_fragment);

        productType = getStringExtra("productType");
        totalItemType = getStringExtra("totalItemType");
        systemType = getStringExtra("systemType");
        lineType = getStringExtra("lineType");
        numType = getStringExtra("numType");
        totalItemTypeName = getStringExtra("totalItemTypeName");
        userGuid = getStringExtra("userGuid");

        // TextUtils.equals is null-safe, so a missing totalItemType falls through to the generic
        // title; for example "RevenueAccumulative" selects the revenue title, while an unlisted
        // value such as "Foo" gets the default.
        if (TextUtils.equals(totalItemType, "OrderAccumulative")) {
            setSecondToolbar("订单统计");
        } else if (TextUtils.equals(totalItemType, "ServiceAccumulative")) {
            setSecondToolbar("服务统计");
        } else if (TextUtils.equals(totalItemType, "RevenueAccumulative")) {
            setSecondToolbar("营收统计");
        } else if (TextUtils.equals(totalItemType, "VisitAccumulative")) {
            setSecondToolbar("访问量统计");
        } else {
            setSecondToolbar("数据统计");
        }
        // The argument order must match newInstance's parameters; totalItemTypeName comes third,
        // before systemType.
        StatisticsFragment fragment = StatisticsFragment.newInstance(productType, totalItemType, totalItemTypeName,systemType,lineType,numType,userGuid);
        // On recreation the fragment manager restores the fragment added earlier, so a fragment is
        // only added on a fresh start and the instance built above goes unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment, TAG).commit();
        }
        // This closes the trace opened at the top of onCreate, so it has to stay the last
        // statement for the span to cover all the setup.
        NBSTraceEngine.exitMethod();
    }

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
        // The begin and end calls wrap super.onRestart so the restart work is measured between
        // them.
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
