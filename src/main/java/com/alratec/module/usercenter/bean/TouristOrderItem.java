/*
 * Plain data holder extending ItemData, with no logic, whose public fields keep every scalar,
 * counts and amounts such as manCount and amountSales included, as a String; tourists and
 * operationMenus hold TouristCountBean and HandleBean lists.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TouristOrderItem extends ItemData {
	public String isShowWelfare;
	public String rakeOff;
	public String wapOrderStatusName;
	public String lineGuid;
	public String departureDate;
	public String amountSales;
	public String departureTime;
	public String lineImgURL;
	public String groupOrderGuid;
	public List<TouristCountBean> tourists;

	public String cancelOrderTimeMsg;
	public String createDate;
	public String linkPhone;
	public String lineName;
	public String wapOrderStatus;
	public String linkName;
	public String manCount;
	public String groupCode;
	public List<HandleBean> operationMenus;

	public String guid;

}
