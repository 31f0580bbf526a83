/*
 * Holds one tourist's identity and certificate, outbound and return pick-up sites, withdrawal
 * status, remark, refund reason and amount, plus rule price details.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class TouristBean extends ItemData {

    public String name;
    public String phone;

    public String touristsType; // 游客身份code

    public String priceName;    // "成人"

    public String iDNumber;     // 身份证号码

    public String iDCardType;        // 证件类型

    public String pickSiteNameGo;         // 去程上车地点

    public String pickSiteNameBack;   // 回程上车地点

    public String orderStatusName;    // 游客的退团信息

    public String remark;             // 备注

    public String refundTicketCause;      // 退款原因name

    public String refundTicketCauseName;  // 退款原因

    public String supplyPrice;             // 退票金额

    public String iDCardTypeName;         // 证件类型 身份证

    /**
     * The only field not held as a string; it stays null until set.
     */
    public  WithdrawPriceBean ruleDetailPrice;
}
