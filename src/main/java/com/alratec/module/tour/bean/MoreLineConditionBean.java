/*
 * Describes one route filter condition by code and name, with its sub-options and two flags that
 * default to false.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;
import com.alratec.module.ticket.bean.TypeBean;

public class MoreLineConditionBean extends ItemData {
	/**
	 * code : ROUTE_STATUS
	 * name : 线路状态
	 */

	public String code;
	public String name;
	/**
	 * Options under this condition, each a TypeBean from the ticket bean package.
	 */
	public List<TypeBean> subConditions;

	public boolean select;
	public boolean pointShow;
}
