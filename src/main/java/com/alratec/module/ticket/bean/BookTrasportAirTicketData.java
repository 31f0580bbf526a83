/*
 * Describes one flight segment of a booking as strings: airports, date, times, carrier, aircraft,
 * meal, terminals, product, stop and cabin.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 航班
 */

public class BookTrasportAirTicketData extends ItemData {

	public String id;

	public String depCode;
	public String arrCode;
	/**
	 * Compact date without separators, as the example 20151012 shows.
	 */
	public String flightDate;    // 20151012
	public String companyCode;

	public String depTime;    // 起飞时间 06:10
	public String arrTime;    // 到达时间 08:10

	public String flightNo;

	public String flightMode;    // 机型     波音737

	public String meal;    // 餐食

	public String flightType;    // 航班计划

	public String airportName;    // 机场中文名称

	public String needTime;    // 飞行时间 04:00

    public String companyName;    // 航空公司名称

    public String sharedCode;    //  共享航班号 CA4449

	public String depTerminal;    // 起飞航站楼
    public String arrTerminal;    // 到达航站楼

    public String productId;    // 产品ID
    public String productType;    //  SELF 自营
    /**
     * stopCity and stopCode describe an intermediate stop, mirroring the pair in StopInfoBean.
     */
    public String stopCity;
    public String stopCode;
    public String depName;
    public String arrName;

    public String cabin;
    public String cabinName;
}
