package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.DesPickServiceData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ShuttleServiceViewHolder extends EfficientViewHolder<ItemData> {
    public ShuttleServiceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData time) {
        // The parameter is the row item; it must be a DesPickServiceData, or the cast throws.
        final DesPickServiceData data = (DesPickServiceData) time;

        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeRouter.open("native://order/?act=shuttle_detail&lineGuid=" + data.lineGuid + "&groupGuid=" + data.groupGuid, getContext());
            }
        });
    }
}
