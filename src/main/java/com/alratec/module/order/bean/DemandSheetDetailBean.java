/*
 * Details of an electronic demand sheet: travel requirements, places, dates, status and operation
 * menus as text, plus getters that turn the adult and child counts into numbers. Counts are parsed
 * as doubles, so fractional text is accepted.
 */
package com.alratec.module.order.bean;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 电子需求单详情
 */
public class DemandSheetDetailBean extends ItemData {
    public String journeyDays;
    /**
     * Menu entries are not created here; the list stays null unless assigned.
     */
    public List<HandleBean> operationMenus;
    public String quotationGuid;//quotationGuid（关联guid）
    public String travelTheme;//travelTheme（旅游主题）
    public String intoGroupAddress;//intoGroupAddress（集合地点）
    public String childCount;//childCount（儿童数）
    public String destination;//destination（目的地）
    public String peerRemarks;
    public String nightDays;
    public String scenicSpots;//scenicSpots（景点住宿）
    public String statusName;//statusName（状态名称: 待回填项目）
    public String demandCode;//demandCode（需求单编号）
    public String guid;//guid（guid）
    public String departure;//departure（出发城市）
    public String referenceStroke;//referenceStroke（参考行程）
    public String transportType;//transportType（交通方式）
    public String departureDate;//departureDate（出发日期）
    public String otherRequirment;//otherRequirment（其他要求）
    public String hotelRequirmentName;
    public String hotelRequirment;//hotelRequirment（住宿要求）
    public String manCount;//manCount（成人数）
    public String strokeRequirement;//strokeRequirement（行程要求）
    public String cateringRequirment;//cateringRequirment（餐饮要求）
    public String status;//status（状态码: 1）

    /**
     * EmptyUtils.isNotEmpty rejects null and empty text first; "3" gives 3.0, "3.5" gives 3.5, and
     * "three" is logged and gives 0.
     */
    public double getManCount() {
        if (EmptyUtils.isNotEmpty(manCount)) {
            try {
                return Double.parseDouble(manCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same rule for childCount: missing or malformed text gives 0, so a sum of both counts never
     * fails.
     */
    public double getChildCount() {
        if (EmptyUtils.isNotEmpty(childCount)) {
            try {
                return Double.parseDouble(childCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }
}
