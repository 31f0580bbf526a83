package com.alratec.module.order.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.DesPickServiceData;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Shuttle service row; the bound item must be a DesPickServiceData or the cast throws.
 */
public class ShuttleServiceViewHolder extends a_2<ItemData> {
    public ShuttleServiceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData time) {
        final DesPickServiceData data = (DesPickServiceData) time;

        b(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values go into the route unencoded; a null guid becomes the text "null".
                NativeRouter.openUrl("native://order/?act=shuttle_detail&lineGuid=" + data.lineGuid + "&groupGuid=" + data.groupGuid, f());
            }
        });
    }
}
