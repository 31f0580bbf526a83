package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 旅游交通
 */
public class TouristOrderTrafficBean extends ItemData {

	/**
	 * 交通票务类型
	 */
	public String transportType;
	/**
	 * 航班
	 */
	public String flightNo;
	/**
	 * 航班日期
	 */
	public String flightDate;
	/**
	 * 航段/班次
	 */
	public String flightMode;
	/**
	 * 舱位
	 */
	public String cabinName;
	/**
	 * 起飞时间
	 */
	public String depTime;
	/**
	 * 抵达时间
	 */
	public String arrTime;
	/**
	 * 所需时间
	 */
	public String needTime;
	/**
	 * 起飞城市
	 */
	public String depName;
	/**
	 * 到达城市
	 */
	public String arrName;
	/**
	 * 相应网点名称
	 */
	public String companyName;
	/**
	 * 起飞航站楼
	 */
	public String depTerminal;
	/**
	 * 降落航站楼
	 */
	public String arrTerminal;

	/**
	 * 类型
	 */
	public String flightType;

}
