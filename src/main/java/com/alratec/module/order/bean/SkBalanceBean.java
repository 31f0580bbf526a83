/*
 * A balance-type discount: the subject text describing it and its amount as a string.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 优惠类型 (余额)
 */
public class SkBalanceBean extends ItemData {
    public String subject;                  //优惠类型和描述
    public String amount;                   //优惠金额

}
