/*
 * Lets the user pick up to maxSelectCount featured content entries from a list fetched through
 * StoreRepository, then saves the picks back. onCreate builds the list and calls loadData, which
 * fills manageBeans, counts entries the server already marks isSelected, and only then puts a save
 * action on the toolbar. Each tap flips a bean's isSelected flag in place and moves selectedCount
 * with it, so the cap check depends on the count matching the flags. saveSelection reads those
 * flags to build the request and leaves the screen once the server confirms.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.base.AdapterWrapper;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.pulltorefresh.PullToRefreshRecycleView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.StoreRepository;
import com.alratec.module.usercenter.bean.StoreContentLineBean;
import com.alratec.module.usercenter.bean.StoreContentManageBean;
import com.alratec.module.usercenter.holder.StoreContentManageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 精选内容管理Activity
 */

public class StoreContentManageActivity extends BaseActivity {
    private PullToRefreshRecycleView pullToRefreshView;
    private RecyclerView recyclerView;
    private AdapterWrapper adapter;
    private EmptyView emptyView;
    /**
     * Serves both the load and the save request; each request is tagged with the activity's TAG.
     */
    private StoreRepository dataManager = new StoreRepository();

    /**
     * The adapter is built on this same list, so any change to it must be followed by a notify
     * call before it shows.
     */
    private List<StoreContentManageBean> manageBeans = new ArrayList<>();

    /**
     * Number of beans whose isSelected is true; loadData raises it and item taps move it up or
     * down.
     */
    private int selectedCount = 0;

    private int maxSelectCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_store_content_manage_activity);
        // The empty right title means there is no save action until loadData succeeds.
        setSecondToolbar("精选内容管理", "");
        initViews();
        loadData();
    }

    private void initViews() {
        // With maxSelectCount 5 the label reads "/5（最多不超过5个）" and sits beside the running count in
        // select_num.
        setText(R.id.no_more_num, "/" + maxSelectCount + "（最多不超过" + maxSelectCount + "个）");

        pullToRefreshView = (PullToRefreshRecycleView) findViewById(R.id.pulltorefreshview);
        // Pulling is disabled, so the list loads only from onCreate and from the empty view's
        // retry.
        pullToRefreshView.setPullToRefreshEnabled(false);
        pullToRefreshView.setEmptyView(R.layout.common_empty);

        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.SecondBackgroud), false);
        // AdapterWrapper adds footer state around the item adapter, which draws manageBeans
        // directly.
        adapter = new AdapterWrapper<>(new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<StoreContentManageBean>(R.layout.usercenter_store_content_manage_item, StoreContentManageHolder.class, manageBeans));
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged redraws the tapped row without the default
        // change animation.
        recyclerView.setItemAnimator(null);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener<StoreContentManageBean>() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View item, StoreContentManageBean bean, int position) {
                // Deselecting is always allowed; selecting is refused at the cap. With 5 selected,
                // tapping an unselected row shows the toast and leaves the count at 5, while
                // tapping a selected row drops it to 4.
                if (bean.isSelected) {
                    bean.isSelected = false;
                    selectedCount--;
                } else {
                    if (selectedCount >= maxSelectCount) {
                        showToast("不能超过" + maxSelectCount + "张");
                        return;
                    }
                    bean.isSelected = true;
                    selectedCount++;
                }
                // Only the tapped row is rebound, since its flag is the only one that changed.
                adapter.notifyItemChanged(position);
                setText(R.id.select_num, "" + selectedCount);
            }
        });

        // The retry button in the error view runs the same load again.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    public void loadData() {
        showLoadingView();
        dataManager.loadContents(TAG, new RequestCallback<RecordsData<StoreContentManageBean>>() {
            @Override
            public void onSuccess(RecordsData<StoreContentManageBean> dataBean) {
                // Records are appended, and only those arriving already selected raise the count.
                // For example, 3 records with 2 preselected add 2 to selectedCount.
                manageBeans.addAll(dataBean.getRecords());
                for (StoreContentManageBean bean : dataBean.getRecords()) {
                    if (bean.isSelected) {
                        selectedCount++;
                    }
                }
                setText(R.id.select_num, "" + selectedCount);

                // The save action is attached only after a successful load, so saveSelection
                // cannot run before there is data.
                setSecondToolbar("精选内容管理", "保存").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View item, int position) {
                        saveSelection();
                    }
                });
                dismissLoadingView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's message goes into the empty view, whose retry button calls
                // loadData.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
                // Both failure and completion reset the load state to FOOTER_NONE; onComplete also
                // refreshes the list after addAll.
                adapter.setFooterState(AdapterWrapper.FOOTER_NONE);
            }

            @Override
            public void onFinish() {
                adapter.setFooterState(AdapterWrapper.FOOTER_NONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void saveSelection() {
        // An empty list sends no request at all.
        if (manageBeans.size() == 0) return;

        // Only the two ids of each selected bean are copied into new line beans. For example, 2
        // selected out of 6 gives an array of length 2; with none selected an empty array is still
        // sent.
        List<StoreContentLineBean> selecteds = new ArrayList<>();
        for (int i = 0; i < manageBeans.size(); i++) {
            StoreContentManageBean bean = manageBeans.get(i);
            if (bean.isSelected) {
                StoreContentLineBean line = new StoreContentLineBean();
                line.lineGuid = bean.lineGuid;
                line.msgLineGuid = bean.msgLineGuid;
                selecteds.add(line);
            }
        }
        StoreContentLineBean[] result = selecteds.toArray(new StoreContentLineBean[selecteds.size()]);
        // The blocking dialog stays up until onFinish closes it, after either outcome.
        showDialog();
        dataManager.saveContents(TAG, result, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean dataBean) {
                showToast("保存成功");
                // The screen closes only on success; on failure it stays open with the selections
                // intact, so the user can save again.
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
