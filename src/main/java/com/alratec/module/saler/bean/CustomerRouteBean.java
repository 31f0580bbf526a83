/*
 * Route search result data: product, price and supplier fields, plus a tag list and departure
 * dates, with one helper that turns a string flag into a boolean.
 */
package com.alratec.module.saler.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 路线搜索列表 BEAN
 */

public class CustomerRouteBean extends ItemData {

    public String imgSrc;
    public String name;
    public String tourMode;
    public String productType;
    public String settlementPrice;
    public String portName;
    public String lineCode;
    public String retailPrice;
    public String profitPrice;
    public List<TagBean> tagItems;
    public boolean isFavorite;
    public boolean isBlack;
    public String isHaveAppPreferential;
    public String lineGuid;
    public String [] departureDates;

    public String supplierName;
    public String supplierImgSrc;

    /**
     * True only for exactly "1" or "true"; null, empty, "0" or "TRUE" give false.
     */
    public boolean getIsHaveAppPreferential() {
        return TextUtils.equals(isHaveAppPreferential, "1") || TextUtils.equals(isHaveAppPreferential, "true");
    }
}
