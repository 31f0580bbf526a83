/*
 * Binds a row that holds a horizontal RecyclerView of destination products, each bound by
 * LineItemHolder2, and opens a product detail route when an item is clicked. Every bind creates a
 * new layout manager and adapter over item.desListData, replacing the previous ones.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.TourDesDetailRecycleListBean;

/**
 * 目的地主推产品列表
 */
public class ProductListHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<TourDesDetailRecycleListBean> {

    /**
     * Holds the adapter created by the latest bind.
     */
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;

    public ProductListHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final TourDesDetailRecycleListBean item) {
        RecyclerView recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        LinearLayoutManager layoutManger = new LinearLayoutManager(getContext());
        layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManger);
        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_destination_product_item_layout,
            LineItemHolder2.class, item.desListData);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter adapter, View view, Object t, int position) {
                // position indexes item.desListData, the same list the adapter shows, to get the
                // line guid; the route uses visitType 5 and productType 2.
                NativeRouter.open("native://tour/?act=detail&visitType=5&id=" + item.desListData.get(position).getLineGuid() + "&productType=2", getContext());
            }
        });
    }
}
