/*
 * Detail bean for a group order, with all amounts and requirements held as raw strings.
 * getGroupMoneyDeals is the one conversion, turning groupMoneyDeals into a number.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class GroupOrderDetailBean extends ItemData{

	public String amountSettlement;
	public String balanceMoney;
	public String carMoney;
	public String child;
	public String code;
	public String createDate;
	public String day;
	public String deadlineQuoteDate;
	public String departureDate;
	public String extraDeals;
	public String groupMoney;
	public String groupMoneyDeals;
	public String prepaiyAmount;
	public String quoteCount;
	public String returnDate;
	public String runwayCharge;
	public String supplierName;
	public String supplierWholeTypeName;
	public String guid;
	public String linkman;
	public String linkmanPhone;
	public String manCount;
	public String name;
	public String otherRequirment;
	public String wholeOrderStatusName;
	public String wholeGroupDemandTypeName;
	public String collectionStateName;
	public String strokeRequirement;
	public String cateringStayRequirment;
	public String buyerPayAmount;
	public String amountSupplier;
	public String supplierIncome;
	public String strokeUrl;//行程
	public String strokeAttachmentSaveName;

	public ArrayList<ArtificialFillOrderBean> artificialFillOrders;
	
	/**
	 * Returns a boxed Double that starts at 0.0, so it is never null. Empty or non-numeric text
	 * such as "abc" returns 0.0, while "88.5" returns 88.5.
	 */
	public Double getGroupMoneyDeals() {
		Double gmd = 0.0;
		if (!TextUtils.isEmpty(groupMoneyDeals)) {
			try {
				gmd = Double.parseDouble(groupMoneyDeals);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return gmd;
	}
}
