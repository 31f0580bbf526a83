/*
 * Data holder for one tour search result. It has public string fields for the image, the line
 * identifiers, the name, departure dates and three prices, and a list of tags. It extends
 * ItemData, so it can go in ItemData lists.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;
import com.alratec.module.usercenter.bean.TagBean;

public class SearchBean  extends ItemData {

    public String imgSrc;

    public String lineGuid;

    public String lineCode;

    public String productType;

    public String name;

    public List<TagBean> tagItems;

    /**
     * A C-style array declaration; the type is the same as String[], one string per departure
     * date.
     */
    public String departureDates[];

    public String imgBottomTitle;

    public String tourMode;

    public String profitPrice;

    public String settlementPrice;

    public String retailPrice;

}
