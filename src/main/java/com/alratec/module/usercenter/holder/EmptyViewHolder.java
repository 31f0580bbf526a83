/*
 * Holder for rows that need only their inflated layout: updateView writes nothing, so the row
 * looks the same for every item.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class EmptyViewHolder extends EfficientViewHolder<ItemData> {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

    }
}
