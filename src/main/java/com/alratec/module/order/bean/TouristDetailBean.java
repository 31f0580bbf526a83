/*
 * Holds the parsed detail of one tour order: line, group and order identifiers, contacts, amounts
 * and dates kept as strings, tourist lists, transport and valuation-traffic data, settlement info,
 * welfare entries and the status bar steps. Flag strings are turned into booleans by small helper
 * methods that compare exact text, so null or unexpected values read as false. clone delegates to
 * the superclass clone and returns the copy cast to this type.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TouristDetailBean extends ItemData
		implements Cloneable {

	public String guid;

	/**
	 * Read through isJicai(), which accepts only the exact text "true".
	 */
	public String isJicai;
	public String name;
	public String lineType;
	public String groupGuid;
	public String journeyDays;
	public String seats;
	public String lineCode;
	public String manCount;
	public String lineGuid;
	public String groupCode;
	public String productType;

	public List<TouristBean> tourists;

	public List<TouristCountBean> tourists_Items;

	public List<HandleBean> operationMenus;
	public String cusContactName;
	public String cusContactPhone;
	public String departureDate;
	public String groupOrderGuid;

	/**
	 * 订单状态
	 */
	public String orderStatus;
	/**
	 * 订单状态名称
	 */
	public String orderStatusName;

	public String createDate;
	public String contactName;
	public String contactPhone;

	public String operator_name;
	public String operator_phone;

	/**
	 * 返佣
	 */
	public String rakeOff;

	public String defaultRakeOff;

	/**
	 * 业绩
	 */
	public String amountSales;

	/**
	 * 联系人姓名
	 */
	public String linkMan;
	/**
	 *联系人 电话
	 */
	public String linkPhone;

	/**
	 * 紧急联系电话
	 */
	public String emergencyPhone;

	public String origin;

	/**
	 * 默认业绩	 */
	public String defaultAmountSales;

	public String lineImgURL;

	public String destinationGuid;
	public String subDestinationGuid;

	public String isRoute;
	public String routeType;
	public String transportType;
	public List<TouristOrderTrafficBean> transportModels;
	public String canUseAppOriginalAddOrderPage;//	是否可使用原生新增计调

	public String isValuationTraffic;//	是否使用估值价交通

	public WapOrderValuationTrafficInfoModel valuationTrafficInfo;

	public TouristSettlementInfo settlementInfo;

	public String buyerRemark;

	public String subLineType;

	public RouteBackUpdateRuleBean routeCancelRule;

	public List<WelfareOfWapOrderDetailBean> welfare;

	/**
	 *  发团地
	 */
	public String intoGroupCityName;
	public String returnDate;
	public String useUDesk;

	public String outGroupCityName;

	public List<TouristOrderStatusBar> orderStatusArray;
	public String ticketPlanAmount;

	/**
	 * True when the flag is "true" or "1"; null, "false", "0" or "TRUE" all give false, because
	 * TextUtils.equals is case-sensitive and treats null as unequal.
	 */
	public boolean isValuationTraffic() {
		return TextUtils.equals("true", isValuationTraffic) || TextUtils.equals("1", isValuationTraffic);
	}

	/**
	 * Unlike the other flag helpers, "1" is not accepted here: only "true" returns true, and null
	 * returns false.
	 */
	public boolean isJicai() {
		if (TextUtils.equals(isJicai,"true")){
			return true;
		}else {
			return false;
		}
	}

	//判断是否使用udesk
	public boolean IsUdesk() {
		// Same rule as isValuationTraffic: "1" or "true" give true, any other text or null gives
		// false.
		return TextUtils.equals("1", useUDesk) || TextUtils.equals("true", useUDesk);
	}

	@Override
	public Object clone() {
		// Stays null if the superclass clone throws, so clone returns null in that case and
		// callers must allow for it.
		TouristDetailBean stu = null;
		try{
			stu = (TouristDetailBean)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return stu;
	}
}
