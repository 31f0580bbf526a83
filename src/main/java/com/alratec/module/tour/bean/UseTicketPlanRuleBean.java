/*
 * One rule of a promotion plan. Gson fills fullBackAmount from the JSON key price, and two getters
 * parse the amount strings into doubles.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;

public class UseTicketPlanRuleBean extends ItemData {
    public String priceType; // 赠送产品类型（1：门票2：交通3：导服4：自费）
    public String lineType; // 自由行指定的产品guid
    public String discountType; // 比例类型（1：全额，2：按比例）
    @SerializedName("price")
    public String fullBackAmount; // 全额满赠额度
    public String expenseAmount; // 需满立减费用

    /**
     * A null or empty value returns 0 without parsing. Text such as "12a" raises
     * NumberFormatException, which is printed, and 0 is returned as well.
     */
    public double getExpenseAmount() {
        if (!TextUtils.isEmpty(expenseAmount)) {
            try {
                return Double.parseDouble(expenseAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Uses the same parsing and 0 fallback as getExpenseAmount, applied to the value read from
     * price.
     */
    public double getFullBackAmount() {
        if (!TextUtils.isEmpty(fullBackAmount)) {
            try {
                return Double.parseDouble(fullBackAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
