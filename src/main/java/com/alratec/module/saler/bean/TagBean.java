/*
 * Tag attached to a CustomerRouteBean, with text fields and a string visibility flag.
 */
package com.alratec.module.saler.bean;

import android.text.TextUtils;

public class TagBean {
    public String tagName;
    public String tagColor;
    public String explanation;
    public String tip;
    public String amount;
    public String isShowAmount;

    /**
     * Shows the amount unless the flag is exactly "false" or "0", so a null flag gives true.
     */
    public boolean isShowAmount() {
        return !TextUtils.equals("false", isShowAmount) && !TextUtils.equals("0", isShowAmount);
    }
}
