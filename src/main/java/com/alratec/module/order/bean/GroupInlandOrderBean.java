/*
 * List-row bean for an inland group-tour order. Counts and amounts arrive as strings.
 * getChildCount and getAdultCount turn the counts into ints, falling back to 0. getUnpaidPrice
 * subtracts what the buyer has paid from amountBuyer to give the open balance.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

/**国内跟团-列表Bean
 */

public class GroupInlandOrderBean extends ItemData {

    public String guid;
    public String code;
    public String createDate;
    public String departureDate;
    public String prepaidTime;
    public String journeyDays;
    public String name;
    public String customer;
    public String customerPhone;
    public String demandCode;
    public String customOrderStatus;
    public String customOrderStatusName;
    public String manCount;//成人数
    public String childCount;//儿童数
    public String monitorType;
    public List<HandleBean> operationMenus;
    public String amountBuyer;//门市价
    public String buyerPayAmount;
    public String __countDownTimeShow;
    public String amountSupplier;//销售价格

    /**
     * 机票信息list
     */
    public ArrayList<TrafficOrderInfoBean> airTicketFlight_Items;

    /**
     * Null or empty gives 0. Text that parseInt rejects, such as "2.5", is caught, printed, and
     * also gives 0, so callers never see an exception.
     */
    public int getChildCount() {
        int childCount = 0;
        if (!TextUtils.isEmpty(this.childCount)) {
            try {
                childCount = Integer.parseInt(this.childCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return childCount;
    }

    /**
     * Same parsing rule as getChildCount, applied to manCount: null, empty or non-integer text
     * yields 0.
     */
    public int getAdultCount() {
        int adultCount = 0;
        if (!TextUtils.isEmpty(this.manCount)) {
            try {
                adultCount = Integer.parseInt(this.manCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adultCount;
    }

    /**
     * Each amount defaults to 0 when empty or unparsable, so a missing payment leaves the full
     * amount owed. For example, amountBuyer "1200" and buyerPayAmount "500" give 700.0. If the
     * paid amount exceeds amountBuyer, the result is negative.
     */
    public double getUnpaidPrice() {
        double settlementAmount = 0;
        double buyerPay = 0;
        if (!TextUtils.isEmpty(amountBuyer)) {
            try {
                settlementAmount = Double.parseDouble(amountBuyer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(buyerPayAmount)) {
            try {
                buyerPay = Double.parseDouble(buyerPayAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return settlementAmount - buyerPay;
    }
}
