/*
 * Detail data for one customer: every CustomerBean field plus fxCount and latestLoginTime, with
 * counts and times kept as strings.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

public class SaleCustomerDetailBean extends ItemData {
    public String guid;
    public String headFace;
    public String name;
    public String account;
    public String accountType;
    public String accountTypeName;
    public String buyerStoreName;
    public String appLoginTime;
    public String pcLoginTime;
    public String orderCount;
    /**
     * Like the other count fields, this is a string, so any numeric use needs parsing.
     */
    public String fxCount;
    public String latestLoginTime;
    public boolean isSystemAccount; // 是否是系统主账号
    public String rYToken; // 融云token
    public boolean isExpert; // 是否为达人账号
    public String activeStatus; // 是否可用
    public String phone; // 手机号
}
