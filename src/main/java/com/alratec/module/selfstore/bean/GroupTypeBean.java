/*
 * Group type list item filled by either of two interfaces, one setting id and the other code.
 */
package com.alratec.module.selfstore.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class GroupTypeBean extends ItemData {


    public String name;
    public String id;//异宝接口获取团类型传参
    public boolean select;
    public String code;//另一接口获取团类型传参
    public String _startDate;
    public String _endDate;

    /**
     * Prefers code and falls back to id when code is null or empty, so the result can still be
     * null.
     */
    public String getCode() {
        if (!TextUtils.isEmpty(code)) {
            return code;
        } else {
            return id;
        }
    }
}
