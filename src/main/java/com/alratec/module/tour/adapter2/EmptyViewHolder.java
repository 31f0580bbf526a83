/*
 * Provides a view holder for ItemData rows that shows nothing; binding leaves the inflated layout
 * exactly as it was.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 空ViewHolder，不显示任何东西
 */
public class EmptyViewHolder extends EfficientViewHolder<ItemData> {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
    }
}
