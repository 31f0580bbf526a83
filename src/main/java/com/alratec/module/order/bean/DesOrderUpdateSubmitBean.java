/*
 * Request body for submitting an edited traveler. Every field is a public String, so names, ID
 * details, prices and flags such as priceChanged are all sent as text.
 */
package com.alratec.module.order.bean;

/**
 * 出游人提交网络请求Bean
 */
public class DesOrderUpdateSubmitBean {

    public String sex;
    public String idCardType;
    public String guid;//客人guid
    public String name;
    public String idNumber;
    public String birthdate;
    public String applyOpName;
    public String phone;
    public String remark;
    public String singleRoomDiff;
    public String salesCompanyPrice;
    public String priceGuid;
    public String priceType;
    public String priceChanged;
    public String marketPrice;
}
