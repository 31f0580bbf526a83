/*
 * Binds a header grid of function modules: the bean's mobileModules fill a vertical four-column
 * grid whose cells are drawn by SubMobileModuleHolder, which sizes each cell to a quarter of the
 * screen width. Tapping a cell opens the module's appUrl through NativeRouter. setItems refreshes
 * the holder's own adapter and is separate from binding.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.HeaderModulesBean;
import com.alratec.module.homepage.bean.SubMobileModule;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HeaderModulesHolder extends EfficientViewHolder<ItemData> {

    private List<ItemData> items = new ArrayList<>();

    public HeaderModulesHolder(View itemView) {
        super(itemView);
    }

    /**
     * Casts the holder's getAdapter() result to EfficientRecyclerAdapter, so it must be one for this call to
     * work; items is not read by the bind.
     */
    public void setItems(List<ItemData> items) {
        this.items.clear();
        this.items.addAll(items);
        ((EfficientRecyclerAdapter)getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // The cast assumes only HeaderModulesBean is bound to this holder.
        final HeaderModulesBean bean = (HeaderModulesBean) item;

        RecyclerView recyclerView = findViewByIdEfficient(R.id.recyclerview);
        setupGridManager(recyclerView, 4);

        // A fresh adapter on each bind keeps a recycled holder from showing an earlier bean's
        // modules, so the click listener must be attached to each new adapter.
        EfficientRecyclerAdapter adapter = new EfficientRecyclerAdapter<>(R.layout.home_function_item, SubMobileModuleHolder.class, bean.mobileModules);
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
     * Builds a vertical GridLayoutManager with four columns, which matches SubMobileModuleHolder's
     * quarter-width cells, then sets it on the list and returns it.
     */
    protected GridLayoutManager setupGridManager(RecyclerView recyclerView, int gridSpanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        return gridLayoutManager;
    }

}
