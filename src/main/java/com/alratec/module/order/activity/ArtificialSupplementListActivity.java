/*
 * Displays a fixed list of records handed over in the "data" intent extra, with one
 * ArtificialFillOrderHolder row per ArtificialFillOrderBean. Pull-to-refresh and load-more are
 * both turned off, and the screen makes no requests of its own.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.ArtificialFillOrderHolder;
import com.alratec.module.order.bean.ArtificialFillOrderBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;

public class ArtificialSupplementListActivity extends BaseActivity {
    /**
     * The activity owns this list and hands it to the adapter in initList, so it must be filled
     * before initList runs.
     */
    private ArrayList<ArtificialFillOrderBean> fillOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.octopus_list_activity);
        setSecondToolbar("订单补单");

        ArrayList<ArtificialFillOrderBean> data = (ArrayList<ArtificialFillOrderBean>) getIntent().getSerializableExtra("data");
        // A null or empty extra leaves the list empty, and the screen shows no rows.
        if (EmptyUtils.isNotEmpty(data)) {
            fillOrders.clear();
            fillOrders.addAll(data);
        }
        initList();
    }

    private void initList() {
        PullToRefreshRecyclerView refreshview = (PullToRefreshRecyclerView) findViewById(R.id.refreshview);
        // DISABLED mode turns off pull gestures, and load-more is switched off on the inner
        // LoadMoreRecyclerView, so the list stays static.
        refreshview.setMode(PullToRefreshBase.Mode.DISABLED);
        LoadMoreRecyclerView recyclerView = (LoadMoreRecyclerView) refreshview.getRefreshableView();
        recyclerView.setLoadingMoreEnabled(false);
        initVerticalRecycleView((RecyclerView) refreshview.getRefreshableView(), false);

        EfficientRecyclerAdapter adapter = new EfficientRecyclerAdapter<>(R.layout.order_artificial_supplement_item, ArtificialFillOrderHolder.class, fillOrders);
        refreshview.setAdapter(adapter);
    }
}
