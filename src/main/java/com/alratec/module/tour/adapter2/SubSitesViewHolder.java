/*
 * Binds the expanded child row for a province: a nested RecyclerView laid out as a three-column
 * grid, with each cell drawn by SubSiteViewHolder from the SubSites item's list.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SubSites;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;

public class SubSitesViewHolder extends EfficientViewHolder<ItemData> {

    public SubSitesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        SubSites subSites = (SubSites) itemData;
        RecyclerView recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        // A null list is replaced with an empty one that is stored back on the item, so the
        // adapter gets a non-null list and the grid shows no cells.
        if (subSites.subsites == null) {
            subSites.subsites = new ArrayList<>();
        }
        // A new layout manager and adapter are set on every bind, so a recycled holder never shows
        // the previous province's cities.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(
                new EfficientRecyclerAdapter<>(R.layout.tour_site_choose_city_item,SubSiteViewHolder.class,subSites.subsites)
        );

        // Turning nested scrolling off leaves scroll gestures over the grid to the outer list.
        recyclerView.setNestedScrollingEnabled(false);
    }
}
