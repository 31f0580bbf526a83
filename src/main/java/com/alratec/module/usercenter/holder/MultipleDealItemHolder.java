/*
 * Binds one batch price setting row by writing the item's item_name into the title text.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * One batch price setting.
 */
public class MultipleDealItemHolder extends EfficientViewHolder<ItemData> {

    public MultipleDealItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        setText(R.id.title_text, item.item_name);
    }
}
