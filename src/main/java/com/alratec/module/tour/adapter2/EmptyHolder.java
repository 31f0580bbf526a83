/*
 * Placeholder row whose bind does nothing, so only its inflated layout shows.
 */
package com.alratec.module.tour.adapter2;

import android.view.View;

import com.alratec.module.framework.bean.ItemData;

/**
 * 空 占位
 *
 */
public class EmptyHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {


    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(android.content.Context context, ItemData item) {

    }
}
