package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Placeholder row that binds nothing.
 */
public class EmptyHolder extends a_2<ItemData> {

    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData data) {
    }
}
