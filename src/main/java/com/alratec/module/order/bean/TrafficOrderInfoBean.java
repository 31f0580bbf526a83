/*
 * Detail of one air or train ticket order: settlement prices, tourists, flights, insurance,
 * payment amounts, status and paper-ticket mailing data, mostly as strings. Flag helpers read "1"
 * or "true" strings as true. calTimeInterval must be called to fill trafficOrderPayStatus and
 * countDownTimeShow from payDeadline and the current clock; both fields stay unset until then and
 * go stale as time passes. clone returns a copy, or null if the superclass clone throws.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;
import com.alratec.module.framework.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;

public class TrafficOrderInfoBean extends ItemData implements Cloneable {

	public ArrayList<DesOrderAirPriceDetailBean> airTicketSettlementInfos;
	public ArrayList<DesOrderTrainPriceDetailBean> trainTicketSettlementInfos;

	public ArrayList<TouristBean> touristModels;

	public ArrayList<AirTicketOrderInfo> airTicketFlights;
	public String orderNo;
	public ArrayList<HandleBean> menuModels;
	public String createDate;
	public String contact;     //旧的为 联系人
	public String phone;	   //旧的为 联系电话
	public String linkMan;     //新的为 联系人
	public String linkPhone;   //新的为 联系电话
	public ArrayList<InsuranceItemBean> insurances;

	/**
	 * 0 不可支付  1 可支付
	 */
	public String isCanPay;
	public String prepaid;
	public String singlePrepay;
	/**
	 * 应付金额
	 */
	public String actualPayable;

	public String procedureFee;
	public String mailingFee;
	public String isReserveFail;

	public String payStatus;
	/**
	 * 实收
	 */
	public String actualReceivable;
	/**
	 * 应收
	 */
	public String prepaidAmount;
	/**
	 * payment
	 */
	public String buyerPayAmount;

	public ArrayList<OrderStatusBar> orderStatusBar;

	public TrainMailPaperBillInfo paperTicketModel;

	public String orderStatus;
	public String orderStatusName;
	public String orderType;
	public String priceType;

	public String transportType;
	public String ticketType;
	public String ticketProp;
	public String ticketQty;


	public ArrayList<InsuranceListBean> ticketInsurancePrice;


	public String manCount;
	public String discountAmount;
	public String trainTicketType;

	/**
	 * 操作日志
	 */
	public String errorLog;
	public String touristOrderID;

	public String guid;
	public String touristLinkMan;
	public String touristLinkPhone;
	public String payDeadline;
	/**
	 * Filled only by calTimeInterval: the remaining time as "HH:MM:SS", or "已超时" once the deadline
	 * has passed.
	 */
	@ItemTypeMarker
	public String countDownTimeShow;
	/**
	 * Set by calTimeInterval to "2" when the deadline has passed or is missing, and to "1"
	 * otherwise.
	 */
	public @ItemTypeMarker String trafficOrderPayStatus;
	/**
	 * 是否等位
	 */
	public String aIsWaitingSeat;


	/**
	 * Since && binds tighter than ||, this checks two independent pairs: transportType "1" with
	 * orderStatus "1", or transportType "2" with orderStatus "2". For example, "1" with "2" gives
	 * false.
	 */
	public boolean isOrderStatusPay() {
		return TextUtils.equals("1", transportType) && TextUtils.equals("1", orderStatus) ||
				TextUtils.equals("2", transportType) && TextUtils.equals("2", orderStatus);
	}

	/**
	 * M版 是否选中
	 */
	@ItemTypeMarker
	public boolean isChecked;


	/**
	 * "1" or "true" give true; null or any other text gives false.
	 */
	public boolean IsReserveFail() {
		return TextUtils.equals("1", isReserveFail) || TextUtils.equals("true", isReserveFail);
	}

	@Override
	public Object clone() {
		TrafficOrderInfoBean stu = null;
		try{
			stu = (TrafficOrderInfoBean)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return stu;
	}


	/**
	 * Any exception falls back to 0, so "2" gives 2, while "two", null or empty give 0.
	 */
	public int getTicketQty() {
		int cc = 0;
		if (!TextUtils.isEmpty(ticketQty)) {
			try {
				cc = Integer.parseInt(ticketQty);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cc;
	}

	/**
	 * "1" or "true" mean the order is waiting for a seat; anything else, including null, gives
	 * false.
	 */
	public boolean isWaitingSeat() {
		return TextUtils.equals("1", aIsWaitingSeat) || TextUtils.equals("true", aIsWaitingSeat);
	}

	public void calTimeInterval() {
		// Stays 0 when payDeadline is empty or does not parse, which makes delta strongly
		// negative, so the order is treated as overdue.
		long payDeadLong = 0;
		if (!TextUtils.isEmpty(payDeadline)) {
			Date date = DateUtils2.parseDate(payDeadline, "yyyy-MM-dd HH:mm:ss");
			if (date != null) {
				payDeadLong = date.getTime() / 1000;
			}
		}

		// Both sides are in whole seconds, so delta is the number of seconds left.
		long curTimeLong = System.currentTimeMillis() / 1000l;
		long delta = payDeadLong - curTimeLong;

		// A delta of exactly 0 already counts as overdue.
		if (delta <= 0) {
			trafficOrderPayStatus = "2";
		} else {
			trafficOrderPayStatus = "1";
		}

		// handleCountShowString reads the clock again, so near the deadline its result can
		// disagree by a second with the status chosen above.
		countDownTimeShow = handleCountShowString(payDeadLong);
	}



	private String handleCountShowString(long deadLong) {
		String temp = "";

		long curTimeLong = System.currentTimeMillis() / 1000l;
		long delta = deadLong - curTimeLong;
		if (delta <= 0) {
			temp = "已超时";
		} else {
			// Example: a delta of 3725 gives 1 hour, remainder 125, then 2 minutes and 5 seconds,
			// so the text is "01:02:05".
			long hourSec = delta / 3600;
			long minSecAll = delta % 3600;
			long minSec = minSecAll / 60;
			long secondSec = minSecAll % 60;

			secondSec = secondSec % 60;
			// Hours are not capped at 24 and are zero-padded only below 10, so 100 hours shows as
			// "100:".
			if (hourSec < 10) {
				temp += "0" + hourSec + ":";
			} else {
				temp += hourSec + ":";
			}

			if (minSec < 10) {
				temp += "0" + minSec + ":";
			} else {
				temp += minSec + ":";
			}

			if (secondSec < 10) {
				temp += "0" + secondSec;
			} else {
				temp += secondSec;
			}
		}

		return temp;
	}
}
