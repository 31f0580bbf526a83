/*
 * Shows top-selling lines or packages in a grid. Each bind builds a fresh grid adapter from the
 * bean's topSellings list, then sets a click listener that opens the tapped entry's detail page
 * through the native router.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter.DepartureTopSellingAdapter;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.TopSellingBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店首页的热销线路或者套餐
 */
public class TopSellingHolder extends EfficientViewHolder<ItemData> {
    private DepartureTopSellingAdapter gridAdapter;

    public TopSellingHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        final TopSellingBean sellingBean = (TopSellingBean) data;

        GridView gridView = findViewByIdEfficient(R.id.gridview);
        // A new adapter is created on every bind, so the grid reflects the current bean rather
        // than one from a recycled bind.
        gridAdapter = new DepartureTopSellingAdapter(context, sellingBean.topSellings);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the grid adapter to return DestinationBean items.
                DestinationBean dest = (DestinationBean) parent.getItemAtPosition(position);
                //跳转到套餐/线路详情
                Map<String, String> params = new HashMap<>();
                params.put("visitType", "3");
                params.put("id", dest.desGuid);
                params.put("productType", dest.productType);
                // The three parameters are encoded by CommonUtils.buildQueryString and appended
                // after act=detail, so the route carries visitType, id and productType.
                String detailUrl = "native://tour/?act=detail&" + CommonUtils.buildQueryString(params);
                NativeRouter.open(detailUrl, getContext());
            }
        });
    }
}
