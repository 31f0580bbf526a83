/*
 * Renders one floor block of a supplier template. Each bind clears the item view, then adds one
 * three-item group built from the first three entries of floorList, followed by up to two single
 * store rows for the fourth and fifth entries. All pixel sizes are computed once per holder from
 * the screen width and reused on every bind.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.tour.bean.SupplierFloorTemplateData;

import java.util.ArrayList;

public class FloorGridHolder extends TourLineHolder {
    private View container;
    //宽高
    private int contentWidth;
    private int largeWidth;
    private int largeHeight;
    private int smallWidth;
    private int smallHeight;
    private int gap;

    public FloorGridHolder( final View itemView) {
        super(itemView);

        this.container = itemView;
        this.contentWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30);
        this.gap = SizeUtils.dp2px(getContext(), 3);
        // Large and small widths split the space left after the gap in a 200:142 ratio out of 342.
        // On a 1080 px screen at density 3, contentWidth 990 and gap 9 give 981*200/342 = 573 and
        // 981*142/342 = 407, with heights 406 and 300. Integer division truncates, so the two
        // widths can sum to one pixel short.
        this.largeWidth = (this.contentWidth - this.gap) * 200 / 342;
        this.largeHeight = this.largeWidth * 142 / 200;
        this.smallWidth = (this.contentWidth - this.gap) * 142 / 342;
        this.smallHeight = this.smallWidth * 105 / 142;
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        SupplierFloorTemplateData floorData = (SupplierFloorTemplateData) data;

        ((ViewGroup) container).removeAllViews();

        //大图一张,小图两张
        ArrayList<LineBean> subList = new ArrayList<>();
        for (int i = 0; i < floorData.floorList.size(); i++) {
            subList.add(floorData.floorList.get(i));
            //只显示3个项目
            if (i >= 2) {
                break;
            }
        }
        ((ViewGroup) container).addView(inflateTripleItem(container, contentWidth, largeWidth, largeHeight, smallWidth, smallHeight, gap, subList));

        //第四栏
        if (floorData.floorList.size() == 4 && EmptyUtils.isNotEmpty(floorData.floorList.get(3))) {
            ((ViewGroup) container).addView(inflateStoreItem(container, floorData.floorList.get(3)));
        } else if (floorData.floorList.size() >= 5) {
            if (EmptyUtils.isNotEmpty(floorData.floorList.get(3))) {
                ((ViewGroup) container).addView(inflateStoreItem(container, floorData.floorList.get(3)));
            }

            //第五栏
            if (EmptyUtils.isNotEmpty(floorData.floorList.get(4))) {
                ((ViewGroup) container).addView(inflateStoreItem(container, floorData.floorList.get(4)));
            }
        }
    }
}
