/*
 * An ItemData holding a single integer tab selection.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TourGoodsTabBean extends ItemData{
    public int selectTab;//被选中进入的Tab
}
