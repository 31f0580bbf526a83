/*
 * Binds a homepage row of destination themes: the row's item is cast to DestinationThemeData and
 * its list is shown in a horizontal RecyclerView whose cells are drawn by
 * DestinationThemeItemHolder. Tapping a cell calls openThemeTrip, which puts the theme's name and
 * code, with a fixed product type and line type, into a map and opens the tour route through
 * NativeRouter.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.DestinationThemeBean;
import com.alratec.module.homepage.bean.DestinationThemeData;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

public class DestinationThemeHolder extends EfficientViewHolder<ItemData> {

    public DestinationThemeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // The cast assumes this holder is only bound to DestinationThemeData; any other ItemData
        // throws ClassCastException.
        final DestinationThemeData data = (DestinationThemeData) item;

        RecyclerView recyclerView = findViewByIdEfficient(R.id.recyclerview);
        // A new layout manager and, below, a new adapter are set on every bind, so a recycled
        // holder shows only the current row's list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if(EmptyUtils.isNotEmpty(data.list)) {
            EfficientRecyclerAdapter adapter = new EfficientRecyclerAdapter(R.layout.home_destination_theme_trip_item, DestinationThemeItemHolder.class, data.list);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<DestinationThemeBean>() {
                @Override
                public void onItemClick(EfficientAdapter<DestinationThemeBean> holder, View view, DestinationThemeBean uiBean, int position) {
                    openThemeTrip(holder, view, uiBean, position);
                }
            });
        } else {
            // Clearing the adapter for an empty list keeps a recycled holder from still showing an
            // earlier row's themes.
            recyclerView.setAdapter(null);
        }
    }

    private void openThemeTrip(EfficientAdapter<DestinationThemeBean> holder, View view, DestinationThemeBean uiBean, int i) {
        // The map is passed to CommonUtils.buildQueryString, and its output is appended to the
        // route after the act and title parameters. productType is fixed at 2 and lineType comes
        // from DestinationType.DEST.
        HashMap<String, String> paramsBean = new HashMap<>();
        paramsBean.put("title", uiBean.specialName);
        paramsBean.put("productType", "2");
        paramsBean.put("lineType", DestinationType.DEST.value());
        paramsBean.put("themeCode", uiBean.code);

        NativeRouter.open("native://tour/?act=index&title=" + "" + "&" + CommonUtils.buildQueryString(paramsBean), getContext());
    }

}
