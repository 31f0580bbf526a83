/*
 * Settlement-price row built with an ItemData type. Amounts arrive as strings, and each getter
 * parses them with 0.0 as the fallback for empty or non-numeric text. getFxsUnPaidMoney reuses
 * getAmountSettlement, so both share one parsing rule. The instant-pay flag accepts "1" or "true".
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class OrderSettlePriceBean extends ItemData {

    /**
     * 销售
     */
    public String amountSales;
    /**
     * 采购结算
     */
    public String amountSettlement;
    /**
     * 供应商报价
     */
    public String amountSupplier;
    /**
     * 手续费
     */
    public String proceduresFee;
    /**
     * 已付款
     */
    public String buyerPayAmount;
    /**
     * 供应商已收
     */
    public String supplierIncome;
    /**
     * 是否即时到账（"1"或"true"）
     */
    public String isInstantReceivePay;


    public String rakeOff;
    /**
     * 团长佣金
     */
    public String commissionAmountOfColonelFans;

    public String commissionAmountOfStore;//门店佣金
    public boolean isZhangyuOrder;//是否是章鱼订单

    public OrderSettlePriceBean(int type) {
        super(type);
    }

    /**
     * "" or null gives 0.0 without parsing; "12.5" gives 12.5; "abc" is caught, printed, and gives
     * 0.0.
     */
    public double getAmountSettlement() {
        double amountSettlement = 0.0;
        if (!TextUtils.isEmpty(this.amountSettlement)) {
            try {
                amountSettlement = Double.parseDouble(this.amountSettlement);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return amountSettlement;
    }

    /**
     * Same fallback as getAmountSettlement, applied to the handling fee.
     */
    public double getProceduresFee() {
        double proceduresFee = 0.0;
        if (!TextUtils.isEmpty(this.proceduresFee)) {
            try {
                proceduresFee = Double.parseDouble(this.proceduresFee);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return proceduresFee;
    }

    /**
     * Exact, null-tolerant match: "1" or "true" give true, and anything else, including "TRUE" or
     * null, gives false.
     */
    public boolean IsInstantReceivePay() {
        return TextUtils.equals("1", isInstantReceivePay)
                || TextUtils.equals("true", isInstantReceivePay);
    }

    //供应商未收款
    public double getSupplierUnReceivedMoney() {
        // Computes amountSupplier minus supplierIncome, each defaulting to 0.0. For example,
        // "3000" and "1000" give 2000.0, and an empty income gives the full quote. The result is
        // negative if more was received than quoted.
        double amountSupplier = 0.0;
        if (!TextUtils.isEmpty(this.amountSupplier)) {
            try {
                amountSupplier = Double.parseDouble(this.amountSupplier);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        double supplierIncome = 0.0;
        if (!TextUtils.isEmpty(this.supplierIncome)) {
            try {
                supplierIncome = Double.parseDouble(this.supplierIncome);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return amountSupplier - supplierIncome;
    }

    //FXS未付款
    public double getFxsUnPaidMoney(){
        // Subtracts the parsed buyerPayAmount from getAmountSettlement(). For example, settlement
        // "5000" with paid "2000" gives 3000.0, and an empty paid value gives 5000.0.
        double buyerPayAmount = 0.0;
        if (!TextUtils.isEmpty(this.buyerPayAmount)) {
            try {
                buyerPayAmount = Double.parseDouble(this.buyerPayAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return getAmountSettlement() - buyerPayAmount;

    }
}
