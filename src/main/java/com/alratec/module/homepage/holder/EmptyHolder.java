/*
 * A view holder that binds nothing: updateView ignores its data, so the item shows only what its
 * layout already holds.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class EmptyHolder extends EfficientViewHolder<ItemData> {

    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
    }
}
