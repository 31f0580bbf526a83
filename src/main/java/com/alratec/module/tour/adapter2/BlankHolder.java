/*
 * Binds a spacer row: updateView leaves the inflated layout as it is and reads nothing from the
 * ItemData it is given.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 空白栏
 */

public class BlankHolder extends EfficientViewHolder<ItemData> {

    public BlankHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemBean) {
    }
}
