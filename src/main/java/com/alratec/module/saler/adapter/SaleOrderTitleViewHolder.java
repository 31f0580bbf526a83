/*
 * Renders a section title row from an ItemData. When the item is a SaleOrderSkTitleBean, the row
 * also shows an order-source selector whose taps are broadcast on the default EventBus.
 */
package com.alratec.module.saler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.saler.R;
import com.alratec.module.saler.bean.OrderSouceEvent;
import com.alratec.module.saler.bean.SaleOrderSkTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SaleOrderTitleViewHolder extends EfficientViewHolder<ItemData> {
    public SaleOrderTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData obj) {
        // Only this subclass carries a separate title and an order source.
        if (obj instanceof SaleOrderSkTitleBean) {
            final SaleOrderSkTitleBean item = (SaleOrderSkTitleBean)obj;
            setText(R.id.title, item.title);
            setVisibility(R.id.order_source_layout, View.VISIBLE);
            setText(R.id.order_source, item.orderSource);

            final TextView orderSourceView = findViewByIdEfficient(R.id.order_source);
            findViewByIdEfficient(R.id.order_source_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries the order-source TextView itself as parent, so a
                    // subscriber receives that exact view along with the tap.
                    OrderSouceEvent event = new OrderSouceEvent();
                    event.parent = orderSourceView;

                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });
        } else {
            // Plain ItemData rows show item_name and hide the whole source layout, so a recycled
            // title row drops any earlier selector.
            setText(R.id.title, obj.item_name);
            setVisibility(R.id.order_source_layout, View.GONE);
        }

    }
}
