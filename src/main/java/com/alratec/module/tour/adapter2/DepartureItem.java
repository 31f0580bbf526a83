/*
 * Binds one departure row by casting the generic ItemData to LineProductType and showing its name
 * in the title text view.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.LineProductType;

public class DepartureItem extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public DepartureItem(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        // The cast needs the adapter to supply LineProductType instances for this row type; any
        // other ItemData subtype throws ClassCastException.
        LineProductType lineProductType = (LineProductType)data;
        setText(R.id.title_text, lineProductType.name);
    }
}
