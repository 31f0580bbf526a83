/*
 * Describes a transfer option pairing an outbound and a return flight, with string flags from the
 * server and an optional valuation traffic block. The boolean helpers compare the flag strings
 * with "true" and combine them with the valuation data's plan number and remaining count.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

import java.util.List;

// 中转实体类
public class AirTicketRoundData extends ItemData {

    public String isOnlyBound;  // 是否只有中转,true 为是
    public String isValuationTraffic;  // 是否包含估价机票,true 为是
    public String isBoundTicketHaveStock;  //单程和返程是否都有库存

    public String recommend;  // 是否推荐,true 为是

    public String hint;


    @SerializedName(value = "valuationTraffic")
    public ValuationTrafficData valuationTrafficData;

    public AirTicketBean goTicket;
    public AirTicketBean backTicket;

    public List<VerifyPriceResult> verifyPriceResults;

    @ItemTypeMarker
    public boolean selected;  // 选中


    /**
     * Returns false only when the flag is "true", the valuation data exists, optionalTraffic is
     * "2" and either planNumber is -1 or remainCount is above 0. That makes it the negation of
     * isValuationTraffic() combined with optionalTraffic "2"; for example, planNumber 3 with
     * remainCount 0 shows the tab.
     */
    public boolean isShowTab() {
        if (!TextUtils.equals(isValuationTraffic, "true") || valuationTrafficData == null
                || !TextUtils.equals(valuationTrafficData.optionalTraffic, "2")
                || (valuationTrafficData.getPlanNumber() != -1 && valuationTrafficData.getRemainCount() <= 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否选择估价机票
     */
    public boolean isValuationTraffic() {

        // True when the flag is "true", the data is present, and planNumber is -1 or remainCount
        // is above 0; planNumber 5 with remainCount 0 gives false.
        if (TextUtils.equals(isValuationTraffic, "true") && valuationTrafficData != null
                && (valuationTrafficData.getPlanNumber() == -1 || valuationTrafficData.getRemainCount() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the exact string "true" counts, so "1", "TRUE" or null give false.
     */
    public boolean isBoundTicketHaveStock() {
        if (TextUtils.equals(isBoundTicketHaveStock, "true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same exact "true" comparison.
     */
    public boolean isOnlyBound() {
        if (TextUtils.equals(isOnlyBound, "true")) {
            return true;
        } else {
            return false;
        }
    }
}
