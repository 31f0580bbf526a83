/*
 * Holds one supplementary charge line with buyer and supplier amounts, a changed flag and a
 * channel commission. Only Amount has a numeric reader.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class SupplierOrderConfirmBuchaData extends ItemData {
    public String Guid;
    /**商品名称**/
    public String Subject;
    /**收客方的金额**/
    public String Amount;
    /**客方的金额**/
    public String SupplierAmount;
    /**地接改动,点击修改按钮后,设置此状态为true,为了回显界面时使用**/
    public boolean  IsChanged ;
    /**渠道的佣金**/
    public String SaleCentreProfit;

    public String SupplierGuid;

    /**
     * Returns 0.0 when Amount is null, empty or not a number, and only prints the parse error.
     */
    public double getAmount() {
        double result = 0.0;
        if (!TextUtils.isEmpty(Amount)) {
            try {
                result = Double.parseDouble(Amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
