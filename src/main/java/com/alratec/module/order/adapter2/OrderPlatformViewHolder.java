/*
 * Binds an OrderHandleBoardItem as an icon plus title: drawableId is set as the platform_icon
 * image resource and title goes to platform_name.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderHandleBoardItem;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class OrderPlatformViewHolder extends EfficientViewHolder<OrderHandleBoardItem> {

    public OrderPlatformViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, OrderHandleBoardItem item) {

        ((ImageView) findViewByIdEfficient(R.id.platform_icon)).setImageResource(item.drawableId);
        setText(R.id.platform_name, item.title);
    }

}
