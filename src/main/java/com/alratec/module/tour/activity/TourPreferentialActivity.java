/*
 * Shows a read-only list of offer tags passed in by the caller. onCreate takes the serializable
 * "tagItems" extra, copies it into tagItems, and then binds that list to a vertical RecyclerView.
 * Each row uses the tour_preferential_item layout and the LineTagHolder holder. A missing or empty
 * extra leaves an empty list, and nothing is loaded from the network.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.LineTagHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠信息界面
 */
@NBSInstrumented
public class TourPreferentialActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    /**
     * The adapter is built on this same list instance, so it must be filled before
     * initRecyclerView runs.
     */
    private List<LineTagBean> tagItems = new ArrayList<>();

    /**
     * Fully qualified so the adapter type needs no import; it is set once in initRecyclerView.
     */
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<LineTagBean> tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //加入计时
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_preferential_info_activity);

        setSecondToolbar("优惠信息");

        //获取intent传过来的list
        ArrayList tagList = (ArrayList) getIntent().getSerializableExtra("tagItems");
        // The raw ArrayList cast is not checked per element, so each entry is expected to be a
        // LineTagBean for the holder to bind. EmptyUtils treats both null and empty as empty.
        if (EmptyUtils.isNotEmpty(tagList)) {
            tagItems.addAll(tagList);
        }

        //初始化recyclerview
        initRecyclerView();

        //退出计时
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化优惠信息列表recycleview
     */
    private void initRecyclerView() {
        //获取recyclerview
        RecyclerView recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);

        //适配recyclerview
        initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.White), false);

        //初始化adapter
        tagAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_preferential_item, LineTagHolder.class, tagItems);
        // The list is never changed after this point, so no later notify call is needed.
        recyclerView.setAdapter(tagAdapter);
    }

    /**
     * These lifecycle overrides only report events to the instrumentation before or around the
     * superclass call.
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
