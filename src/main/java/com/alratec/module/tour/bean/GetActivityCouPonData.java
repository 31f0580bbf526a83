/*
 * Activities found for an order: the group-ticket flag and one object each for the two member
 * coupons, daily settlement, the ticket plan and the extended free ticket.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class GetActivityCouPonData extends ItemData {

    public String isGroupOrderTicketIsSelected;//团票是否选中

    public MemberActivityBean appMemberActivity; //APP专享券
    public MemberActivityBean memberActivity; //M站专享券
    public DailySettleBean dailySettleActivity; //每日报名计划
    public UseTicketPlanBean useTicketPlan; //想易计划
    public ExtendTicketPlanBean extendTicketPlan;// 延期免票
}
