/*
 * Holds a customer's profile strings and two lists: the customer's tourist orders and the related
 * lines.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.line.bean.LineBean;

import java.util.List;

public class CustomerDetailData {
    public String name;
    public String img;
    public String buyerStoreGuid;
    public String age;
    public String createDate;
    public String modifyDate;
    public String phone;
    public String qq;
    public String sex;
    public String storeMemberGuid;
    public String weixin;
    public String ordercount;
    public List<TouristOrderItem> list;
    public List<LineBean> lineList;
}
