package com.alratec.module.tour.bean;

import com.google.gson.internal.LinkedTreeMap;
import com.alratec.module.framework.bean.ItemData;

/**
 * subConditions 以 LinkedTreeMap 接收的条件bean
 */
public class MoreLineConditionBean2 extends ItemData {
	/**
	 * code : ROUTE_STATUS
	 * name : 线路状态
	 */

	public String code;
	public String name;
	public boolean select;
	public boolean pointShow;
	/**
	 * Raw Gson map used when the server sends subConditions as an object instead of a list.
	 */
	public LinkedTreeMap subConditions;

}
