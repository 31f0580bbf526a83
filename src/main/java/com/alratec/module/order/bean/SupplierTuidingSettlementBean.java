/*
 * Holds one discount entry: a currency code, its display name and the amount, all kept as strings.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class SupplierTuidingSettlementBean extends ItemData {
    /** 货币类型 **/
    public  String moneyType ;
    /** 货币类型描述 **/
    public  String moneyTypeName ;
    /** 金额 **/
    public  String  amountSettlement ;
}
