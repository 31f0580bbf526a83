/*
 * Operation-menu entry. Its getters return code and name, falling back to the visaOrderHandle
 * fields when those are empty.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * 操作列表
 */

public class HandleBean  extends ItemData{

    public String code;
    public String name;
    //商城订单使用
    public String visaOrderHandleCode;
    public String visaOrderHandleName;

    /**
     * A null or empty code falls back to visaOrderHandleCode, which may itself be null.
     */
    public String getCode() {
        if (TextUtils.isEmpty(code)) {
            return visaOrderHandleCode;
        } else {
            return code;
        }
    }

    /**
     * Same fallback for the label: an empty name returns visaOrderHandleName instead.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return visaOrderHandleName;
        } else {
            return name;
        }
    }
}
