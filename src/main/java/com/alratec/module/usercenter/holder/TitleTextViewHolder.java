/*
 * Writes an item's item_name into title_text; it takes any ItemData, so the adapter can use it for
 * simple text title rows.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TitleTextViewHolder extends EfficientViewHolder<ItemData> {


    public TitleTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

        setText(R.id.title_text, data.item_name);
    }
}
