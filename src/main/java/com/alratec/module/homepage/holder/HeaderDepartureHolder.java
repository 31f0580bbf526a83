/*
 * Binds a header block of module entries shown as a three-column vertical staggered grid, with
 * each cell drawn by SubMobileModuleHolder2 from the bean's mobileModules. Tapping a cell opens
 * that module's appUrl through NativeRouter.
 */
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
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HeaderDepartureHolder extends EfficientViewHolder<ItemData> {

    /**
     * Filled only by setItems; updateView reads bean.mobileModules instead.
     */
    private List<ItemData> items = new ArrayList<>();

    public HeaderDepartureHolder(View itemView) {
        super(itemView);
    }

    /**
     * Replaces the stored items and notifies the holder's own adapter, which must be an
     * EfficientRecyclerAdapter or the cast throws.
     */
    public void setItems(List<ItemData> items) {
        this.items.clear();
        this.items.addAll(items);
        ((EfficientRecyclerAdapter)getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // The cast assumes only HeaderDepartureBean is bound to this holder.
        final HeaderDepartureBean bean = (HeaderDepartureBean) item;

        RecyclerView recyclerView = findViewByIdEfficient(R.id.recyclerview);
        setupStaggeredManager(recyclerView, 3);

        // A new adapter is built on each bind, so a recycled holder always shows the current
        // bean's modules; the click listener is attached to each new adapter.
        EfficientRecyclerAdapter adapter = new EfficientRecyclerAdapter<>(R.layout.home_place_item, SubMobileModuleHolder2.class, bean.mobileModules);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SubMobileModule>() {
            @Override
            public void onItemClick(EfficientAdapter<SubMobileModule> holder, View view, SubMobileModule uiBean, int position) {
                openModule(holder, view, uiBean, position);
            }

            public void openModule(EfficientAdapter<SubMobileModule> holder, View view, SubMobileModule uiBean, int position) {
                NativeRouter.open(uiBean.appUrl, getContext());
            }
        });

    }

    /**
     * Sets a vertical StaggeredGridLayoutManager with gridSpanCount columns on the list and
     * returns it.
     */
    protected StaggeredGridLayoutManager setupStaggeredManager(RecyclerView recyclerView, int gridSpanCount) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(gridSpanCount, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        return staggeredGridLayoutManager;
    }

}
