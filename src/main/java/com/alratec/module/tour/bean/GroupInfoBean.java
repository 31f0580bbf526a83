/*
 * Departure group as sent by the server, with newer and older field names for the same guid and
 * code, plus prices, seats, installments, traffic and campaign lists. The getters take the newer
 * guid or code and fall back to the older one. Other getters turn the seat and installment strings
 * into numbers with fixed defaults for empty or bad text.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.bean.ValuationTrafficData;

import java.util.List;

/**
 * 团期
 */
public class GroupInfoBean extends ItemData {

    /**
     * Private and read through getGroupGuid, which falls back to scheduleGuid when this is empty.
     */
    private String groupGuid;
    private String scheduleGuid; //兼容老数据
    /**
     * Private and read through getGroupCode, which falls back to scheduleCode.
     */
    private String groupCode;
    private String scheduleCode; //兼容老数据
    public String departureDate; //兼容老数据
    public String name;
    public String subName;
    public String salesDate; //出发日期
    public String returnDate; // 返回日期
    public String seatCount;// 卡位数
    public String remainingSeatCount;// 剩余数
    public String activeStatus;//活动状态，预约中或正常
    public List<GroupInfoPriceBean> prices;
    public String retailPrice;// 建议零售价
    public String installmentCount; //分期期数
    public String installmentPrice;//分期首付金额
    public String scheduleStatus;//团期状态，正常是Normal
    public String platformType;
    public List<ValuationTrafficData> valuationTraffics; //往返交通集合
    public String paymentProductType;//支付产品类型
    public String isGroupOrderTicketIsSelected;//是否有团票快速下单核查

    public List<MemberActivityBean> memberActivities; //M站优惠集合
    public List<MemberActivityBean> appMemberActivities; //APP优惠集合
    public List<DailySettleBean> dailySettleActivities; //每日报名计划集合
    public List<UseTicketPlanBean> useTicketPlans; //想易计划集合
    public List<ExtendTicketPlanBean> extendTicketPlans; //延期免票活动集合

    /**
     * Returns groupCode unless it is null or empty, else scheduleCode, which may itself be null.
     */
    public String getGroupCode() {
        if (!TextUtils.isEmpty(groupCode)) {
            return groupCode;
        }
        return scheduleCode;
    }

    /**
     * Same fallback for the guid: groupGuid if non-empty, else scheduleGuid.
     */
    public String getGroupGuid() {
        if (!TextUtils.isEmpty(groupGuid)) {
            return groupGuid;
        }
        return scheduleGuid;
    }

    /**
     * Never returns less than 1: empty, unparseable, zero or negative counts all give 1; e.g. "6"
     * gives 6.0 and "0" gives 1.0, so dividing by the result never divides by zero.
     */
    public double getInstallmentCount() {
        double count = 0;
        if (!TextUtils.isEmpty(installmentCount)) {
            try {
                count = Double.parseDouble(installmentCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count > 0 ? count : 1;
    }

    /**
     * Returns installmentPrice as a double, or 0 when it is empty or not a number.
     */
    public double getInstallmentPrice() {
        if (!TextUtils.isEmpty(installmentPrice)) {
            try {
                return Double.parseDouble(installmentPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    //获取剩余人数 剩余人数小于0时返回100W
    public int getRemainingSeatCount() {
        // 0 is also the result for empty or unparseable text.
        int remainCount = 0;
        if (!TextUtils.isEmpty(remainingSeatCount)) {
            try {
                remainCount = Integer.parseInt(remainingSeatCount);
                // E.g. "-1" becomes 1000000 while "3" stays 3; a parse failure skips this step and
                // returns 0.
                if (remainCount < 0) {
                    remainCount = 1000000;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return remainCount;
    }

    /**
     * True only when remainingSeatCount parses to a negative number, the same case
     * getRemainingSeatCount turns into 1000000; empty or bad text gives false.
     */
    public boolean isEnough() {
        int remainCount = 0;
        if (!TextUtils.isEmpty(remainingSeatCount)) {
            try {
                remainCount = Integer.parseInt(remainingSeatCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return remainCount < 0;
    }

}
