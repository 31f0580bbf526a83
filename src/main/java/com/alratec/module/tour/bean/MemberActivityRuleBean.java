/*
 * Holds one rebate or spending-limit rule for a member promotion, with its two amount strings
 * turned into numbers by getters that share the same lenient parsing.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: 会员满减/返现 规则
 */
public class MemberActivityRuleBean extends ItemData {

    /**
     * 规则guid
     */
    public String ruleGuid;


    /**
     * 子站点guid
     */
    public String subSiteGuid;


    /**
     * 价格类型
     */
    public String priceType;


    /**
     * 优惠类型
     */
    public String discountType;

    /**
     * 全返金额
     */
    public String fullBackAmount;

    /**
     * 上限额度
     */
    public String expenseAmount;


    /**
     * Null or empty text gives 0 without parsing, and unparseable text gives 0 after the stack
     * trace is printed, so "150.5" returns 150.5 and "abc" returns 0.
     */
    public double getExpenseAmount() {
        double d = 0;
        if (!TextUtils.isEmpty(expenseAmount)) {
            try {
                d = Double.parseDouble(expenseAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return d;
    }


    /**
     * Same parsing as getExpenseAmount, applied to fullBackAmount, with 0 as the fallback.
     */
    public double getFullBackAmount() {
        double d = 0;
        if (!TextUtils.isEmpty(fullBackAmount)) {
            try {
                d = Double.parseDouble(fullBackAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return d;
    }


}
