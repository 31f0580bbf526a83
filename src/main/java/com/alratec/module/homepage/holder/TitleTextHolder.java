/*
 * Writes the bound item's item_name into the title text view; no type check is made, so any
 * ItemData subtype binds.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;

public class TitleTextHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public TitleTextHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        setText(R.id.title_text, data.item_name);
    }
}
