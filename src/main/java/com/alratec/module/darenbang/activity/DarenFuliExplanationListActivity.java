/*
 * Loads the order benefit list for the guid passed in the intent and shows it in a RecyclerView.
 * The list is shown after showLoadingView and refilled in place on each load. If the load fails,
 * an empty view shows the error, and its refresh button reloads the list. Tapping an item may
 * first log a statistics event, then opens the benefit detail screen with the tapped bean.
 * Lifecycle overrides report to the NBS agent.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.RouteFuliBean;
import com.alratec.module.darenbang.binder.FuliExplanationItem;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.EmptyView;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利说明列表
 */
@NBSInstrumented
public class DarenFuliExplanationListActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    /**
     * The empty view is built once in initViews and reused for every failed load.
     */
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private EfficientRecyclerAdapter adapter;
    /**
     * The adapter holds this exact list object, so it is only cleared and refilled, never
     * replaced. A new list would not reach the adapter.
     */
    private List<RouteFuliBean> fuliList = new ArrayList<>();
    private DarenApi api = new DarenApi();
    /**
     * Read from the "guid" intent extra in onCreate and sent with every list request, including
     * retries.
     */
    private String guid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_order_fuli_explanation_list_activity);
        setSecondToolbar("下单福利");

        // The guid must be read before loadFuliList, which sends it in the request.
        guid = getStringExtra("guid");
        initViews();
        showLoadingView();
        loadFuliList();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadFuliList();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.refreshview);
        initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.White), false);
        // With the item animator removed, the full-list notifyDataSetChanged redraws the list
        // without change animations.
        recyclerView.setItemAnimator(null);


        adapter = new EfficientRecyclerAdapter<RouteFuliBean>(R.layout.bang_order_fuli_explanation_item, FuliExplanationItem.class, fuliList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RouteFuliBean>() {
            @Override
            public void onItemClick(EfficientAdapter<RouteFuliBean> efficientAdapter, View itemView, RouteFuliBean entity, int position) {
                // The statistics event is logged only when the starting intent carries a non-empty
                // "isLineDetail" extra. The detail screen opens either way.
                if (!TextUtils.isEmpty(getStringExtra("isLineDetail"))) {
                    NativeRouter.open("native://statistics/?act=addWelfareLog&originType=" + 3 + "&welfareGuid=" + entity.guid, getContext());
                }


                // 跳转到福利详情页
                Intent intent = new Intent(getContext(), DarenOrderFuliDetailActivity.class);
                // The whole bean is passed as the "fuliBean" extra, so the detail screen needs no
                // second request.
                intent.putExtra("fuliBean", entity);
                startActivity(intent);
            }
        });
    }

    private void loadFuliList() {

        api.getRouteFuliList(TAG, guid, new RequestCallback<List<RouteFuliBean>>() {

            @Override
            public void onSuccess(List<RouteFuliBean> routeFuliBeen) {

                // Clear then addAll keeps the adapter's list reference. An empty response leaves
                // an empty list, and the loading and empty views are dismissed as for any other
                // success.
                fuliList.clear();
                fuliList.addAll(routeFuliBeen);
                adapter.notifyDataSetChanged();

                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the previous items stay in fuliList. The empty view shows the
                // server's message and offers a retry.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // Each lifecycle hook below tells the NBS agent about the event before or around the base
        // call.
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
