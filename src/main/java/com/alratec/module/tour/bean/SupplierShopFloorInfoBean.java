/*
 * Describes one floor of a supplier store page: title, guid, floor type, display mode, sort order
 * as text, an optional custom title, and the banners and route lines shown on that floor.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.List;

/**
 * @desc: 供应商店铺信息里面的楼层信息
 */
public class SupplierShopFloorInfoBean extends ItemData {

    public String title;

    public String guid;

    /**
     * 楼层类型
     */
    public String type;
    /**
     * 展示方式
     */
    public String displayType;

    /**
     * 排序
     */
    public String sortNo;

    //自定义title
    public String customizeContent;

    public List<SupplierStoreBannerBean> floorAds;

    public List<LineBean> floorLines;

}
