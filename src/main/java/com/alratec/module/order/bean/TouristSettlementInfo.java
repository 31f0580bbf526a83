/*
 * Cost-review data of a tour order: price lists per tourist type, air tickets and train tickets,
 * plus outbound and return profit strings. The lists stay null unless set.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * @description : 成本审核实体
 */
public class TouristSettlementInfo extends ItemData {

	public List<TouristGroupPriceInfo> touristsPrice;
	public List<DesOrderAirPriceDetailBean> airticketprice;
	public List<DesOrderTrainPriceDetailBean> trainTicketPrice;

	public String goPrice;//去程利润
	public String backPrice;//返程利润

}
