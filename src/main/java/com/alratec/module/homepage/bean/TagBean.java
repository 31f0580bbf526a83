/*
 * A display tag with name, code, colour, amount, explanation and tip; its amount flag is read
 * through isShowAmount().
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

public class TagBean {
    public String tagName;
    public String tagCode;
    public String tagColor;
    public String amount;
    public String explanation;
    /*设计型字段,用于判断第二个标签是不是要显示金额*/
    public String isShowAmount;
    public String tip;

    /**
     * Only "false" or "0" hide the amount; null, empty or any other value shows it.
     */
    public boolean isShowAmount() {
        if (!TextUtils.equals("false", isShowAmount) && !TextUtils.equals("0", isShowAmount)) {
            return true;
        }
        return false;
    }

}
