/*
 * Holds a row whose layout needs no data binding: updateView ignores the item and leaves the
 * inflated view as it is.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;

public class EmptyItemHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public EmptyItemHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

    }
}
