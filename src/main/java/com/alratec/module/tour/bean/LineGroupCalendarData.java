/*
 * Extends the paged record container with line-level calendar data: contact details, line and
 * product types, destination ids and the months that have groups. The three boolean helpers accept
 * only the exact string "true", so "1" reads as false here even though LineDetailData treats "1"
 * as true.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.RecordsData;

import java.util.List;

/**
 * title：线路团队日历
 */
public class LineGroupCalendarData<T> extends RecordsData<T> {
    public String isPickUp; // 是否 有 接送点
    public String isJicai; // 是否 有 机票

    public String lineName;

    public String isUseUDesk; // 是否合作udesk
    public String lineType; // 0,2
    public String contactType; // 1
    public String contactName; // 联系方式名称
    public String contactPhone; // 联系方式号码
    public List<LineGroupMonth> months;
    public String paymentProductType; // 48.线上产品     47.自由行

    public String subLineType; // 二级线路类型
    public String destinationGuid;
    public String routeType;
    public String subDestinationGuid;				// 可以是多个目的地GUID
    /**
     * 二级产品类型
     */
    public String routeSubType; // 2.国际  为空  国内/周边

    public boolean isPickUp() {
        // Null, empty, "1" and "TRUE" all give false.
        if (TextUtils.equals(isPickUp, "true")) {
            return true;
        }
        return false;
    }

    public boolean isUseUDesk() {
        if (TextUtils.equals(isUseUDesk, "true")) {
            return true;
        }
        return false;
    }

    public boolean isJicai() {
        if (TextUtils.equals(isJicai, "true")) {
            return true;
        }
        return false;
    }
}
