/*
 * Carries a server yes/no answer as text, plus a confirmation message; the boolean accessor reads
 * that text.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class IsMaintainSupplierModel extends ItemData {
    public String isMaintainSupplier; // 当前挂靠公司是否在供应商维护
    public String confirmMessage; // 提示信息

    public boolean isMaintainSupplier() { // 是在供应商中维护
        // Only the exact string "true" counts; "1", null and "TRUE" all give false.
        return TextUtils.equals(isMaintainSupplier, "true");
    }

}
