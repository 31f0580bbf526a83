/*
 * Shows a supplier floor section as a horizontal list. The bound data's floorList is copied into a
 * list owned by this holder and shown through an EfficientRecyclerAdapter that binds each LineBean
 * with LineItemHolder.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierFloorTemplateData;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商楼层板块ViewHolder
 */
public class SupplierFloorViewHolder extends EfficientViewHolder<ItemData> {
    // 列表
    private List<LineBean> floorLines = new ArrayList<>();
    // RecyclerView
    private RecyclerView floorRecyclerView;
    // 列表Adapter
    private EfficientRecyclerAdapter floorAdapter;


    public SupplierFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        // The bound ItemData must be a SupplierFloorTemplateData, and its floorList must be
        // non-null, because ArrayList.addAll(null) throws NullPointerException.
        SupplierFloorTemplateData dataBean = (SupplierFloorTemplateData)data;
        // 先清空
        floorLines.clear();
        // 添加列表
        floorLines.addAll(dataBean.floorList);
        // recyclerview
        floorRecyclerView = findViewByIdEfficient(R.id.recyclerview);
        // LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A new layout manager and a new adapter are built on each bind, and both read the same
        // floorLines list that was just cleared and refilled.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        floorRecyclerView.setLayoutManager(layoutManager);

        floorAdapter = new EfficientRecyclerAdapter(R.layout.tour_supplier_base_template_layout2, LineItemHolder.class, floorLines);
        floorRecyclerView.setAdapter(floorAdapter);
    }
}
