/*
 * One exchange rule step: a day, hour and minute offset kept as strings, plus an amount and its
 * type. The getters parse each offset to an int.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * 换兑规则
 */
public class ValuationRuleBean extends ItemData {
    public String day;
    public String hour;
    public String minute;

    public String value; //需要补齐的金额
    public String defaultAmountType; //补齐类型 1：百分比 2：固定金额
    /**
     * The local day shadows the field, so the field is read as this.day; null, empty or
     * non-integer text gives 0, e.g. "2" gives 2 and "2.5" gives 0.
     */
    public int getDay() {
        int day = 0;
        if (!TextUtils.isEmpty(this.day)) {
            try {
                day = Integer.parseInt(this.day);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return day;
    }

    /**
     * Parses hour the same way, defaulting to 0.
     */
    public int getHour() {
        int hour = 0;
        if (!TextUtils.isEmpty(this.hour)) {
            try {
                hour = Integer.parseInt(this.hour);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return hour;
    }

    /**
     * Parses minute the same way, defaulting to 0.
     */
    public int getMinute() {
        int minute = 0;
        if (!TextUtils.isEmpty(this.minute)) {
            try {
                minute = Integer.parseInt(this.minute);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return minute;
    }

}
