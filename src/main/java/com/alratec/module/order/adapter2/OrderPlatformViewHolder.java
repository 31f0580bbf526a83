package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderHandleBoardItem;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Share-platform cell: an icon from a drawable resource id and a title.
 */
public class OrderPlatformViewHolder extends a_2<OrderHandleBoardItem> {

    public OrderPlatformViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, OrderHandleBoardItem item) {

        ((ImageView) b(R.id.platform_icon)).setImageResource(item.drawableId);
        a(R.id.platform_name, item.title);
    }

}
