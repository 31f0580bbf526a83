package com.alratec.module.tour.bean;

/**
 * One manual price adjustment line. All three fields are required.
 */
public class AdjustmentBean {
    public String subject; //调整项名称 必填
    public String amount; //调整金额 必填
    public String guid; //guid 必填
}
