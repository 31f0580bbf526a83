/*
 * Header row for the travel fee section: it ignores the bound item and always sets the title to
 * the fixed label "旅游费".
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;

/**
 * 旅游费
 */

public class TravelFeeHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public TravelFeeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        setText(R.id.title_text, "旅游费");
    }
}
