/*
 * Describes one coupon with amount, exchange number, date window, counts and states, plus a local
 * selection flag and a check on the received field.
 */
package com.alratec.module.darenbang.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class DarenCouponBean extends ItemData {
    public String amount;
    public String number;
    public String name;
    public String endDate;
    public String guid;
    public String startDate;
    //    起效时间是否到来的状态   0正常    1待开始
    public String useStatus;
    /**
     * Not marked for any JSON key, so it is plain state, false until set.
     */
    public boolean isSelected;
    /**
     *
     * 已领数量
     */
    public String restNumber;
    public String limitNumber;
    public String received;
    public String maskType;

    /**
     * Only the exact lowercase string "true" counts; "TRUE", "1" or null give false, since
     * TextUtils.equals compares exactly and accepts null.
     */
    public boolean isReceived() {
        return TextUtils.equals("true", received);
    }
}
