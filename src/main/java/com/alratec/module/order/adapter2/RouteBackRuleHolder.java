/*
 * Turns the outer layout of a row into a button that opens OrderBackRuleActivity for a tourist
 * order. On click it reads the route cancel rule and the air and train traffic flags from the
 * hosting TouristOrderDetailActivity and passes them to the new activity as intent extras; the
 * bound ItemData itself is never read.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderBackRuleActivity;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.bean.RouteBackUpdateRuleBean;

public class RouteBackRuleHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public RouteBackRuleHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(final Context context, ItemData data) {
        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // In any other host activity the whole block is skipped, so a click there does
                // nothing beyond the instrumentation enter and exit calls.
                if (getContext() instanceof TouristOrderDetailActivity) {
                    RouteBackUpdateRuleBean routeRule = ((TouristOrderDetailActivity) getContext()).getRouteCancelRule();

                    // Send to back rule activity
                    Intent intent = new Intent(context, OrderBackRuleActivity.class);
                    intent.putExtra("isTouristOrder", true);
                    intent.putExtra("hasFlight", ((TouristOrderDetailActivity) getContext()).hasAirTraffic);
                    intent.putExtra("hasTrainTicket", ((TouristOrderDetailActivity) getContext()).hasTrainTraffic);
                    // The "routeRule" extra is put only when the rule is non-empty, so the
                    // receiving activity must handle that extra being absent.
                    if (EmptyUtils.isNotEmpty(routeRule)) {
                        intent.putExtra("routeRule", routeRule);
                    }
                    ((TouristOrderDetailActivity) getContext()).startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
