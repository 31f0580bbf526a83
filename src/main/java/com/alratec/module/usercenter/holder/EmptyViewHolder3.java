package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Placeholder row with no content to bind.
 */
public class EmptyViewHolder3 extends a_2<ItemData> {

    public EmptyViewHolder3(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData data) {
    }


}
