/*
 * A view holder for a spacer row: it shows its layout as inflated and binds nothing from the item.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class EmptyItemHolder extends EfficientViewHolder<ItemData> {

    public EmptyItemHolder(View convertView) {
        super(convertView);
    }

    /**
     * The body is left empty because the row shows no data.
     */
    @Override
    protected void updateView(Context c, ItemData data) {

    }
}
