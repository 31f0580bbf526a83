/*
 * Binds a section title row: the title view gets a fixed dark background and white text on every
 * bind, then shows the item's item_name.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;

public class TitleHolder2 extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public TitleHolder2(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        TextView textView = findViewByIdEfficient(R.id.title_text);

        // Colors are set in code on each bind, overriding whatever the layout declares.
        textView.setBackgroundColor(Color.parseColor("#26343e"));
        textView.setTextColor(Color.WHITE);

        setText(R.id.title_text, item.item_name);
    }
}
