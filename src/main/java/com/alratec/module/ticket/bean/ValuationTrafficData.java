/*
 * Describes one valuation traffic offer: whether it is required, its plan limits, one-way or
 * round-trip type, air and train prices, allowed ports for each leg, and exchange rule settings.
 * Numbers arrive as strings and each getter parses them again on every call, giving 0 on null,
 * empty or bad input. getPlanNumber feeds getRemainCount, and both feed isValuationTraffic here
 * and the isShowTab and isValuationTraffic checks of the ticket pairing classes.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

import java.util.List;

/**
 * 测算交通信息
 */
public class ValuationTrafficData extends ItemData {
    public String valuationTrafficGuid; //测算交通guid
    public String optionalTraffic; // 是否必选交通（1.可选 2.必选）
    @ItemTypeMarker
    public boolean selected;
    public String planNumber; //方案数（-1为无限制）
    /**
     * Gson fills this field from the JSON key restNum.
     */
    @SerializedName("restNum")
    public String remainCount; //剩余方案数
    public String trafficType; //交通类型（1.单程，2.往返）
    public String trafficTypeName; //交通类型名
    public String referenceTrafficInfo; //单程时为参考交通信息
    public ValuationRuleSettingBean airUnsubscribeSetting; //航空换兑设置
    public String airAdultPrice; //航空成人价格
    public String airChildPrice; //航空儿童价格
    public List<ValuationTrafficDictionary> goDeparturePorts; //去程可选出发城市
    public List<ValuationTrafficDictionary> goArrivalPorts; //去程可选到达城市
    public List<ValuationTrafficDictionary> backDeparturePorts; //返程可选出发城市
    public List<ValuationTrafficDictionary> backArrivalPorts; //返程可选到达城市
    public ValuationRuleSettingBean trainUnsubscribeSetting; //火车交通换兑设置
    public String trainAdultPrice; //火车成人价格
    public String trainChildPrice; //火车儿童价格

    /**
     * True while plans are unlimited or some remain; e.g. planNumber "5" with restNum "0" gives
     * false.
     */
    public boolean isValuationTraffic() {
        if (getPlanNumber() == -1 || getRemainCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * All four price getters follow this pattern: null, empty or unparseable text gives 0.0, and
     * any exception is caught rather than thrown.
     */
    public double getAirAdultPrice() {
        double price = 0d;
        if (!TextUtils.isEmpty(airAdultPrice)) {
            try {
                price = Double.parseDouble(airAdultPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }

    public double getTrainAdultPrice() {
        double price = 0d;
        if (!TextUtils.isEmpty(trainAdultPrice)) {
            try {
                price = Double.parseDouble(trainAdultPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }

    public double getAirChildPrice() {
        double price = 0d;
        if (!TextUtils.isEmpty(airChildPrice)) {
            try {
                price = Double.parseDouble(airChildPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }
    public double getTrainChildPrice() {
        double price = 0d;
        if (!TextUtils.isEmpty(trainChildPrice)) {
            try {
                price = Double.parseDouble(trainChildPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }

    /**
     * A planNumber of -1 forces 999 without reading restNum. Otherwise restNum is parsed and a -1
     * there also maps to 999, so planNumber "3" with restNum "-1" gives 999, while restNum "abc"
     * gives 0.
     */
    public int getRemainCount() {
        int remainCount = 0;
        if (getPlanNumber() == -1) { //无限制
            remainCount = 999;
        } else {
            if (!TextUtils.isEmpty(this.remainCount)) {
                try {
                    remainCount = Integer.parseInt(this.remainCount);
                    if (remainCount == -1) { //无限换兑
                        remainCount = 999;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return remainCount;
    }

    /**
     * Returns 0 for null, empty or bad text, so a missing planNumber reads as zero plans, not as
     * unlimited.
     */
    public int getPlanNumber() {
        int planNumber = 0;
        if (!TextUtils.isEmpty(this.planNumber)) {
            try {
                planNumber = Integer.parseInt(this.planNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return planNumber;
    }


}
