/*
 * Binds a tour detail link row: updateView only installs a click listener on see_sk_layout, and
 * the click opens a native detail route whose id is the item's item_name. Nothing is written into
 * the row's views. An empty item_name makes the click do nothing.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TourDetailLinkAdapter extends
        EfficientViewHolder<ItemData> {
    public TourDetailLinkAdapter(View converView) {
        super(converView);
    }

    @Override
    protected void updateView(Context context, final ItemData item) {
        findViewByIdEfficient(R.id.see_sk_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // onClickEventExit is called before the early return, so each enter call is paired
                // with an exit.
                if (TextUtils.isEmpty(item.item_name)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Clicks do nothing outside TouristOrderDetailActivity. Its isRoute
                // flag chooses between the two detail routes.
                if (getContext() instanceof TouristOrderDetailActivity) {
                    if (!((TouristOrderDetailActivity) getContext()).isRoute) {
                        // Both routes carry item_name as the id query value; only the second adds
                        // type=1.
                        NativeRouter.open("native://order/?act=individual_detail&id=" + item.item_name, getContext());
                    } else {
                        NativeRouter.open("native://order/?act=desOrder_detail&id=" + item.item_name + "&type=1", getContext());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}
