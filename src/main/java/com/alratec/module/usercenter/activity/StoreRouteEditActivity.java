/*
 * Lets the user choose up to maxSelectCount routes from a list fetched through StoreRepository and
 * saves the chosen route ids. onCreate shows the loading view, builds the list and loads. loadData
 * also runs from the empty view's retry and from the refresh listener. Each successful load clears
 * routeItems and resets selectedCount before counting entries already marked isSelected, so the
 * list and the count are rebuilt from the server response. Taps flip a route's flag and move
 * selectedCount with it, and saveRoutes sends the lineGuid of every flagged route.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.pulltorefresh.PullToRefreshBase;
import com.alratec.module.pulltorefresh.PullToRefreshRecycleView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.StoreRepository;
import com.alratec.module.usercenter.bean.StoreEditRouteItem;
import com.alratec.module.usercenter.holder.StoreRouteEditItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 线路编辑Activity
 */

public class StoreRouteEditActivity extends BaseActivity {
    private PullToRefreshRecycleView pullToRefreshView;
    private RecyclerView recyclerView;
    /**
     * Built on routeItems itself, so the list must be changed before calling notifyDataSetChanged.
     */
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;
    private EmptyView emptyView;
    private StoreRepository dataManager = new StoreRepository();

    private List<StoreEditRouteItem> routeItems = new ArrayList<>();

    /**
     * Number of routes whose isSelected is true; loadData rebuilds it and taps change it by one.
     */
    private int selectedCount = 0;
    private int maxSelectCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_store_edit_route_activity);
        setSecondToolbar("编辑线路", "");
        // The loading view goes up before the request, and onSuccess takes it down only when
        // routes arrive.
        showLoadingView();
        initViews();
        loadData();
    }

    private void initViews() {
        setText(R.id.no_more_num, "/" + maxSelectCount + "（最多不超过" + maxSelectCount + "个）");

        pullToRefreshView = (PullToRefreshRecycleView) findViewById(R.id.pulltorefreshview);
        pullToRefreshView.setPullToRefreshEnabled(false);
        // Retry shows the loading view again because loadData itself does not.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                loadData();
            }
        });
        // Reloads through loadData; its onFinish calls onRefreshComplete to end the refresh
        // indicator.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.SecondBackgroud));
        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<StoreEditRouteItem>(R.layout.usercenter_route_manage_edit_item, StoreRouteEditItemHolder.class, routeItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener<StoreEditRouteItem>() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View item, StoreEditRouteItem bean, int position) {
                // Same toggle rule as the cap check: a selected route can always be cleared, but
                // with 5 already selected a sixth tap only shows the toast.
                if (bean.isSelected) {
                    bean.isSelected = false;
                    selectedCount--;
                } else {
                    if (selectedCount >= maxSelectCount) {
                        showToast("不能超过" + maxSelectCount + "个");
                        return;
                    }
                    bean.isSelected = true;
                    selectedCount++;
                }
                // Only the tapped row is rebound, then the counter label is updated to match.
                adapter.notifyItemChanged(position);
                setText(R.id.select_num, "" + selectedCount);
            }
        });
    }

    private void loadData() {
        dataManager.loadRoutes(TAG, new RequestCallback<RecordsData<StoreEditRouteItem>>() {
            @Override
            public void onSuccess(RecordsData<StoreEditRouteItem> data) {
                // Clearing and zeroing first means a repeated load replaces the list and count
                // instead of adding to them.
                routeItems.clear();
                selectedCount = 0;
                // True when the records are null or empty, in which case the empty view shows
                // "暂无线路" and no save action is added.
                if (!EmptyUtils.isNotEmpty(data.getRecords())) {
                    emptyView.setPrompt("暂无线路");
                    showEmptyView(emptyView);
                } else {
                    routeItems.addAll(data.getRecords());
                    for (StoreEditRouteItem bean : data.getRecords()) {
                        if (bean.isSelected) {
                            selectedCount++;
                        }
                    }
                    setText(R.id.select_num, "" + selectedCount);

                    // The save action appears only once there are routes to choose from.
                    setSecondToolbar("编辑线路", "保存").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                        @Override
                        public void onTitleItemClick(View item, int position) {
                            saveRoutes();
                        }
                    });
                    dismissLoadingView();
                }
                // Runs in both branches, so a list just cleared by an empty response is also
                // redrawn.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
                pullToRefreshView.onRefreshComplete();
            }
        });
    }

    private void saveRoutes() {
        // With no routes loaded, nothing is sent.
        if (routeItems.size() == 0) return;
        // Only lineGuid strings of selected routes are sent; with none selected the request
        // carries an empty array.
        List<String> selectList = new ArrayList<>();
        for (StoreEditRouteItem bean : routeItems) {
            if (bean.isSelected) {
                selectList.add(bean.lineGuid);
            }
        }
        // The dialog blocks input until onFinish dismisses it.
        showDialog();
        dataManager.saveRoutes(TAG, selectList.toArray(new String[selectList.size()]), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean dataBean) {
                showToast("保存成功");
                // The screen is left only after the server confirms; on failure the toast shows
                // the error and the selections are kept.
                viewBack();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

}
