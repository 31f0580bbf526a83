/*
 * Holds one line's listing data like StoreEditRouteItem, but without tourMode or the flags and
 * with an extra imgBottomTitle text; prices stay strings.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TouristLineBean extends ItemData {
    public String lineGuid;
    public String name;
    public String productType;
    public String[] departureDates;
    public String lineCode;
    public String retailPrice;
    public String settlementPrice;
    public String profitPrice;
    public List<TagBean> tagItems;
    public String imgSrc;
    public String imgBottomTitle;
}
