/*
 * Pairs an outbound train ticket with a return air ticket, together with price-check results,
 * recommendation and hint text and valuation traffic data. Its methods turn those string flags
 * into display booleans.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

import java.util.List;

public class TrainAirTicketData extends ItemData {
    public TrainTicketBean goTicket;
    public AirTicketBean backTicket;
    public List<VerifyPriceResult> verifyPriceResults; // 自定义数据
    @ItemTypeMarker
    public boolean selected;
    public String recommend; //是否推荐 true 是； false 不是
    public String hint; //页面提示
    public String isValuationTraffic; //标识测算交通 true 是； false 不是
    @SerializedName("valuationTraffic")
    public ValuationTrafficData valuationTrafficData; //测算交通自定义字段

    /**
     * Returns false only when isValuationTraffic is "true", valuationTrafficData is present,
     * optionalTraffic is "2", and plans are unlimited or some remain; e.g. planNumber "3" with
     * restNum "0" gives true.
     */
    public boolean isShowTab() {
        //测算交通为必选并且测算次数未用完时，不显示
        if (TextUtils.equals(isValuationTraffic, "true") && valuationTrafficData != null
                && TextUtils.equals(valuationTrafficData.optionalTraffic, "2") // 是否必选交通（1.可选 2.必选）
                && (valuationTrafficData.getPlanNumber() == -1 || valuationTrafficData.getRemainCount() > 0)) {
            return false;
        }
        return true;
    }

    /**
     * Same test without the optionalTraffic check, so a valuation with its plans used up reads as
     * false.
     */
    public boolean isValuationTraffic() {
        if (TextUtils.equals(isValuationTraffic, "true") && valuationTrafficData != null &&
                (valuationTrafficData.getPlanNumber() == -1 || valuationTrafficData.getRemainCount() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact string "true" counts; null or "TRUE" give false.
     */
    public boolean isRecommend() {
        if (TextUtils.equals(recommend, "true")) {
            return true;
        } else {
            return false;
        }
    }
}
