/*
 * Pairs an outbound and a return train ticket for a round trip with recommendation, hint and
 * valuation traffic fields. It derives the tab and valuation flags with the same tests as the
 * train-and-air pairing.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

/**
 * 往返火车交通
 */
public class TrainTicketRoundData extends ItemData {
    public TrainTicketBean goTicket;
    public TrainTicketBean backTicket;

    @ItemTypeMarker
    public boolean selected;
    public String recommend; //是否推荐 true 是； false 不是
    public String hint; //页面提示
    public String isValuationTraffic; //标识测算交通 true 是； false 不是
    @SerializedName("valuationTraffic")
    public ValuationTrafficData valuationTrafficData; //测算交通自定义字段

    /**
     * Hides the tab only for a required valuation (optionalTraffic "2") marked "true" whose plans
     * are unlimited or not used up; any other case shows it, including null valuationTrafficData.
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
     * True when isValuationTraffic is "true", the data is present, and getPlanNumber is -1 or
     * getRemainCount is above 0.
     */
    public boolean isValuationTraffic() {
        if (TextUtils.equals(isValuationTraffic, "true") && valuationTrafficData != null &&
                (valuationTrafficData.getPlanNumber() == -1 || valuationTrafficData.getRemainCount() > 0)) {
            return true;
        }
        return false;
    }
}
