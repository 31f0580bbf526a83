/*
 * Lists the welfare offers already published, grouped into at most two cards. The data comes from
 * one request, which pull-to-refresh and the empty view's retry both repeat. Each response
 * rebuilds the list from scratch: share offers form a group tagged "2" and order offers a group
 * tagged "1". PublishedFuliBinder renders each group. Load-more is turned off, so the whole list
 * always comes from a single request.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.BangzhuPublishFuliItemBean;
import com.alratec.module.darenbang.bean.BangzhuPublishedFuliData;
import com.alratec.module.darenbang.binder.PublishedFuliBinder;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BangzhuPublishedFuliActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;

    private PullToRefreshRecyclerView refreshView;
    /**
     * Each element is a group rather than a single offer, filled in loadPublishedFuli with a type
     * tag and the offers of that type.
     */
    private List<BangzhuPublishFuliItemBean> items = new ArrayList<>();
    private EmptyView emptyView;

    private DarenApi api = new DarenApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_more_welfare_list_activity);
        setSecondToolbar("已发布福利");

        initViews();
        showLoadingView();

        loadPublishedFuli();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Retry shows the full-screen loading view before reloading. Pull-to-refresh calls the
        // same load without it.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showLoadingView();
                loadPublishedFuli();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        refreshView = findViewByIdEfficient(R.id.refreshview);
        initVerticalRecycleView((RecyclerView)refreshView.getRefreshableView(), false);
        // Only refresh is possible; the list never pages.
        refreshView.setLoadingMoreEnabled(false);

        refreshView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                loadPublishedFuli();
            }
        });

        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.bang_published_fuli_item, PublishedFuliBinder.class, items);
        refreshView.setAdapter(adapter);
    }

    private void loadPublishedFuli() {
        api.getPublishedFuli(TAG, new RequestCallback<BangzhuPublishedFuliData>() {
            @Override
            public void onSuccess(BangzhuPublishedFuliData data) {
                // Clearing first makes the list mirror only the latest response. For example, if
                // share offers disappear between loads, the old share group is gone after the
                // refresh.
                items.clear();

                // Empty groups are skipped, so items holds 0, 1 or 2 groups, with the share group
                // always first. For example, no share offers and 3 order offers give one group
                // tagged "1" with 3 entries.
                if (EmptyUtils.isNotEmpty(data.shareWelfares)) {
                    BangzhuPublishFuliItemBean shareFuliBean = new BangzhuPublishFuliItemBean();
                    shareFuliBean.fuliType = "2";
                    shareFuliBean.fuliList.addAll(data.shareWelfares);
                    items.add(shareFuliBean);

                }

                if (EmptyUtils.isNotEmpty(data.orderWelfares)) {
                    BangzhuPublishFuliItemBean orderFuliBean = new BangzhuPublishFuliItemBean();
                    orderFuliBean.fuliType = "1";
                    orderFuliBean.fuliList.addAll(data.orderWelfares);
                    items.add(orderFuliBean);
                }

                adapter.notifyDataSetChanged();

                // The loading and empty views are dismissed even when both groups are empty, which
                // leaves a blank list.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // Shown on any failure, including a failed pull-to-refresh after earlier data had
                // loaded. The empty view's retry then calls the same load.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator. This also runs for the initial and retry
                // loads, where no pull started.
                refreshView.onRefreshComplete();
            }
        });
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
