/*
 * Binds a letter title row, showing the letter of a LetterBean passed in as ItemData.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.LetterBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class LetterItemHolder extends EfficientViewHolder<ItemData> {

    int contentWidth;
    int itemHeight;
    int totalHeight;

    public LetterItemHolder(View v) {
        super(v);
        // Screen width minus 80dp, worked out once when the holder is made.
        contentWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(),80);
        itemHeight = SizeUtils.dp2px(getContext(), 51);
        // Two 51dp rows plus a 6dp gap, which is 108dp in pixels.
        totalHeight = itemHeight * 2 + SizeUtils.dp2px(getContext(), 6);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        // The cast throws ClassCastException if the adapter passes any other ItemData type.
        LetterBean data = (LetterBean) itemData;
        setText(R.id.title_text, data.letter);
    }
}
