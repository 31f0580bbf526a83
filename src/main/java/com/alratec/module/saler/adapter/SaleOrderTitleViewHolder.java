package com.alratec.module.saler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.saler.R;
import com.alratec.module.saler.bean.OrderSouceEvent;
import com.alratec.module.saler.bean.SaleOrderSkTitleBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Takes plain ItemData so a single holder can serve both the sourced title and the ordinary
 * section title.
 */
public class SaleOrderTitleViewHolder extends a_2<ItemData> {
    public SaleOrderTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData obj) {
        if (obj instanceof SaleOrderSkTitleBean) {
            final SaleOrderSkTitleBean item = (SaleOrderSkTitleBean)obj;
            a(R.id.title, item.title);
            // Only SaleOrderSkTitleBean shows the source selector. Every other ItemData hides it
            // and shows item_name as the title.
            c(R.id.order_source_layout, View.VISIBLE);
            a(R.id.order_source, item.orderSource);

            final TextView orderSourceView = b(R.id.order_source);
            b(R.id.order_source_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped text view is sent along, so the subscriber knows where to anchor
                    // and which view to update.
                    OrderSouceEvent event = new OrderSouceEvent();
                    event.parent = orderSourceView;

                    org.greenrobot.eventbus.c.a().d(event);
                }
            });
        } else {
            a(R.id.title, obj.item_name);
            c(R.id.order_source_layout, View.GONE);
        }

    }
}
