/*
 * Air-ticket part of a route order: refund rules for each direction, ticket type and property,
 * policy, and the flights and insurances to book.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加机酒产品机票信息
 */
public class AddRouteOrderAirTicketBean extends ItemData {
    public String refundTicketRuleCn_Go;// 去程退票规则
    public String refundTicketRuleCn_Back;// 回程退票规则
    public String ticketType;// 机票类型
    public String ticketProp;// 机票属性
    public String policyId;
    /**
     * Starts as an empty list, so flights can be added without a null check; insuranceList has no
     * default and stays null until set.
     */
    public List<AddRouteOrderFlightBean> flightList = new ArrayList<>();
    public List<AddRouteOrderAirInsuranceBean> insuranceList;
}
