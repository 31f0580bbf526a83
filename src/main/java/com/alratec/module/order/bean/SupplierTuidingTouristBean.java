/*
 * Holds one withdrawing tourist's identity, price type, loss fee, sale price and entered refund
 * amount. Its readers parse the price and the refund to doubles.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class SupplierTuidingTouristBean extends ItemData {
    /** 游客标记code **/
    public  String guid ;
    /** 游客姓名**/
    public  String name;
    /** 游客电话 **/
    public  String phone;
    /** 游客身份 **/
    public  String priceType;
    /** 游客身份描述 **/
    public  String priceTypeName;
    /**损失费**/
    public String buyerLossfee;
    /**销售总价**/
    public String buyerPrice;
    /**退团金额**/
    public String _inputAmount;


    /**
     * Both parsers return 0.0 for null, empty or non-numeric text: "" gives 0.0 and "88.5" gives
     * 88.5.
     */
    public double getBuyerPrice() {
        double result = 0.0;
        if (!TextUtils.isEmpty(buyerPrice)) {
            try {
                result = Double.parseDouble(buyerPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads _inputAmount, the refund amount entered for this tourist, with the same fallback.
     */
    public double  getInputAmount() {
        double result = 0.0;
        if (!TextUtils.isEmpty(_inputAmount)) {
            try {
                result = Double.parseDouble(_inputAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
