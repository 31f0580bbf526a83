package com.alratec.module.darenbang.bean;

/**
 * Coupon fields as plain strings; any numeric parsing happens in calling code.
 */
public class AddCouponBean {
    public String guid;//优惠劵ID
    public String name;//优惠劵名称
    public String number;//兑换码
    public String amount;//优惠劵面额
    public String limitNumber;//限制数量
    public String startDate;//优惠券开始时间
    public String endDate;//优惠券结束时间
}
