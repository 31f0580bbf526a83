/*
 * Valuation-price traffic detail: transport and flight type, the flights, the unsubscribe price
 * rules and a cancel rule preview text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

/**
 * @description : 估值价详情类
 */
public class ValuationTrafficInfoBean extends ItemData {

	public String transportType;

	public String flightType;

	public ArrayList<AirTicketOrderInfo> airTicketFlights;

	public ArrayList<RouteBackRulePriceBean> unsubscribeRules;

	//退票预览
	public String cancelRuleInfo;
}
