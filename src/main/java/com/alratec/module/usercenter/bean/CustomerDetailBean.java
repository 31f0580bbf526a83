/*
 * Holds one customer's profile as strings (contact handles, age, sex, dates, order and message
 * counts) and links it to a buyer store and a store member by guid. clone gives a shallow copy
 * already typed as this class.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class CustomerDetailBean extends ItemData implements Cloneable {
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
    public String avatar;
    public String messageCount;

    @Override
    public CustomerDetailBean clone() {
        CustomerDetailBean o = null;
        try {
            o = (CustomerDetailBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null if super.clone throws; callers must check before use.
        return o;
    }
}
