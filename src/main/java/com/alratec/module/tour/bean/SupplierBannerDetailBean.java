/*
 * Holds a supplier banner's promoted route lines and its titles and images, exposing the
 * advertised title and image through getters with fallbacks.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.List;

/**
 * @desc: 供应商推广的Banner详情数据
 */
public class SupplierBannerDetailBean extends ItemData {

    /**
     * 供应商推广
     */
    public List<LineBean> lines;

    private String title;
    private String guid;
    private String imageName;
    private String adImage;
    private String adTitle;

    /**
     * Returns adTitle unless it is null or empty, then title, which may itself be null.
     */
    public String getTitle() {
        return TextUtils.isEmpty(adTitle) ? title : adTitle;
    }

    /**
     * Same fallback for images: adImage first, then imageName.
     */
    public String getImageUrl() {
        return TextUtils.isEmpty(adImage) ? imageName : adImage;
    }
}
