/*
 * Describes one tourist in a withdrawal: id, name, phone, and the price type code with its display
 * name.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class SupplierWithdrawTouristBean extends ItemData {
    /** 游客标记code **/
    public String guid;
    /** 游客姓名**/
    public String name;
    /** 游客电话 **/
    public String phone;
    /** 游客身份 **/
    public String priceType;
    /** 游客身份描述 **/
    public String priceTypeName;
}
