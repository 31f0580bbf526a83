/*
 * Holds a row that shows nothing: updateView ignores its item, so nothing in the view is changed
 * on bind.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class EmptyHolder2 extends EfficientViewHolder<ItemData> {

    public EmptyHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
    }

}
