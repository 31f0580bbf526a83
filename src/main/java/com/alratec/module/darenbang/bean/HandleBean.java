/*
 * Describes one operation button by code and name, with getters that fall back to the visa order
 * fields.
 */
package com.alratec.module.darenbang.bean;

import android.text.TextUtils;

public class HandleBean {

    /**
     * 处理类标识
     */
    public String code;
    /**
     * 业务中文描述
     */
    public String name;

    public String visaOrderHandleCode;
    public String visaOrderHandleName;

    /**
     * Returns visaOrderHandleCode when code is null or empty, so a bean filled only with the visa
     * field still yields a code.
     */
    public String getCode() {
        return TextUtils.isEmpty(code) ? visaOrderHandleCode : code;
    }

    /**
     * Returns visaOrderHandleName when name is null or empty, the same fallback as getCode.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? visaOrderHandleName : name;
    }
}
