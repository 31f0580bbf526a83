/*
 * Describes one tag shown on a line and turns isShowAmount into a boolean.
 */
package com.alratec.module.line.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class LineTagBean extends ItemData {
    public String tagName;
    public String tip;
    public String amount;
    public String tagColor;
    public String isShowAmount;
    public String explanation;

    /**
     * Defaults to true: null or empty shows the amount, and only "false" or "0" hide it.
     */
    public boolean isShowAmount() {
        if (TextUtils.equals("false", isShowAmount) || TextUtils.equals("0", isShowAmount)) {
            return false;
        } else {
            return true;
        }
    }
}
