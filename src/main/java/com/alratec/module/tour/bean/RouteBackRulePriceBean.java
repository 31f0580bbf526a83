/*
 * Describes one refund tier: a time split into day, hour and minute strings, a description, a
 * value, and codes for how the penalty amount is computed and shown by default.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: 退款规则
 */
public class RouteBackRulePriceBean extends ItemData {

    public String description;

    public String hour;

    public String day;

    public String minute;


    public String value;


    /**
     * 违约金金额的计算方式
     */
    public String setOffType;


    /**
     * 违约金默认显示金额的方式
     */
    public String defaultAmountType;

}
