/*
 * Binds one LineBean as a single card sized from the screen width, and gives the first adapter
 * position a wider leading margin than the rest.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

public class LineItemHolder extends TourLineHolder {
    private View container;
    private int itemWidth;
    private int itemHeight;
    private int itemMargin;
    private int itemSpacing;
    private int firstItemMargin;

    public LineItemHolder( final View itemView) {
        super(itemView);

        this.container = itemView;
        this.firstItemMargin = SizeUtils.dp2px(getContext(), 15);
        this.itemMargin = SizeUtils.dp2px(getContext(), 4);
        this.itemSpacing = SizeUtils.dp2px(getContext(), 4);
        // Two cards fit the screen less 51dp. On a 1080 px screen at density 3 this is
        // (1080-153)/2 = 463 px wide and 463*104/167 = 288 px tall.
        this.itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 51)) / 2;
        this.itemHeight = itemWidth * 104 / 167;
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        LineBean lineBean = (LineBean) data;

        ((ViewGroup) container).removeAllViews();
        // Only position 0 gets the 15dp margin; every later position uses 4dp.
        if (getAdapterPosition() == 0) {
            ((ViewGroup) container).addView(inflateScrollItem(container, itemWidth, itemHeight, firstItemMargin, itemSpacing, lineBean));
        } else {
            ((ViewGroup) container).addView(inflateScrollItem(container, itemWidth, itemHeight, itemMargin, itemSpacing, lineBean));
        }
    }
}
