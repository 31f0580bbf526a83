/*
 * Holder for a spacer row: it binds no data, so the row shows only its inflated layout.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;

/**
 * 空间占位
 */

public class EmptyItemHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public EmptyItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
    }
}
