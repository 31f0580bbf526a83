/*
 * Shows the pick-up sites of one group plan as a paged list. onCreate takes the plan's groupGuid
 * from the intent and requests page 1. The base list's refresh and load-more hooks, loadData and
 * loadMoreData, both lead back to loadPage, so every page uses the same request with its own page
 * number. Rows are bound by AssembleAddressViewHolder over the base page info's item list.
 */
package com.alratec.module.homepage.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.AssembleAdderssBean;
import com.alratec.module.homepage.bean.GroupPlanBean;
import com.alratec.module.homepage.holder.AssembleAddressViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * 集合地点: the pick-up places of one group plan (extra "planBean"), page by page.
 */
public class SupplierAssembleAddressActivity extends BaseListActivity<AssembleAdderssBean> {
    private HomepageApi orderApi = new HomepageApi();
    private String groupGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSecondToolbar("集合地点");
        GroupPlanBean planBean = (GroupPlanBean) getIntent().getSerializableExtra("planBean");
        if (EmptyUtils.isNotEmpty(planBean)) {
            // Without the extra, groupGuid stays null, and the page request is still sent with it.
            groupGuid = planBean.groupGuid;
        }
        showLoadingView();
        loadPage(1);
    }

    private void loadPage(int pageNum) {
        // The page number goes to the api as a string (page 2 is sent as "2"), and the
        // PageCallback is built with the same number.
        orderApi.getPickSiteNames(TAG, pageNum + "", groupGuid, new PageCallback(pageNum));
    }

    @Override
    protected EfficientRecyclerAdapter<AssembleAdderssBean> createAdapter() {
        // The adapter is given getPageInfo().items itself, not a copy.
        return new EfficientRecyclerAdapter<AssembleAdderssBean>(R.layout.home_supplier_assemble_address_item,
                AssembleAddressViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int pageNum) {
        loadPage(pageNum);
    }

    @Override
    protected void loadMoreData(int pageNum) {
        loadPage(pageNum);
    }

    @Override
    protected void onItemClick2(EfficientAdapter<AssembleAdderssBean> holder, View view, AssembleAdderssBean data, int position) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
