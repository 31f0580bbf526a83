/*
 * Binds no data: an empty view holder whose updateView does nothing, so the inflated item layout
 * shows exactly as inflated.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class BlankHolder extends EfficientViewHolder<ItemData> {

    public BlankHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData d) {
    }
}
