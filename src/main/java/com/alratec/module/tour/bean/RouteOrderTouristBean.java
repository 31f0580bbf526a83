/*
 * Holds one traveller on a route order: the price guid and type they book under, identity document
 * details, sex, birth date, phone, the chosen flight and train ticket types, whether train
 * identity checking applies and the single-room difference, all as text except that one flag.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: 旅客信息bean
 */
public class RouteOrderTouristBean extends ItemData {
    /**
     * 线路价格guid
     */
    public String priceGuid;

    /**
     * 线路价格类型
     */
    public String priceType;
    /**
     * 联系人
     */
    public String name;
    /**
     * 身份证类型
     */
    public String iDCardType;
    /**
     * 证件号码
     */
    public String iDNumber;
    /**
     * 性别
     */
    public String sex;
    /**
     * 出生日期
     */
    public String birthdate;
    /**
     * 航班机票 选择类型
     */
    public String airTicketSelectType;
    /**
     * 火车票 选择类型
     */
    public String trainTicketSelectType;
    /**
     * 电话
     */
    public String phone;

    /**
     * 火车票身份核验
     */

    public boolean trainTicketIdentityCheck;

    /**
     * 单房差
     */
    public String singleRoomDiff;

    public String guid;
}
