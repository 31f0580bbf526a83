/*
 * A coupon entry whose price arrives as text; getPrice turns that text into a number for sums.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * 优惠券（结算信息里的 preferential 项）
 */
public class OrderCouponBean extends ItemData {

    public String name;
    public String price;

    /**
     * "12.5" gives 12.5; null, "" or unparsable text such as "abc" gives 0.
     */
    public double getPrice() {
        if (!TextUtils.isEmpty(price)) {
            try {
                return Double.parseDouble(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
