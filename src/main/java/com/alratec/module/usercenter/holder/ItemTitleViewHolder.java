/*
 * Shows an item's item_name in the title view; it accepts any ItemData, so the adapter can use it
 * for plain heading rows of any kind.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ItemTitleViewHolder extends EfficientViewHolder<ItemData> {

    public ItemTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

        setText(R.id.title, data.item_name);

    }
}
