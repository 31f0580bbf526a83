/*
 * Shows the line items browsed by one customer, whose userGuid comes from the launching intent.
 * onCreate reads that id and asks SalerApi.getExpertBrowerList for page 1. The reply goes through
 * a PageCallback for that page number. The callback fills the shared page list that createAdapter
 * binds with the line_item layout and LineHolder. Tapping a row that has a line guid and is not
 * flagged black opens the tour detail screen through NativeRouter.
 */
package com.alratec.module.saler.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.saler.R;
import com.alratec.module.saler.SalerApi;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.HashMap;

/**
 * 最近浏览
 */
@NBSInstrumented
public class SaleCustomerLineHistoryActivity extends BaseListActivity<LineBean> {
    public NBSTraceUnit traceUnit;
    private String userGuid;
    /**
     * Request object for the browse-history call; one instance is kept per screen.
     */
    private SalerApi historyModel = new SalerApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing session opened here is closed by exitMethod at the end of onCreate, so the
        // two calls must stay paired around the setup.
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setSecondToolbar("最近浏览");
        showLoadingView();
        // userGuid must be read before loadPage, because the request sends it as is; an absent
        // extra is passed on unchanged.
        userGuid = getStringExtra("userGuid");
        loadPage(1);

        NBSTraceEngine.exitMethod();
    }

    private void loadPage(int page) {
        // A PageCallback for this page number handles the reply, so every page, first or later,
        // reuses the base class paging logic.
        historyModel.getExpertBrowerList(TAG, userGuid, new PageCallback(page));
    }

    // 创建适配器
    @Override
    protected EfficientRecyclerAdapter<LineBean> createAdapter() {
        // The adapter wraps getPageInfo().items itself, so rows appear as the page callbacks add
        // records to that list.
        return new EfficientRecyclerAdapter<>(R.layout.line_item, LineHolder.class, getPageInfo().items);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initRecyclerView() {
        // 初始化RecyclerView，标准配置
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), false);
        // Pull-to-load-more is switched off on the refresh view, so only the first page is
        // requested from onCreate.
        getRefreshView().setLoadingMoreEnabled(false);
    }

    /**
     * Left empty, so any call to loadData fetches nothing; the first page is requested directly in
     * onCreate instead.
     */
    @Override
    protected void loadData(int page) {
        // nothing to do
    }

    // 加载更多
    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    // 绑定item点击事件
    @Override
    protected void onItemClick2(EfficientAdapter<LineBean> holder, View view, LineBean data, int position) {
        // Rows without a line guid, or flagged black, are ignored, so no detail route is built
        // from an empty id.
        if (!TextUtils.isEmpty(data.getLineGuid()) && !data.isBlack()) {
            HashMap parameters = new HashMap<>();
            parameters.put("id", data.getLineGuid());
            parameters.put("productType", data.productType);
            // The id and productType pairs are turned into a query string and appended after
            // act=detail on the tour route.
            NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(parameters), getContext());
        }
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
