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
import com.skocken.efficientadapter.lib.a.b_2;
import com.skocken.efficientadapter.lib.a.d;
import com.skocken.efficientadapter.lib.c.a_2;

import java.util.HashMap;

/**
 * Horizontal row of theme cards, each click opening the tour index filtered by theme code.
 */
public class DestinationThemeHolder extends a_2<ItemData> {

    public DestinationThemeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData item) {
        final DestinationThemeData data = (DestinationThemeData) item;

        RecyclerView recyclerView = b(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(f(), LinearLayoutManager.HORIZONTAL, false));
        // An empty or null list clears the adapter, so stale cards from an earlier bind are not
        // shown.
        if(EmptyUtils.isNotEmpty(data.list)) {
            d adapter = new d<>(R.layout.home_destination_theme_trip_item, DestinationThemeItemHolder.class, data.list);
            recyclerView.setAdapter(adapter);
            adapter.a(new b_2.a_2<DestinationThemeBean>() {
                @Override
                public void onItemClick(b_2<DestinationThemeBean> holder, View view, DestinationThemeBean uiBean, int position) {
                    openThemeTrip(holder, view, uiBean, position);
                }
            });
        } else {
            recyclerView.setAdapter(null);
        }
    }

    private void openThemeTrip(b_2<DestinationThemeBean> holder, View view, DestinationThemeBean uiBean, int i) {
        HashMap<String, String> paramsBean = new HashMap<>();
        paramsBean.put("title", uiBean.specialName);
        paramsBean.put("productType", "2");
        paramsBean.put("lineType", DestinationType.DEST.value());
        paramsBean.put("themeCode", uiBean.code);

        // The URL carries an empty title parameter and then a second title from the map, so the
        // query holds title twice.
        NativeRouter.open("native://tour/?act=index&title=" + "" + "&" + CommonUtils.buildQueryString(paramsBean), f());
    }

}
