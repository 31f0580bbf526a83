/*
 * Reports whether a ticket went over its guaranteed price, together with the price verification
 * result.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class ConfirmProtectedPriceBean extends ItemData {

    public String isOverRange;  // 此次票是否已超过担保价,true 为是

    public VerifyPriceResult verifyFlightPrice;

    /**
     * Accepts both "true" and "1" as over range; any other value, including null, reads as false.
     */
    public boolean isOverRange() {
        if (TextUtils.equals(isOverRange, "true") || TextUtils.equals(isOverRange, "1")) {
            return true;
        } else {
            return false;
        }
    }
}
