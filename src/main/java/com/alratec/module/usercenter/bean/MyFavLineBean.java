/*
 * Holds one favourite line with its prices, departure dates, tags, supplier and installment data,
 * mostly as strings. Flags that arrive as text (favourite, blacklisted, app discount) are read
 * through boolean getters that accept "1" or "true". isHidden starts true, while isEdit and
 * isSelected hold list state.
 */
package com.alratec.module.usercenter.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

public class MyFavLineBean extends ItemData {

    public String name;
    public String lineCode;
    public String imgSrc;
    public String portName;
    public String supplierImgSrc;
    public String retailPrice;
    public String profitPrice;
    public String settlementPrice;
    public String[] departureDates;
    public String isFavorite;
    public String isBlack;
    public List<LineTagBean> tagItems;
    public String tourMode;
    public String supplierName;
    public String isHaveAppPreferential;
    public String paymentProductType;
    public String canUseDarenCoupon;
    public String installmentCount;
    public String installmentPrice;

    public String lineGuid;
    public boolean isHidden = true;
    public boolean isEdit;          // 是否是编辑状态
    public boolean isSelected;          //选中

    public boolean isBlack() {
        boolean bool;

        // TextUtils.equals is null-safe and case-sensitive. "1" and "true" give true; null, "0",
        // "TRUE" or "yes" give false.
        bool = TextUtils.equals(isBlack, "1") || TextUtils.equals(isBlack, "true");

        return bool;
    }

    /**
     * Same "1"-or-"true" rule as isBlack, applied to isHaveAppPreferential.
     */
    public boolean isHaveAppPreferential() {
        boolean bool;

        bool = TextUtils.equals(isHaveAppPreferential, "1")
                || TextUtils.equals(isHaveAppPreferential, "true");

        return bool;
    }

    public boolean isFavorite() {
        boolean bool;

        bool = TextUtils.equals(isFavorite, "1") || TextUtils.equals(isFavorite, "true");

        return bool;
    }
}
