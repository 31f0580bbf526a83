/*
 * Prepaid amount computed by the server, with a getter that parses it.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * 计算预付款数
 */
public class GetPrepaymentBean extends ItemData {

    public String prepaidAmount;

    /**
     * Returns prepaidAmount as a double, or 0 when it is empty or not a number; e.g. "1500" gives
     * 1500.0.
     */
    public double getPrepaidAmount() {
        if (!TextUtils.isEmpty(prepaidAmount)) {
            try {
                return Double.parseDouble(prepaidAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
