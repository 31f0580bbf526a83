package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.c.a_2;

public class ItemTitleViewHolder extends a_2<ItemData> {

    public ItemTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData data) {

        // Only the item name is shown as the title.
        a(R.id.title, data.item_name);

    }
}
