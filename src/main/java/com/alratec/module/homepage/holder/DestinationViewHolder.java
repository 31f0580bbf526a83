/*
 * Binds a destination row by showing the destination name and filling a nested four-column grid
 * with its sub-destinations, each drawn by SubDestinationViewHolder. Items that are not a
 * DestinationBean are ignored, and the row is left as it was.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.DestinationBean;
import com.alratec.module.homepage.bean.SubDestinationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;

public class DestinationViewHolder extends EfficientViewHolder<ItemData> {
    private int position;
    public DestinationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData destinationBean) {
        if (destinationBean instanceof DestinationBean) {
            DestinationBean destination = (DestinationBean) destinationBean;
            setText(R.id.tag_text, destination.desName);
            RecyclerView subDesList = findViewByIdEfficient(R.id.recyclerview);
            subDesList.setFocusableInTouchMode(false);
            position = getAdapterPosition();
            // A null list is replaced with an empty one on the bean itself, so the nested adapter
            // always gets a list and later binds reuse it.
            if (destination.subDestinations == null) {
                destination.subDestinations = new ArrayList<>();
            }
            // A new layout manager and adapter are created on every bind, so the grid matches the
            // current bean; nested scrolling is off so the outer list does the scrolling.
            subDesList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            subDesList.setAdapter(new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<SubDestinationBean>(R.layout.home_subdestination_item, SubDestinationViewHolder.class, destination.subDestinations));
            subDesList.setNestedScrollingEnabled(false);
            destination.isRefresh = false;
        }

    }
}
