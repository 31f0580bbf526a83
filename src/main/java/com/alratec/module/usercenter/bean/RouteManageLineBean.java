/*
 * Holds one line's listing data in public fields: prices as text, an array of departure dates,
 * tags and an image source, plus the flags isBlack, isEdit and isSelected. It extends ItemData and
 * declares Serializable.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.io.Serializable;
import java.util.List;

public class RouteManageLineBean extends ItemData implements Serializable {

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
    public boolean isEdit;
    public boolean isSelected;
}
