/*
 * Holds one train run's stations, times, date, seat list and booking query key as server strings.
 * It also has fields marked @ItemTypeMarker for selection, expansion, numeric price and times, and
 * day crossing. The time getters turn compact HHmm text into HH:mm for display.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

import java.util.List;

public class TrainTicketBean extends ItemData {
    public String trainNo;
    public String fromStation;
    public String toStation;
    public String fromStationCode;
    public String toStationCode;
    public String fromTime; // HHmm
    public String toTime;   // HHmm
    public String fromDate; // 出发日期-yyyyMMdd
    public String runTimeSpan;
    public String fromPassType;
    public String toPassType;
    public String trainClass;
    public String pullInByIdCard;
    public List<TrainTicketSeatBean> seatData;
    public String lowestPrice;
    public String queryKey;    //查询关键字，预定需要
    public String bookState;

    @ItemTypeMarker
    public boolean selected;
    @ItemTypeMarker
    public boolean isExpand;
    @ItemTypeMarker
    public double lowestPriceDouble;
    @ItemTypeMarker
    public int fromTimeInt;
    @ItemTypeMarker
    public int toTimeInt;
    @ItemTypeMarker
    public String runTimeSpanFormat;
    @ItemTypeMarker
    // 跨天计算， 0 表示当天，正值 +1 ，依次累加，负值 -1， 依次累加
    public int crossDay = 0;

    /**
     * Inserts a colon after the second character when the value is longer than two characters and
     * has none, e.g. "0930" becomes "09:30"; "09:30", "9", empty or null come back unchanged.
     */
    public String getToTime() {
        if (!TextUtils.isEmpty(toTime)
            && toTime.length() > 2
            && !toTime.contains(":")) {
            StringBuilder builder = new StringBuilder(toTime);
            builder.insert(2, ":");
            return builder.toString();
        }
        return toTime;
    }


    /**
     * Same formatting applied to fromTime, e.g. "1405" gives "14:05".
     */
    public String getFromTime() {
        if (!TextUtils.isEmpty(fromTime)
            && fromTime.length() > 2
            && !fromTime.contains(":")) {
            StringBuilder builder = new StringBuilder(fromTime);
            builder.insert(2, ":");
            return builder.toString();
        }
        return fromTime;
    }

}
