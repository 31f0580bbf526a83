/*
 * Filter ranges as strings: departure dates, trip days and prices.
 */
package com.alratec.module.tour.bean;

public class FilterContent {
    // 出发日期
    public String startDate;
    public String endDate;
    // 行程天数
    public String dayCount;
    // 价格起始和结束数据
    public String startPrice;
    public String endPrice;
}
