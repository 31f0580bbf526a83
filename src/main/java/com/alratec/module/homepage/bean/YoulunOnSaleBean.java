/*
 * One cruise group on sale as an ItemData: image, name, minimum price, IDs, departure date and
 * product type, all strings.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class YoulunOnSaleBean extends ItemData {
	public String imgURL;
	public String groupName;// 组团名称
	public String minPrice;// 最低价格
	public String lineGroupGuid;// 组团gid
	public String lineGuid;
	public String departureDate;// 出发日期
	public String productType;
}
