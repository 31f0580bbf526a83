/*
 * Data holder for a manually filled order bill: identifiers, dates, status and three money amounts
 * kept as text, each with a getter that parses it to a double.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class ArtificialFillOrderBean extends ItemData {
    public String code;//编码
    public String fillDate;//填单日期
    public String amount;//金额
    public String guid;//guid
    public String payAmount;//实付金额
    public String serviceFee;//机票服务费
    public String billStatusName;//状态名称
    public String billStatus;//账单状态
    public String remark;

    /**
     * Empty or null text yields 0.0 without parsing; malformed text such as "12a" is caught,
     * logged and also yields 0.0, so callers cannot tell zero from invalid.
     */
    public double getAmount() {
        if(!TextUtils.isEmpty(amount)) {
            try {
                return Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0.0;
            }
        }
        return 0.0;
    }

    /**
     * Same parse-or-zero rule as getAmount, applied to payAmount.
     */
    public double getPayAmount() {
        if(!TextUtils.isEmpty(payAmount)) {
            try {
                return Double.parseDouble(payAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0.0;
            }
        }
        return 0.0;
    }

    public double getServiceFee() {
        if(!TextUtils.isEmpty(serviceFee)) {
            try {
                return Double.parseDouble(serviceFee);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0.0;
            }
        }
        return 0.0;
    }
}
