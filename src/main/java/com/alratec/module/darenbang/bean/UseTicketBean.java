/*
 * Holds a coupon's face value and validity window as strings, carried as an ItemData.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class UseTicketBean extends ItemData {
    /**
     * 优惠券面值
     */
    public String money;
    /**
     * 优惠券开始时间
     */
    public String beginDate;
    /**
     * 优惠券过期时间
     */
    public String endDate;
}
