/*
 * Shows the recommended destinations as one non-paged list on top of BaseListActivity, which
 * supplies the refresh view, page state and callback type. onCreate shows the loading view and
 * requests destinations through DarenApi with a PageCallback for page 1. The adapter binds the
 * base class's page item list with DestinationBinder. Load-more is disabled, and loadMoreData
 * ignores its page argument and repeats the page-1 request.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.HomeRecommendDestinationItemBean;
import com.alratec.module.darenbang.binder.DestinationBinder;
import com.alratec.module.framework.base.BaseListActivity;

@NBSInstrumented
public class BangzhuRecommendDestinationsActivity extends BaseListActivity<HomeRecommendDestinationItemBean> {
    public NBSTraceUnit traceUnit;

    private DarenApi api = new DarenApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // No setContentView call is made here; the layout comes from getLayoutId.
        setSecondToolbar("邦主特推目的地");

        showLoadingView();
        loadDestinations();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.octopus_list_activity;
    }

    @Override
    protected void initRecyclerView() {
        initVerticalRecycleView((RecyclerView)getRefreshView().getRefreshableView(), false);
        // Load-more is disabled, so the list offers no paging gesture.
        getRefreshView().setLoadingMoreEnabled(false);
    }

    private void loadDestinations() {
        // Always page 1: no page counter is kept here, so each call fetches the list from the
        // start.
        api.getRecommendDestinations(TAG, new PageCallback(1));
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<HomeRecommendDestinationItemBean> createAdapter() {
        // The adapter is built over the base class's page item list, so it shows whatever that
        // page state holds.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.bang_daren_home_recommend_destination_item, DestinationBinder.class, getPageInfo().items);
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<HomeRecommendDestinationItemBean> efficientAdapter, View view, HomeRecommendDestinationItemBean itemData, int position) {

    }

    @Override
    protected void loadMoreData(int page) {
        // Ignores page and reissues the page-1 request, so any load-more that reaches here fetches
        // the same first page again.
        loadDestinations();
    }

    @Override
    protected void loadData(int page) {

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
        // The restart end hook runs after super.onRestart, so the traced span covers the framework
        // restart work.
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
