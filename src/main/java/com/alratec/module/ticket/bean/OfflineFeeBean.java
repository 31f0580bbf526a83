/*
 * Holds postage and handling fee strings and parses them into doubles that fall back to 0.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

// 线下打印费和邮费
public class OfflineFeeBean extends ItemData {

    public String postage;  // 邮费

    public String poundage;

    // 获取邮费
    public double getPostage() {
        // Returns 0 for null, empty or non-numeric text, so "12" gives 12.0 and "" gives 0. Only
        // NumberFormatException is caught here, while the flight beans catch every Exception.
        double result = 0;
        if (!TextUtils.isEmpty(postage)) {
            try {
                result = Double.parseDouble(postage);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 获取手续费
    public double getPoundage() {
        // Applies the same 0 fallback to poundage.
        double result = 0;
        if (!TextUtils.isEmpty(poundage)) {
            try {
                result = Double.parseDouble(poundage);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
