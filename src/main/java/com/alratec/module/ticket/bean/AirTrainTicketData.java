/*
 * Pairs an outbound flight with a return train ticket, applying the same valuation traffic rules
 * as the flight-only transfer data. Flags arrive as strings, and the helpers turn them into
 * booleans by exact comparison with "true".
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

import java.util.List;

public class AirTrainTicketData extends ItemData {

    public String isValuationTraffic;  // 是否包含估价机票,true 为是

    public String recommend;  // 是否推荐,true 为是

    public String hint;

    @SerializedName(value = "valuationTraffic")
    public ValuationTrafficData valuationTrafficData;

    public AirTicketBean goTicket;
    public TrainTicketBean backTicket;

    public List<VerifyPriceResult> verifyPriceResults;

    @ItemTypeMarker
    public boolean selected;  // 选中


    /**
     * Hides the tab only when valuation traffic is on, the data exists, optionalTraffic is "2" and
     * planNumber is -1 or remainCount is positive; remainCount 0 with planNumber 2 shows it.
     */
    public boolean isShowTab(){
        if(!TextUtils.equals(isValuationTraffic,"true") || valuationTrafficData==null
                || !TextUtils.equals(valuationTrafficData.optionalTraffic,"2")
                || (valuationTrafficData.getPlanNumber()!=-1 && valuationTrafficData.getRemainCount()<=0) ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 是否选择估价机票
     */
    public boolean isValuationTraffic() {

        // Requires the flag "true", non-null data, and either planNumber -1 or remainCount above
        // 0.
        if (TextUtils.equals(isValuationTraffic, "true") && valuationTrafficData!=null
                && (valuationTrafficData.getPlanNumber()==-1 || valuationTrafficData.getRemainCount()>0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Case-sensitive match on "true"; null or any other text gives false.
     */
    public boolean isRecommend() {
        if (TextUtils.equals(recommend, "true")) {
            return true;
        } else {
            return false;
        }
    }

}
