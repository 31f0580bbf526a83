package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 火车
 */

public class BookTrasportTrainTicketData extends ItemData {

	/**
	 * Either 20151012 or 2015-10-12, so consumers must accept both forms.
	 */
	public String trainDate;    // 发车日期 20151012或2015-10-12
	public String depStationCode;    // 起点车站编号  111
	public String arrStationCode;    // 终点车站编号  EDY
	public String passType;    // 预订车票类型（硬座ID=3； 硬卧ID=4；软卧ID=5）
	public String ticketQty;    // 车票数量
	public String trainNo;    // 车次    D368
	public String pullInByIdCard;    // 购买类型  false
	public String queryKey;    // 带下单的车票
	public String depTime;    // 发车时间   06:10
	public String arrTime;    // 到达时间   08:10
	public String ticketPrice;    // 车票价格
	public String seatClass;    // 车票座位等级  一等座、二等座、 ......

	public String depStation;    // 起点在哪   111
	public String arrStation;    // 终点在哪   EDY

	public String needTime;    // 乘车时间 06:34

	public String fromPassType;
	public String trainClass;

	public String seatCode;    // 座位等级
	
	/**
	 * Direction code: 0 one-way, 1 round-trip outbound, 2 round-trip return.
	 */
	public String tripType;	   // 0 单程； 1往返（去）；2往返（返）
}
