/*
 * Describes one store banner with its image, link, target route and product type, and reads three
 * text flags as booleans.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: banner信息
 */
public class SupplierStoreBannerBean extends ItemData {

    /**
     * guid
     */
    public String guid;
    public String sortNo;
    public String title;
    public String sortIndex;
    /**
     * 文件名
     */
    public String imageName;

    public String adImage;
    public String adTitle;
    public String productType;
    public String lineGuid;


    public String linkUrl;
    public String suspensionImg;

    /**
     * 是否展示Banner
     */
    public String isShow;

    /**
     * 是否跳转详情页
     */
    private String isNavigateToLineDetail;
    /**
     * 是否存在推广信息
     */
    private String isHaveBannerLine;

    /**
     * Each flag getter accepts only "1" or lowercase "true"; null, "0", "TRUE" and any other text
     * give false.
     */
    public boolean isShow() {
        return TextUtils.equals(isShow, "1") || TextUtils.equals(isShow, "true");
    }

    /**
     * Same rule, applied to isNavigateToLineDetail.
     */
    public boolean isNavigateToLineDetail() {
        return TextUtils.equals(isNavigateToLineDetail, "1") || TextUtils.equals(isNavigateToLineDetail, "true");
    }

    public boolean isHaveBannerLine() {
        return TextUtils.equals(isHaveBannerLine, "1") || TextUtils.equals(isHaveBannerLine, "true");
    }

    /**
     * Prefers adImage and falls back to imageName only when adImage is null or empty.
     */
    public String getImageUrl() {
        return TextUtils.isEmpty(adImage) ? imageName : adImage;

    }
}
