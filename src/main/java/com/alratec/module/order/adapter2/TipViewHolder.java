/*
 * Row for a friendly-tip notice. A tap opens the web module's rich-text page through NativeRouter,
 * titled "友情提示", with the item's name as its content.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.order.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TipViewHolder extends EfficientViewHolder<ItemData> {

    public TipViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context mContext, final ItemData item) {

        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // item_name is added to the query string unencoded, so characters such as & or =
                // in it would split or change the URL parameters.
                String url = "native://web/?act=richText&title=" +
                        "友情提示&content=" + item.item_name;

                NativeRouter.open(url, getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }
}
