/*
 * Holds a coupon amount as text, plus whether a ticket was already used, and parses the amount on
 * demand.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class LineCouponInfoBean extends ItemData {
    public String money;
    public String haveUseTicket; // false没使用过，true使用过

    public double getMoney() {
        // A null, empty or unparseable money field yields 0, so a missing coupon reads as 0.0.
        if (!TextUtils.isEmpty(money)) {
            try {
                return Double.parseDouble(money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
}
