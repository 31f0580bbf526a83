/*
 * Customer data for CustomerViewHolder. Counts and login figures are kept as strings, so the row
 * shows them without formatting.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 销售工作台 -- 客户
 */

public class CustomerBean extends ItemData {

    public String guid;
    public String headFace;
    public String name;
    public String account;
    public String accountType;
    public String accountTypeName;
    public String buyerStoreName;
    /**
     * Empty values in these three count fields display as "0" in the row.
     */
    public String appLoginTime;
    public String pcLoginTime;
    public String orderCount;
    public boolean isSystemAccount; // 是否是系统主账号
    public String rYToken; // 融云token
    public String activeStatus; // 是否可用
    public String phone; // 手机号
    public boolean isExpert;//是否是达人用户
}
