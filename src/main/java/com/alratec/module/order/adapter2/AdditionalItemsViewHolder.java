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
import com.skocken.efficientadapter.lib.c.a_2;

public class AdditionalItemsViewHolder extends a_2<ItemData> {

    public AdditionalItemsViewHolder(View view) {
        super(view);
    }

    @Override
    protected void a(final Context mContext, ItemData data) {

        b(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A double click exits early and still closes the instrumentation event.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The click does nothing unless the host is a DestinationOrderDetailActivity whose
                // order detail and routeAdditions are both non-empty.
                if (f() instanceof DestinationOrderDetailActivity) {
                    if (EmptyUtils.isNotEmpty(((DestinationOrderDetailActivity) f()).getOrderDetail())
                            && EmptyUtils.isNotEmpty(((DestinationOrderDetailActivity) f()).getOrderDetail().routeAdditions)) {
                        Intent intent = new Intent(f(), AddinationalItemsActivity.class);
                        // The title and list are read from the host activity when the row is
                        // clicked, not captured at bind time, so the latest order detail is used.
                        intent.putExtra("title", ((DestinationOrderDetailActivity) f()).getOrderDetail().additionTitle);
                        intent.putExtra("data", ((DestinationOrderDetailActivity) f()).getOrderDetail().routeAdditions);
                        ((BaseActivity)f()).startActivity(intent);
                    }
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }
}
