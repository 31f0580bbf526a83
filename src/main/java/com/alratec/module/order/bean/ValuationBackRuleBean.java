/*
 * One change rule group: a type, its description text and the price rules listed under it.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

/**
 * @description :新行程变更规则
 */
public class ValuationBackRuleBean extends ItemData{

	public String type;
	public String desc;
	public ArrayList<RouteBackRulePriceBean> rules;
}
