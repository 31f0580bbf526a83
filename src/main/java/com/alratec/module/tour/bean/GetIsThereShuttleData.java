/*
 * Shuttle pickup availability and the guids of its rules; the flags arrive as strings, and the two
 * methods read them as booleans.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class GetIsThereShuttleData extends ItemData {

    public String isThereShuttle;//是否有接送站
    public String goPickRulesGuid;//去程接送站规则
    public String returnPickRulesGuid;//回程接送站规则
    public String shortLinePickSiteMustSame;//短线接送规则

    /**
     * True only for the exact strings "1" or "true"; null, "0" or "TRUE" give false.
     */
    public boolean isThereShuttle() {
        return TextUtils.equals(isThereShuttle, "1")
                || TextUtils.equals(isThereShuttle, "true");
    }

    /**
     * Same reading as isThereShuttle, for shortLinePickSiteMustSame.
     */
    public boolean isShortLinePickSiteMustSame() {
        return TextUtils.equals(shortLinePickSiteMustSame, "1")
                || TextUtils.equals(shortLinePickSiteMustSame, "true");
    }
}
