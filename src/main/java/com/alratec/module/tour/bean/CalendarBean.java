/*
 * One day of a departure calendar: date, group, seat availability, installment terms, and original
 * and discounted prices.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 请求日历返回的数据
 */
public class CalendarBean extends ItemData {

    public String departureDate;
    public String groupGuid;
    public String haveRemainSeat;
    public String installmentCount;
    public String installmentPrice;
    public String price;//原价
    public String settlementPrice;//优惠价

}
