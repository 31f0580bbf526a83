/*
 * One group order as an ItemData: order codes, buyer account and store, operator contact, seat and
 * line type, and its travellers held in tourists.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class SupplierTouristOrderBean extends ItemData {
	public String guid;//": "hifaoifio",
	public String groupOrderCode;//": "666666666",
	public String userAccount;
	public String buyerStoreName;
	public String operator;
	public String operatorPhone;
	public String seats;//(数组中一个值，对应一个席别， 一个星别一个房间，例如：“一等座,二等座”)"": "成人,儿童,儿童"
	public String lineType;//": "出行类型"(大交通，跟团，自由行) 
	public List<SupplierTouristBean> tourists;
}
