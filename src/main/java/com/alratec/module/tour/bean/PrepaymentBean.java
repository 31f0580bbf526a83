/*
 * Holds a reservation deposit amount as text, with its rule type code and type name.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: 预约金
 */
public class PrepaymentBean extends ItemData {

    /**
     * 预约金额度
     */
    public String prepayment;

    /**
     * 预约金类型编码
     */
    public String prepaidRuleType;

    /**
     * 预约金类型名称
     */
    public String prepaidType;


    /**
     * Catches any Exception, not only NumberFormatException, so every parse failure, like null or
     * empty text, returns 0; "200" returns 200.0.
     */
    public double getPrepayment() {
        double d = 0;
        if (!TextUtils.isEmpty(prepayment)) {
            try {
                d = Double.parseDouble(prepayment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return d;
    }

}
