/*
 * Gives one settlement line for a traveller price type: the type code and name, an amount and how
 * many travellers it covers.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class SkTouristInfoBean extends ItemData {
    /** 价格类型 **/
    public String priceType;
    /** 价格类型名称 **/
    public String priceTypeName;
    /** 金额 **/
    public String settlement;
    /** 游客数量 **/
    public String touristCount;
}
