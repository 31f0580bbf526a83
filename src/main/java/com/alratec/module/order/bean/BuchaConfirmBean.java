/*
 * Confirmation data for an order's extra charges: order and group codes, dates, the fee list and
 * several amounts stored as text. Five getters parse those amounts with one shared rule: empty or
 * null text gives 0.0 without parsing, and malformed text is logged and gives 0.0.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class BuchaConfirmBean extends ItemData {
    public String salesCompanyRemark;//salesCompanyRemark（供应商备注）
    public String orderCode;//orderCode（订单编号）
    public ArrayList<BuchaConfirmFeeBean> orderRunwayFeeList;//orderRunwayFeeList（补差费用列表）
    public String amountSettlement;//amountSettlement（接待价）
    public String amountSales;//amountSales（销售价）
    public String preferentialAmount;//preferentialAmount（优惠后金额）
    public String guid;//guid（关联guid）
    public String groupCode;//groupCode（团号）
    public String preferentialSalesCompany;//preferentialSalesCompany（优惠金额）
    public String departureDate;//departureDate（出团日期）
    public String returnDate;//returnDate（返回日期）
    public String rakeOff;

    /**
     * Returns a boxed Double that is never null, because the local primitive is boxed on return;
     * "1200.50" gives 1200.5.
     */
    public Double getAmountSales() {
        double r = 0.0;
        // The emptiness check keeps null away from parseDouble, which is why only
        // NumberFormatException is caught.
        if (!TextUtils.isEmpty(amountSales)){
            try {
                r = Double.parseDouble(amountSales);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    public Double getAmountSettlement() {
        double r = 0.0;
        if (!TextUtils.isEmpty(amountSettlement)){
            try {
                r = Double.parseDouble(amountSettlement);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Read independently of amountSales; nothing here derives it from the other amounts.
     */
    public Double getPreferentialAmount() {
        double r = 0.0;
        if (!TextUtils.isEmpty(preferentialAmount)){
            try {
                r = Double.parseDouble(preferentialAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    public Double getPreferentialSalesCompany() {
        double r = 0.0;
        if (!TextUtils.isEmpty(preferentialSalesCompany)){
            try {
                r = Double.parseDouble(preferentialSalesCompany);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Same rule as the others: "" and "x" both give 0.0.
     */
    public Double getRakeOff() {
        double r = 0.0;
        if (!TextUtils.isEmpty(rakeOff)){
            try {
                r = Double.parseDouble(rakeOff);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return r;
    }
}
