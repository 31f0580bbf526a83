/*
 * An empty-state row whose layout needs no data, so binding does nothing.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 空布局
 */
public class EmptyViewHolder2 extends EfficientViewHolder<ItemData> {
    public EmptyViewHolder2(View view) {
        super(view);
    }

    /**
     * No item field is read, so any ItemData, even a bare placeholder, can be bound here.
     */
    @Override
    protected void updateView(Context context, ItemData item) {
    }
}
