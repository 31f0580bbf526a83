/*
 * Pairs a currency type name with a settlement amount, both kept as unparsed strings.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class SkSettleBean extends ItemData {
    /*货币类型*/
    public  String  moneyTypeName;

   /* 价格 */
    public  String amountSettlement;
}
