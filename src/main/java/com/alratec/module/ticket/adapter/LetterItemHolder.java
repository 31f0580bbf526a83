package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.LetterBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Items are cast to LetterBean; binding any other ItemData type throws ClassCastException.
 */
public class LetterItemHolder extends a_2<ItemData> {

    int contentWidth;
    int itemHeight;
    int totalHeight;

    public LetterItemHolder(View v) {
        super(v);
        // Sizes are computed once per holder from the screen width; the bind method does not read
        // them.
        contentWidth = ScreenUtils.getScreenWidth(f()) - SizeUtils.dp2px(f(),80);
        itemHeight = SizeUtils.dp2px(f(), 51);
        totalHeight = itemHeight * 2 + SizeUtils.dp2px(f(), 6);
    }

    @Override
    protected void a(Context context, ItemData itemData) {
        LetterBean data = (LetterBean) itemData;
        a(R.id.title_text, data.letter);
    }
}
