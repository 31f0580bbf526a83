package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.c.a_2;

public class EmptyViewHolder extends a_2<ItemData> {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds nothing; the layout alone fills the row.
     */
    @Override
    protected void a(Context context, ItemData data) {

    }
}
