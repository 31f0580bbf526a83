/*
 * One refund rule entry: a description, minute, hour and day fields, a value, and two type codes,
 * all as raw strings.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class RouteBackRulePriceBean extends ItemData {

    public String description;
    public String minute;
    public String hour;
    public String day;
    public String value;

    public String setOffType;
    public String defaultAmountType;

}
