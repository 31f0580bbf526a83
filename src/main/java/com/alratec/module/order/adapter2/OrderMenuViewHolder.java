/*
 * Binds an OrderMenuBean row by showing its menuName in the title text; this holder sets no click
 * listener.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderMenuBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class OrderMenuViewHolder extends EfficientViewHolder<OrderMenuBean> {

    public OrderMenuViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, OrderMenuBean bean) {
        setText(R.id.title_text, bean.menuName);
    }
}
