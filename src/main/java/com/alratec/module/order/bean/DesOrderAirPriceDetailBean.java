/*
 * One flight price line: unit price, count and total as text, plus a trip-direction flag.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * 机票单价详情
 */
public class DesOrderAirPriceDetailBean extends ItemData {
    private String aIsGoBack;//aIsGoBack（true,false是否去程）
    public String flightno;//flightno（飞机编号）
    public String count;//count（数量）
    public String totalPrice;//totalPrice（总价）
    public String pprice;//pprice（单价）
    public String priceName;
    public String priceType;

    /**
     * 是否去程
     */
    public boolean isRoundTrip() {
        // True for "1" or "true" in aIsGoBack; the field is private, so this method is its only
        // reader here.
        return TextUtils.equals("1", aIsGoBack) || TextUtils.equals("true", aIsGoBack);
    }
}
