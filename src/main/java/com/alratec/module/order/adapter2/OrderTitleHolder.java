/*
 * Binds a title row by writing the item's item_name into title_text; this works for any ItemData,
 * with no cast.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;

public class OrderTitleHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public OrderTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        /**
         * 2.获取item中的数据，显示在视图（布局文件）中
         */

        setText(R.id.title_text, itemData.item_name);
    }
}
