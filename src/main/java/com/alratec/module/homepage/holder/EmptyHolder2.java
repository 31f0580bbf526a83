package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Holder with an empty bind; the view shows only its layout.
 */
public class EmptyHolder2 extends a_2<ItemData> {

    public EmptyHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData item) {
    }

}
