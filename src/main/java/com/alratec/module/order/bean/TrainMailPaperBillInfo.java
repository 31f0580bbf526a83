/*
 * Mailing details for a paper train ticket: consignee name and phone, the address split into
 * province, city, region, street and postcode, plus courier company, tracking number and mailing
 * time, all as strings.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class TrainMailPaperBillInfo extends ItemData {
    //收货人姓名
    public String consigneeName;
    //收货人电话
    public String consigneePhone;
    //邮寄省
    public String mailingProvince;
    //邮寄城市
    public String mailingCity;
    //邮寄地区
    public String mailingRegion;
    //邮寄详细地址
    public String mailingAddress;
    //邮寄邮政编码
    public String mailingPostcode;
    //邮寄快递公司
    public String courierCompany;
    //邮寄快递单号
    public String courierNumber;
    //邮寄时间
    public String mailingTime;
}
