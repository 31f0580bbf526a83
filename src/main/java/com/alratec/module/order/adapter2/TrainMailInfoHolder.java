/*
 * Binds a row in a traffic order detail list that, when tapped, opens the train ticket mail
 * information screen with the paper bill info taken from the hosting activity.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.BigTrafficOrderDetailActivity;
import com.alratec.module.order.activity.TrainTicketMailInfoAcativity;

public class TrainMailInfoHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public TrainMailInfoHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ItemData itemData) {

        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only a BigTrafficOrderDetailActivity host opens the screen, and in other hosts
                // the tap does nothing. The info travels under the "info" extra key, which the
                // target screen must read by that same name.
                if (getContext() instanceof BigTrafficOrderDetailActivity) {
                    Intent intent = new Intent(getContext(), TrainTicketMailInfoAcativity.class);
                    intent.putExtra("info", ((BigTrafficOrderDetailActivity) getContext()).mailPaperBillInfo);
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}
