/*
 * Binds a "more" row. Tapping it asks the hosting YoulunHomeActivity to open its search.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.activity.YoulunHomeActivity;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class MoreHolder extends EfficientViewHolder<ItemData> {

    public MoreHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, ItemData d) {
        final View layout = findViewByIdEfficient(R.id.more_layout);
        // The listener is set again on every bind, replacing the previous one. Its click casts the
        // context to YoulunHomeActivity, so the holder must be shown inside that activity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //防抖动
                if (CommonUtils.isDoubleClick()) {
                    // Taps caught by the double-click guard close the instrumentation bracket and
                    // return without opening anything.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ((YoulunHomeActivity) getContext()).openSteamerSearch();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
