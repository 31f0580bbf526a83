package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderMenuBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Menu row showing only the menu name.
 */
public class OrderMenuViewHolder extends a_2<OrderMenuBean> {

    public OrderMenuViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, OrderMenuBean bean) {
        a(R.id.title_text, bean.menuName);
    }
}
