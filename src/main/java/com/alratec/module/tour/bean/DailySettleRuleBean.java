/*
 * One pricing rule of a daily settlement campaign; its amounts arrive as strings and the getters
 * turn them into doubles.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class DailySettleRuleBean extends ItemData {

    public String ruleGuid; // 规则guid
    public String expenseAmount; //报名价
    public String subSiteGuid; // 可空
    public String promotion; //报名优惠
    public String fullBackAmount; //满返优惠金额
    public String discountType; //优惠类型 ， 可空
    public String priceType; //价格类型 1-成人价, 2-儿童价


    /**
     * Returns expenseAmount as a double, or 0 when it is empty or not a number; e.g. "1299.5"
     * gives 1299.5, while "abc" prints the stack trace and gives 0.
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
     * Same parsing as getExpenseAmount, for fullBackAmount; a caller cannot tell a real 0 from a
     * missing or bad value.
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

    /**
     * Same parsing, for promotion: empty or non-numeric text gives 0.
     */
    public double getPromotion() {
        if (!TextUtils.isEmpty(promotion)) {
            try {
                return Double.parseDouble(promotion);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
