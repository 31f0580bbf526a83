/*
 * Detail bean for an inland group-tour order. It holds contact, route, price and head-count data
 * as strings, plus nested quotation, per-tourist price and adjustment lists. The two count getters
 * convert manCount and childCount to ints, returning 0 instead of failing on missing or malformed
 * text.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**国内跟团-详情bean
 * */
public class GroupInlandOrderDetailBean extends ItemData {

    public String guid;
    public String code;
    public String name;
    public String createDate;
    public String prepaidTime;
    public String customOrderStatus;
    public String customOrderStatusName;
    public String amountSupplier;//零售价
    public String supplierIncome;//供应商收入
    public String singleRoomPrice;//单房差
    public String manCount;//成人数
    public String childCount;//儿童数
    /**
     * Kept as text, separate from manCount and childCount; nothing in this class parses it.
     */
    public String singleRoomPricePersonCnt;//单房差人数
    public String customDemandSheetGuid;
    public String demandCode;
    public String monitorType;
    public String quotationGuid;
    public String departure;
    public String destination;
    public String departureDate;
    public String journeyDays;
    public String intoGroupAddress;
    public QuotationProjectBean quotationProject;
    public String contactor;
    public String contactPhone;
    public List<OrderTouristPriceBean> touristsPrice;
    public List<AdjustmentsBean> adjustments;

    /**
     * An empty or null childCount returns 0 without parsing. Non-integer text throws inside the
     * try, the trace is printed, and the result stays 0.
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
     * Same fallback rule for manCount: "3" gives 3, while "" or "three" gives 0.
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

}
