/*
 * Binds a content row by writing the item's item_name into content_text, with the placeholder "暂无"
 * shown instead when the name is null or empty.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ItemContentHolder extends EfficientViewHolder<ItemData> {

    public ItemContentHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ItemData itemData) {
        setText(R.id.content_text, !TextUtils.isEmpty(itemData.item_name) ? itemData.item_name : "暂无");
    }


}
