package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;

public class TitleTextAltHolder extends com.skocken.efficientadapter.lib.c.a_2<ItemData> {
    public TitleTextAltHolder(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, ItemData data) {
        // Shows item_name with no type check.
        a(R.id.title_text, data.item_name);
    }
}
