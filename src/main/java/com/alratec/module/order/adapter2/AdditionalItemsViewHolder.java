/*
 * Binds an order-detail row whose only behaviour is a click handler, and the bound data item is
 * never read. On click, a repeated tap is dropped. Otherwise, when the host screen is a
 * DestinationOrderDetailActivity whose order detail has route additions, it opens
 * AddinationalItemsActivity with that order's addition title and additions list.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.AddinationalItemsActivity;
import com.alratec.module.order.activity.DestinationOrderDetailActivity;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class AdditionalItemsViewHolder extends EfficientViewHolder<ItemData> {

    public AdditionalItemsViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context mContext, ItemData data) {

        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A repeated tap returns early, so the exit hook must be called here as well to
                // keep it paired with the enter call above.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Inside any other host activity the click does nothing beyond the instrumentation
                // calls.
                if (getContext() instanceof DestinationOrderDetailActivity) {
                    // Both the order detail and its route additions must be non-empty; otherwise
                    // no screen opens, which avoids showing an empty additions page.
                    if (EmptyUtils.isNotEmpty(((DestinationOrderDetailActivity) getContext()).getOrderDetail())
                            && EmptyUtils.isNotEmpty(((DestinationOrderDetailActivity) getContext()).getOrderDetail().routeAdditions)) {
                        Intent intent = new Intent(getContext(), AddinationalItemsActivity.class);
                        intent.putExtra("title", ((DestinationOrderDetailActivity) getContext()).getOrderDetail().additionTitle);
                        // The additions are passed under the "data" key and the heading under
                        // "title"; AddinationalItemsActivity reads its input from these extras.
                        intent.putExtra("data", ((DestinationOrderDetailActivity) getContext()).getOrderDetail().routeAdditions);
                        ((BaseActivity)getContext()).startActivity(intent);
                    }
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }
}
