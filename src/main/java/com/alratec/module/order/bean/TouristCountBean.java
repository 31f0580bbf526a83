/*
 * Counts the travellers of one type under one price guid, with the type's display name and code;
 * the count is a string.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class TouristCountBean extends ItemData {
    public String priceGuid;// 价格对应的guid
    public String typeName; // "成人"
    public String touristsType; // 游客类型
    public String count;    // 数量
}
