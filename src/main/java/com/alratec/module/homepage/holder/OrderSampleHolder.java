/*
 * Fills an order card with fixed text and ignores the bound item, so every row using this holder
 * looks the same.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class OrderSampleHolder extends EfficientViewHolder<ItemData> {

    public OrderSampleHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData dataItem) {

        setText(R.id.title_text, "昆明大理丽江双飞6日游玩");
        setText(R.id.time_text, "出发日期：");
        // Full-width spaces pad this two-character label to line up with the four-character ones.
        setText(R.id.person_count_text, "人　　数：");
        setText(R.id.order_id_text, "订  单  号：");
        setText(R.id.price_text, "7500");
    }
}
