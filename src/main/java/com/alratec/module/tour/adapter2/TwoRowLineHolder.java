/*
 * Lays out up to four LineBean cards from a floor template as a 2x2 grid made of two LinearLayout
 * rows. Missing slots are filled with cards built from a null bean, so both rows always hold two
 * cards and the grid keeps its shape. Each card goes through createLineItem, which picks margins
 * by column.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierFloorTemplateData;

public class TwoRowLineHolder extends TourLineHolder {
    private int itemWidth;
    private int itemHeight;
    private int firstMargin;
    private int spacing;

    public TwoRowLineHolder(View itemView) {
        super(itemView);

        // Two columns share the screen less 40dp. On a 1080 px screen at density 3 that is
        // (1080-120)/2 = 480 px wide and 480*104/167 = 298 px tall.
        this.itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 40)) / 2;
        this.itemHeight = itemWidth * 104 / 167;
        this.spacing = SizeUtils.dp2px(getContext(), 5f);
        this.firstMargin = SizeUtils.dp2px(getContext(), 15f);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        SupplierFloorTemplateData floorTemplateData = (SupplierFloorTemplateData) data;

        LinearLayout layout1 = findViewByIdEfficient(R.id.line1_layout);
        LinearLayout layout2 = findViewByIdEfficient(R.id.line2_layout);
        // Both rows are emptied before refilling, so a recycled holder does not keep cards from an
        // earlier bind.
        layout1.removeAllViews();
        layout2.removeAllViews();
        if (floorTemplateData.floorList.size() == 1) {//一个项目,第二行两个占位
            layout1.addView(createLineItem(layout1, 0, floorTemplateData.floorList.get(0)));
            layout1.addView(createLineItem(layout1, 1, null));
            layout2.addView(createLineItem(layout2, 0, null));
            layout2.addView(createLineItem(layout2, 1, null));
        } else if (floorTemplateData.floorList.size() == 2) {//两个项目，第二行两个占位
            layout1.addView(createLineItem(layout1, 0, floorTemplateData.floorList.get(0)));
            layout1.addView(createLineItem(layout1, 1, floorTemplateData.floorList.get(1)));
            layout2.addView(createLineItem(layout2, 0, null));
            layout2.addView(createLineItem(layout2, 1, null));
        } else if (floorTemplateData.floorList.size() == 3) {//三个项目，第二行一个占位
            layout1.addView(createLineItem(layout1, 0, floorTemplateData.floorList.get(0)));
            layout1.addView(createLineItem(layout1, 1, floorTemplateData.floorList.get(1)));
            layout2.addView(createLineItem(layout2, 0, floorTemplateData.floorList.get(2)));
            layout2.addView(createLineItem(layout2, 1, null));
        } else {//四个项目
            layout1.addView(createLineItem(layout1, 0, floorTemplateData.floorList.get(0)));
            layout1.addView(createLineItem(layout1, 1, floorTemplateData.floorList.get(1)));
            layout2.addView(createLineItem(layout2, 0, floorTemplateData.floorList.get(2)));
            layout2.addView(createLineItem(layout2, 1, floorTemplateData.floorList.get(3)));
        }
    }

    /**
     * The left column (position 0) passes firstMargin and spacing to inflateScrollItem, while the
     * right column passes spacing and 0. A null lineBean is passed through unchanged for
     * placeholder slots.
     */
    private View createLineItem(View parent, int position, LineBean lineBean) {
        View itemView;
        if (position == 0) {
            itemView = inflateScrollItem(parent, itemWidth, itemHeight, firstMargin, spacing, lineBean);
        } else {
            itemView = inflateScrollItem(parent, itemWidth, itemHeight, spacing, 0, lineBean);
        }

        return itemView;
    }
}
