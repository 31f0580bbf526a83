/*
 * Shows the anchored customer record for the userGuid passed in the launch intent as a one-row
 * pull-to-refresh list. onCreate shows a loading view, builds the list and starts the first
 * request. Pulling down and tapping retry on the error view both repeat that same request. A
 * success replaces the list contents with the single returned model, and a failure shows the error
 * message in the empty view.
 */
package com.alratec.module.saler.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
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
import com.alratec.module.saler.R;
import com.alratec.module.saler.SalerApi;
import com.alratec.module.saler.adapter.AnchoredCustomerViewHolder;
import com.alratec.module.saler.bean.AnchoredCustomerModel;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂靠账号详情
 */
@NBSInstrumented
public class SaleGkAccountActivity extends BaseActivity {

    public NBSTraceUnit nbsTraceUnit;

    /**
     * One API client per activity; each request is sent with this activity's TAG.
     */
    private SalerApi loader = new SalerApi();

    private String userGuid;

    private EmptyView promptView;
    private PullToRefreshRecyclerView refreshView;
    private EfficientRecyclerAdapter adapter;

    /**
     * The adapter is built on this list, so it is changed in place and never reassigned; the shown
     * code keeps at most one model in it.
     */
    private List<AnchoredCustomerModel> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.octopus_list_activity);
        setSecondToolbar("挂靠账号");
        // The loading view stays up until the first request succeeds or fails.
        showLoadingView();

        userGuid = getStringExtra("userGuid");

        initViews();
        loadAccounts();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Retry shows the loading view again before reloading, because a failure had replaced it
        // with this empty view.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showLoadingView();
                loadAccounts();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        refreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.refreshview);
        initVerticalRecycleView((RecyclerView) refreshView.getRefreshableView(), false);
        adapter = new EfficientRecyclerAdapter<>(R.layout.sale_gk_account_item, AnchoredCustomerViewHolder.class, accounts);
        refreshView.setAdapter(adapter);
        // Only one record is ever listed, so paging is off and only pull-down refresh applies.
        refreshView.setLoadingMoreEnabled(false);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<LoadMoreRecyclerView> view) {
                loadAccounts();
            }
        });
    }

    private void loadAccounts() {
        loader.getAnchoredCustomer(TAG, userGuid, new RequestCallback<AnchoredCustomerModel>() {
            @Override
            public void onSuccess(AnchoredCustomerModel model) {
                // Clearing first keeps the list at a single row across repeated refreshes.
                accounts.clear();
                accounts.add(model);
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure any earlier row stays in the list, and the empty view shows the
                // error's message.
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator once the request has ended.
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * The lifecycle overrides below only report each stage to the tracing instrumentation around
     * the superclass call.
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
