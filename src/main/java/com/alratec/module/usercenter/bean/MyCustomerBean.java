/*
 * Holds one customer list entry: name, phone, guid, image and order count as a string.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class MyCustomerBean extends ItemData {
    public String name;
    public String phone;
    public String guid;
    public String img;
    public String ordercount;

}
