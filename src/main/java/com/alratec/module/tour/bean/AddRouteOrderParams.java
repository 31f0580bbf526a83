/*
 * Request body for creating a route order: route and schedule, travellers, contact and sign-up
 * person, platform type, optional air and train ticket parts, and remarks.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 创建订单 参数
 */
public class AddRouteOrderParams extends ItemData {
    public String routeGuid;
    public String scheduleGuid;

    /** 行程人 **/
    public List<GroupOrderTouristBean> tourists;
    /** 联系人姓名 **/
    public String touristLinkMan;
    /** 报名人 **/
    public String operator;
    /** 联系人手机 **/
    public String touristLinkPhone;
    /** 报名人手机 **/
    public String operatorPhone;
    /** 平台类型【NBSC，B2BC，B2CC】 **/
    public String platformType;

    /**
     * Tells the server whether the airTicket part is used; nothing in this class ties the flag to
     * the airTicket field.
     */
    public boolean isUseTicket; //  是否使用机票
    /** 机票信息 **/
    public AddRouteOrderAirTicketBean airTicket;

    /** 备注信息 **/
    public String touristRemark;
    public String peerRemark;

    /**
     * Travellers for paper train tickets, kept apart from tourists; the paper ticket details
     * themselves sit in trainTicket.
     */
    public List<GroupOrderTouristBean> __paperTrainTicket_tourists;//纸质票出行人
    public AddRouteOrderTrainTicketBean trainTicket;
}
