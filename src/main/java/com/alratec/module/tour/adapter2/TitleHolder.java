/*
 * Shows a section heading by writing the bound item's item_name into the title_text view; it keeps
 * no state of its own.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TitleHolder extends EfficientViewHolder<ItemData> {
    public TitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        setText(R.id.title_text, data.item_name);
    }
}
