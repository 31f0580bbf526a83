package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Spacer row with no data to bind.
 */
public class BlankHolder extends a_2<ItemData> {

    public BlankHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData d) {
    }
}
