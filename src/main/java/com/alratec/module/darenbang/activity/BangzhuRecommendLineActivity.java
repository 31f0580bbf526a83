/*
 * Shows a list of recommended lines, choosing the row layout from the user's permission, and opens
 * a line's detail page when a row with a guid is tapped. onCreate shows the loading view and sends
 * one request whose page-1 callback fills the base class's page items, which the adapter shares.
 * Load-more is switched off, so only page 1 is ever requested. The remaining lifecycle overrides
 * report each event to the NBS monitoring agent before or around the base call.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * 邦主特推页
 */
@NBSInstrumented
public class BangzhuRecommendLineActivity extends BaseListActivity<LineBean> {
    public NBSTraceUnit traceUnit;

    /**
     * One API client per screen, used for every request this activity sends.
     */
    private DarenApi api =new DarenApi();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the first request is sent, so the
        // whole setup is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setSecondToolbar("邦主特推产品");

        // The loading view goes up before the request leaves; the page-1 callback is what later
        // replaces it.
        showLoadingView();
        loadLines();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initRecyclerView() {
        // 初始化纵向列表
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), false);
        // 禁用加载更多
        getRefreshView().setLoadingMoreEnabled(false);

    }

    private void loadLines() {

        // Every call asks for the same first page with an empty second argument, so a repeat call
        // refreshes the list rather than extending it.
        api.getBangzhuRecommendLines(TAG, "", new PageCallback(1));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.bang_bangzhu_recommend_line_activity;
    }

    @Override
    protected EfficientRecyclerAdapter<LineBean> createAdapter() {

        // Both adapters wrap the same getPageInfo().items list, so the data is shared and only the
        // row layout and holder differ with permission.
        return UserSession.INSTANCE.checkPermission() ? new EfficientRecyclerAdapter<LineBean>(R.layout.line_daren_item, LineItemHolder.class, getPageInfo().items) : new EfficientRecyclerAdapter<LineBean>(R.layout.line_item, LineHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadMoreData(int page) {
        // 直接重新请求
        loadLines();
    }

    @Override
    protected void loadData(int page) {
        // 因为禁用加载更多，此处不需要处理加载更多
    }

    @Override
    protected void onItemClick2(EfficientAdapter<LineBean> adapter, View itemView, LineBean entity, int position) {
        // 跳转到产品详情页
        if (TextUtils.isEmpty(entity.getLineGuid())) {
            // Without a guid there is no detail route to build, so the tap is ignored.
            return;
        }

        // The line's guid is appended as the id query parameter of the tour detail route.
        NativeRouter.open("native://tour/?act=detail&id=" + entity.getLineGuid(), getContext());

    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // Each lifecycle hook below tells the NBS agent about the event, then lets the base class
        // run.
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
        // The restart begin and end calls wrap super.onRestart so the agent can time it.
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
