/*
 * Refund detail texts: the refund cause name and the loss-fee rules for the line, the outbound and
 * return pick-up sites, and the route.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @description :用作退款详情
 */
public class WithdrawPriceBean extends ItemData {

	public String __refundTicketCauseName;
	public String lineRule;
	public String pickSiteNameGoRule;
	public String pickSiteNameBackRule;
	public String lossFeePickSiteNameGo;
	public String lossFeePickSiteNameBack;
	public String lossFeeRoute;
}
