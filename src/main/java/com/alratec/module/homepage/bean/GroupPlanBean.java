/*
 * A plan record whose counts arrive as strings. The getters parse them into ints and fall back to
 * 0, and getPlanNumber replaces the value -1 with the 不限 literal.
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 *找搭伴计划对象
 */
public class GroupPlanBean extends ItemData {

    public String child;//小孩
    public String oldPeople;//老人
    public String guideInfo;//导游
    public String carInfo;//车信息
    public String journeyDays;//天数
    public String groupName;//拼团邀请函名称
    public String planNumber;//计划人数
    public String groupCode;
    public String activeStatus;
    public String activeStatusName;//状态
    public String adult;//成人
    public String departureDate;//时间
    public String groupGuid;//拼团guid
    public String lineCode;//线路code
    public String orderedNumber;//已报人数
    public String planSeatOrdered;

    /**
     * Empty or null text returns 0 without parsing. Otherwise Integer.parseInt runs: "5" gives 5,
     * while "5d" or "2.5" throw, print the stack trace and also give 0.
     */
    public int getJourneyDays() {
        if(!TextUtils.isEmpty(journeyDays)){
            try {
                return Integer.parseInt(journeyDays);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same parse-or-0 rule as getJourneyDays, applied to adult.
     */
    public int getAdultCount() {
        if(!TextUtils.isEmpty(adult)){
            try {
                return Integer.parseInt(adult);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same parse-or-0 rule, applied to child.
     */
    public int getChildCount() {
        if(!TextUtils.isEmpty(child)){
            try {
                return Integer.parseInt(child);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same parse-or-0 rule, applied to oldPeople.
     */
    public int getOldPeopleCount() {
        if(!TextUtils.isEmpty(oldPeople)){
            try {
                return Integer.parseInt(oldPeople);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 人数不限显示
     */
    public String getPlanNumber(){
        // Null or empty planNumber gives an empty string. "-1" is replaced by the 不限 literal, and
        // any other text, such as "20", passes through unchanged.
        String number = "";
        if(!TextUtils.isEmpty(planNumber)){
            number = planNumber;
        }
        if(TextUtils.equals("-1",number)){
            number = "不限";
        }
        return number;
    }
}
