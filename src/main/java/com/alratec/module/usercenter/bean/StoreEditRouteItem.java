/*
 * Holds the same listing fields as RouteManageLineBean except isEdit: text prices, a departure
 * date array, tags, an image source and the isBlack and isSelected flags. Unlike that class, it
 * does not declare Serializable.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class StoreEditRouteItem extends ItemData {
    public String lineGuid;
    public String name;
    public String productType;
    public String[] departureDates;
    public String lineCode;
    public String retailPrice;
    public String settlementPrice;
    public String profitPrice;
    public String tourMode;
    public List<TagBean> tagItems;
    public String imgSrc;

    public boolean isBlack;

    public boolean  isSelected;
}
