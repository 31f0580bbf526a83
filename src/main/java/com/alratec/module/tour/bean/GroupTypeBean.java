/*
 * Represents one selectable group type with a selection flag and a date range. getCode hides
 * whether the type id arrived in code or in id.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * title：团队详情：出发信息 产品列表
 */
public class GroupTypeBean extends ItemData {
    public String code; // code为TourTypeID，旧数据中id为TourTypeID
    public String id;
    public String name;
    public boolean select;
    public String _startDate;
    public String _endDate;

    // code为空时返回id
    public String getCode() {
        // Only a null or empty code falls back to id, which can itself be null, so the result may
        // still be null.
        if (!TextUtils.isEmpty(code)) {
            return code;
        } else {
            return id;
        }
    }

}
