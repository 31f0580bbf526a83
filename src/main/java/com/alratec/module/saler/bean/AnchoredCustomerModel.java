/*
 * Plain data for a customer row drawn by AnchoredCustomerViewHolder, which reads every field here
 * except rYToken.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 *
 * 锚定的客户
 */

public class AnchoredCustomerModel extends ItemData{
    public String guid;
    public String headFace;
    public String name;
    public String account;
    public String accountType;
    public String accountTypeName;
    public String buyerStoreName;

    public boolean isSystemAccount; // 是否是系统主账号
    public String rYToken; // 融云token
    /**
     * The row treats only "0" as disabled.
     */
    public String activeStatus; // 是否可用
    public String phone; // 手机号
}
