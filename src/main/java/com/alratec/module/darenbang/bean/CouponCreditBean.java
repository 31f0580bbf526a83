/*
 * Describes a coupon credit: amount, validity window and set type as strings, plus a float profit
 * price.
 */
package com.alratec.module.darenbang.bean;

public class CouponCreditBean {
    //guid
    public String guid;
    //amount
    public String money;
    //起效时间
    public String beginDate;
    //过期时间
    public String endDate;
    public String setType;
    public float profitPrice;
}
