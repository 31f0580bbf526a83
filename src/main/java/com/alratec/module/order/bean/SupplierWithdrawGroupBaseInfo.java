/*
 * Holds base data for withdrawing from a group order: codes, status, departure, operator and buyer
 * details, and the platform source. It also holds the supplier fee, dictionary lists for seat
 * fees, charter fees and the breaching party, and the tourist list. The supplier fee parses with a
 * 0.0 fallback, and the manual-billing flag counts "true" or "1" as set.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class SupplierWithdrawGroupBaseInfo extends ItemData {
    /** 编号 **/
    public String code;
    /** Guid **/
    public String guid;
    /** 线路名称 **/
    public String name;
    /** 线路code **/
    public String lineCode;
    /** 团期code **/
    public String groupCode;
    /** 状态名称 **/
    public String orderStatusName;
    /** 状态code **/
    public String orderStatus;
    /** 出发时间 **/
    public String departureDate;
    /** 操作员姓名 **/
    public String operator;
    /** 操作员手机号 **/
    public String operatorPhone;
    /** 收客方 **/
    public String buyerStoreName;
    /** 收客方Guid **/
    public String buyerStoreGuid;
    /** 操作员Guid **/
    public String operatorGuid;
    /** 数据来源 **/
    public String platformType;
    /** 地接费用（包车客位费） **/
    public String amountSupplier;
    /**客位费**/
    public List<DictionaryBean> regularBusOrders;
    /**包车费**/
    public List<DictionaryBean>  charteredBusOrder;
    /**违约方**/
    public List<DictionaryBean>  dicWithdrawBreachBy;
    /** 游客列表 **/
    public List<SupplierWithdrawTouristBean> tourists;
    /** 创建时间 **/
    public String createDate;
    /** 手工记账 **/
    public String orderBillCreateFlag;

    /**
     * Gives 0.0 for a null, empty or non-numeric amountSupplier; the parse error is only printed.
     */
    public double getAmountSupplier() {
        double result = 0.0;
        if (!TextUtils.isEmpty(amountSupplier)) {
            try {
                result = Double.parseDouble(amountSupplier);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The argument order differs from the other flag readers, but TextUtils.equals is symmetric,
     * so a null field still gives false.
     */
    public boolean IsOrderBillCreateFlag() {
        return (TextUtils.equals(orderBillCreateFlag, "true") || TextUtils.equals(orderBillCreateFlag, "1"));
    }
}
