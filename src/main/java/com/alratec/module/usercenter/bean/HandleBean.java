/*
 * Names an action by code and display name, falling back to the visa-order fields when the plain
 * ones are empty.
 */
package com.alratec.module.usercenter.bean;

import android.text.TextUtils;

public class HandleBean {
    public String code;
    public String name;

    public String visaOrderHandleCode;
    public String visaOrderHandleName;

    public String getCode() {
        // TextUtils.isEmpty treats null and "" alike. Either one returns visaOrderHandleCode,
        // which may itself be null.
        if (TextUtils.isEmpty(code)) {
            return visaOrderHandleCode;
        }

        return code;
    }

    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return visaOrderHandleName;
        }

        return name;
    }
}
