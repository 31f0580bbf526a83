/*
 * Binds nothing: updateView is empty, so the row shows its inflated layout unchanged for whatever
 * ItemData the adapter passes.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class EmptyViewHolder3 extends EfficientViewHolder<ItemData> {

    public EmptyViewHolder3(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
    }


}
