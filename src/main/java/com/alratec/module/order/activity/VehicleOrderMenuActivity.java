/*
 * Loads vehicle order menu entries through OrderApi.getBusOrderMenu and lists them in a vertical
 * RecyclerView, and tapping an entry routes to its url with the menu name appended. onCreate shows
 * the loading view before the request. A success with records appends them to menus, the list the
 * adapter was built on, then notifies the adapter and dismisses loading. An empty result or a
 * failure shows an EmptyView, and its refresh click shows loading again and repeats the request.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.OrderMenuViewHolder;
import com.alratec.module.order.bean.OrderMenuBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆订单菜单页
 */
@NBSInstrumented
public class VehicleOrderMenuActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    /**
     * This list is the adapter's own backing list, so records appended by the callback appear once
     * notifyDataSetChanged runs.
     */
    private List<OrderMenuBean> menus = new ArrayList<>();

    private RecyclerView recyclerView;
    private EfficientRecyclerAdapter<OrderMenuBean> adapter;
    private EmptyView promptView;

    // http
    private OrderApi menuRequest = new OrderApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_vehicle_menu_center_activity);
        setSecondToolbar("车辆订单");

        showLoadingView();
        initViews();
        loadMenus();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // The refresh click repeats the same steps as onCreate: show loading, then request again.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadMenus();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 初始化recycleView
        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerView);

        // The adapter binds each OrderMenuBean from menus into order_menu_item through
        // OrderMenuViewHolder.
        adapter = new EfficientRecyclerAdapter<OrderMenuBean>(R.layout.order_menu_item, OrderMenuViewHolder.class,
                menus);

        //set adapter
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                openMenuUrl(adapter, view, (OrderMenuBean) item, position);
            }

            public void openMenuUrl(EfficientAdapter adapter, View view, OrderMenuBean item, int position) {
                // Entries with an empty url do nothing on tap. Otherwise "&menuName=" is appended
                // directly, e.g. url "page?id=1" with menuName "A" opens "page?id=1&menuName=A",
                // so the url is expected to already carry a query string.
                if (!TextUtils.isEmpty(item.url)) {
                    NativeRouter.open(item.url + "&menuName=" + item.menuName, getContext());
                }
            }
        });
    }

    private void loadMenus() {
        menuRequest.getBusOrderMenu(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast expects the menu request to deliver RecordsData of OrderMenuBean.
                showMenus((RecordsData<OrderMenuBean>) data);
            }

            public void showMenus(RecordsData<OrderMenuBean> data) {
                // Records are appended, not replacing earlier contents of menus.
                if (EmptyUtils.isNotEmpty(data.records)) {
                    menus.addAll(data.getRecords());
                    adapter.notifyDataSetChanged();

                    dismissLoadingView();
                } else {
                    // An empty record list is shown as the NO_DATA prompt, and the refresh button
                    // in the EmptyView retries.
                    promptView.setPrompt(ERROR.NO_DATA.value());
                    showEmptyView(promptView);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // The failure message is shown in the EmptyView, and its refresh click runs
                // loadMenus again.
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
            }

            // Nothing happens here; loading is ended in the success and failure paths instead.
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * This and the following lifecycle overrides only forward events to the NBS instrumentation
     * around the super call.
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
