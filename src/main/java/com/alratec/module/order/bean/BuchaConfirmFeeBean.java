/*
 * One extra-charge line: a name and an amount as text.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class BuchaConfirmFeeBean extends ItemData {
    /**
     * amount 金额   (补差费用金额)
     * subject   费用名称  String(补差费用名称)
     */
    public String amount;//(补差费用金额)
    public String subject;//费用名称String(补差费用名称)

    /**
     * The boxed result is never null; empty, null or malformed amount gives 0.0, so a fee list can
     * be summed without checks.
     */
    public Double getAmount() {
        double r = 0.0;
        if (!TextUtils.isEmpty(amount)) {
            try {
                r = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return r;
    }
}
