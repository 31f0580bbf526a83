/*
 * Row for an airport pick-up or drop-off service. A tap builds a native route URL from the
 * service's line and group ids and hands it to NativeRouter, which opens the shuttle detail
 * screen.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.DesPickServiceData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 接送机
 */

public class ShuttleViewHolder extends EfficientViewHolder<ItemData> {

    public ShuttleViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context mContext, final ItemData data) {

        // The adapter must bind a DesPickServiceData here; any other ItemData type makes this cast
        // throw.
        final DesPickServiceData pickService = (DesPickServiceData) data;

        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                String lineId = pickService.lineGuid;
                String groupId = pickService.groupGuid;

                // The ids are added unencoded and may be null, for example lineGuid "L1" with a
                // null groupGuid gives "...lineGuid=L1&groupGuid=null".
                String url = "native://order/?act=shuttle_detail&" +
                         "lineGuid=" + lineId + "&groupGuid=" + groupId;

                //跳转到详情逻辑
                NativeRouter.open(url, getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}
