package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.c.a_2;

public class TitleTextViewHolder extends a_2<ItemData> {


    public TitleTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData data) {

        // Only the item name is bound to the title text.
        a(R.id.title_text, data.item_name);
    }
}
