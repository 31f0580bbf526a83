package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.HeaderDepartureBean;
import com.alratec.module.homepage.bean.SubMobileModule;
import com.skocken.efficientadapter.lib.a.b_2;
import com.skocken.efficientadapter.lib.a.d;
import com.skocken.efficientadapter.lib.c.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column staggered grid of departure modules, which lets cells of different heights pack
 * together.
 */
public class HeaderDepartureHolder extends a_2<ItemData> {

    private List<ItemData> items = new ArrayList<>();

    public HeaderDepartureHolder(View itemView) {
        super(itemView);
    }

    /**
     * Same cast as HeaderModulesHolder.setItems; items is not read when binding.
     */
    public void setItems(List<ItemData> items) {
        this.items.clear();
        this.items.addAll(items);
        ((d)b()).notifyDataSetChanged();
    }

    @Override
    protected void a(Context context, ItemData item) {
        final HeaderDepartureBean bean = (HeaderDepartureBean) item;

        RecyclerView recyclerView = b(R.id.recyclerview);
        // Unlike the module grid, here the span count argument is used.
        setupStaggeredManager(recyclerView, 3);

        // A new adapter is created on every bind, and a click routes to the module's appUrl.
        d adapter = new d<>(R.layout.home_place_item, SubMobileModuleHolder2.class, bean.mobileModules);
        recyclerView.setAdapter(adapter);
        adapter.a(new b_2.a_2<SubMobileModule>() {
            @Override
            public void onItemClick(b_2<SubMobileModule> holder, View view, SubMobileModule uiBean, int position) {
                openModule(holder, view, uiBean, position);
            }

            public void openModule(b_2<SubMobileModule> holder, View view, SubMobileModule uiBean, int position) {
                NativeRouter.open(uiBean.appUrl, f());
            }
        });

    }

    protected StaggeredGridLayoutManager setupStaggeredManager(RecyclerView recyclerView, int gridSpanCount) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(gridSpanCount, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        return staggeredGridLayoutManager;
    }

}
