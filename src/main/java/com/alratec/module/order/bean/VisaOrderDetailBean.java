/*
 * Detail of one visa order, with amounts kept as strings, contact and visitor data, handle menu
 * entries and manual fill records. getSupplierUnReceivedPrice derives the supplier amount still
 * outstanding by subtracting supplierIncome from amountSupplier.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VisaOrderDetailBean {

    public String adjustmentAmount;
    public String amountSettlement;
    public String enterCountryAmount;
    public String buyerPayAmount;
    public String amountSupplier;
    public String personAmount;
    public String remark;
    public String regionName;
    public String stayTime;
    public String validity;
    public String visaTypeName;
    public String visitorMobilePhone;
    public String code;
    public String guid;
    public String visaProductName;
    public String visaOrderStatusName;
    public String supplierIncome;
    public String price;
    public String linkMan;
    public String mobilePhone;
    public String visitorName;
    public List<HandleBean> visaOrderHandle;

    public String deliveryInfo;
    public String serviceFee;
    public String rebatePrice;
    public String prepaiyAmount;
    public String dealTime;
    public String monitorTime;
    public String createDate;

    public ArrayList<ArtificialFillOrderBean> artificialFillOrders;


    /**
     * Each operand falls back to 0 when null, empty or unparsable, so missing income returns the
     * full amount. For example, "500" and "120.5" give 379.5, and "500" with null gives 500. The
     * result is negative when income exceeds the amount, and double arithmetic can show small
     * decimal rounding errors.
     */
    public double getSupplierUnReceivedPrice(){
        double amountSupp = 0;
        if (!TextUtils.isEmpty(amountSupplier)){
            try {
                amountSupp = Double.parseDouble(amountSupplier);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        double supplierIncom = 0;
        if (!TextUtils.isEmpty(supplierIncome)){
            try {
                supplierIncom = Double.parseDouble(supplierIncome);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return amountSupp - supplierIncom;
    }
}
