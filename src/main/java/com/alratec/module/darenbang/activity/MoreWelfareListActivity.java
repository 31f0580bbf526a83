/*
 * Shows a single list of additional welfare entries, and the toolbar links to the welfare the user
 * has already published. onCreate sets up the toolbar, shows the loading view and issues one
 * request through DarenApi. The response goes to the base class's PageCallback, and the adapter
 * renders the base class's page items list. Load-more is switched off in initRecyclerView, and the
 * base-class loadData hook is left empty. The other lifecycle overrides only notify the tracing
 * agent before calling the superclass.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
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
import com.alratec.module.darenbang.bean.MoreWelfareBean;
import com.alratec.module.darenbang.holder.MoreWelfareViewHolder;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.view.CommonToolbar;

@NBSInstrumented
public class MoreWelfareListActivity extends BaseListActivity<MoreWelfareBean> {

    @Override
    protected void initRecyclerView() {

        // Uses the refresh view's inner RecyclerView as the vertical list.
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), false);
        // Turns off load-more on the refresh view; loadMoreData below would in any case repeat the
        // same first-page request.
        getRefreshView().setLoadingMoreEnabled(false);

    }
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing and exitMethod bracket the toolbar setup and the first request.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Any click on the toolbar's title item opens BangzhuPublishedFuliActivity, because the
        // type argument of the click is not checked.
        setSecondToolbar("更多福利", "已发布福利")
		.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int type) {
                startActivity(new Intent(MoreWelfareListActivity.this, BangzhuPublishedFuliActivity.class));
            }
        });
        // The loading view goes up before the request is issued, so the empty list is not shown
        // while it runs.
        showLoadingView();
        prepare();
        loadList();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bang_more_welfare_list_activity;
    }

    private void prepare() {
    }

    /**
     * Created at field initialization, so it already exists when onCreate calls loadList.
     */
    private DarenApi api = new DarenApi();

    @Override
    protected void loadMoreData(int page) {
        // Ignores the page argument and repeats the page-1 request.
        loadList();
    }

    private void loadList() {
        // TAG identifies the request, and the callback is built with page 1 on every call.
        api.getMoreWelfareList(TAG, new PageCallback(1));
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<MoreWelfareBean> createAdapter() {
        // The adapter is built over getPageInfo().items, the same list the base class fills.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.bang_more_welfare_item, MoreWelfareViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<MoreWelfareBean> efficientAdapter, View view, MoreWelfareBean item, int position) {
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
        // The restart hooks wrap the superclass call, so its work falls between them.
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
