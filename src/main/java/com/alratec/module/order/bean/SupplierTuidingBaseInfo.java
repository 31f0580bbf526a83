/*
 * Holds the base data of an order being withdrawn: route and schedule codes, dates, status, total
 * settlement, discounts with a breakdown per currency, and the tourist list. Its helpers read the
 * string flags as booleans and parse the settlement total with a 0.0 fallback. IsZhangyuOrder
 * classifies the order from a line type the caller supplies, together with platformType.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class SupplierTuidingBaseInfo extends ItemData {
    public  String guid  ;
    /** 线路Code **/
    public  String routeCode ;
    /** 线路guid **/
    public  String routeGuid ;
    /** 团期Code **/
    public  String scheduleCode;
    /** 订单编号 **/
    public  String code ;
    /** 线路名称 **/
    public  String name;
    /** 创建日期 **/
    public  String createDate;
    /** 出发日期 **/
    public  String departureDate ;  //出发日期 (yyyy-MM-dd)
    /** 返程日期 **/
    public  String returnDate ;  //返程日期 (yyyy-MM-dd)
    /**是否为优品,true代表优品**/
    public  String isCommodity;
    /** 状态名称 **/
    public  String orderStateName;
    /** 状态Code **/
    public  String orderStatus;
    /** 总收款 **/
    public  String amountSettlement;
    /**优惠**/
    public List<SupplierTuidingSettlementBean> preferentials;
    /**总优惠**/
    public  String  preferentialAmount;
    /** 标签 **/
    public  String preferentialSalesCompany;
    /** 游客列表 **/
    public List<SupplierTuidingTouristBean> tourists ;
    /** 手工记账 **/
    public String orderBillCreateFlag;
    /** 判断游侠和资源馆渠道**/
    public String  platformType;

    /**
     * Counts "true" or "1" as yes; null or any other text gives false.
     */
    public boolean IsCommodity () {
        return !TextUtils.isEmpty(isCommodity) &&
                (TextUtils.equals(isCommodity,"true") ||
                        TextUtils.equals(isCommodity,"1")) ;
    }

    public double getAmountSettlement() {
        double result = 0.0;
        if (!TextUtils.isEmpty(amountSettlement)) {
            try {
                result = Double.parseDouble(amountSettlement);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True for exactly two combinations: line type "2" with platformType "3", or line type "1"
     * with platformType "5". For example, ("2", "5") gives false. The line type comes from the
     * caller because this class has no such field.
     */
    public boolean IsZhangyuOrder(String lineType) {
        return (TextUtils.equals("2", lineType) && TextUtils.equals("3", platformType)) ||
                (TextUtils.equals("1", lineType) && TextUtils.equals("5", platformType));
    }

    public boolean IsOrderBillCreateFlag() {
        return TextUtils.equals(orderBillCreateFlag, "true") || TextUtils.equals(orderBillCreateFlag, "1");
    }
}
