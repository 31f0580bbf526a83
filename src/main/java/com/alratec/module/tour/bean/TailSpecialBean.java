/*
 * Describes a clearance special promotion: title, links, background colour, message ids, header
 * images, start and end as text, a visitor flag and its TailOrderBean lines.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.TailOrderBean;

import java.util.List;

/**
 * @desc: 尾货精选产品
 */
public class TailSpecialBean extends ItemData {
    public String title;
    public String appurl;
    public String url;
    public String backgroundColor;
    public String msgGuid;
    public String msgCategoryGuid;
    public String headImg;
    public String masterHeadImg;
    public String startDate;
    public String endDate;

    /**
     * 是否游客可见
     */
    public String isVisitorsSee;

    public List<TailOrderBean> lines;

    /**
     * True only for "1" or lowercase "true"; null and any other text return false.
     */
    public boolean isVisitorsSee() {
        return TextUtils.equals(isVisitorsSee, "1") || TextUtils.equals(isVisitorsSee, "true");
    }

}
