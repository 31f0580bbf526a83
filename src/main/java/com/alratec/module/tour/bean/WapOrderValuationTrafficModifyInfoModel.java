/*
 * Holds valuation traffic for an order: adult and child prices for air and train as text, plus
 * reference info and travel mode. Each of the four prices has its own parsing getter.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class WapOrderValuationTrafficModifyInfoModel extends ItemData {
    public String airAdultPrice;//飞机成人计价
    public String trainAdultPrice;//火车成人计价
    public String airChildPrice;//飞机儿童计价
    public String trainChildPrice;//火车儿童计价
    public String referenceTrafficInfo;//参考交通信息
    public String travelMode;//交通方式类型
    
    /**
     * Parses airAdultPrice. Null or "" returns 0 at once, and text such as "abc" is caught,
     * printed and also gives 0, so a 0 result can mean the price is missing.
     */
    public double getAirAdultPrice() {
        if (!TextUtils.isEmpty(airAdultPrice)) {
            try {
                return Double.parseDouble(airAdultPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * Uses the same fallback as getAirAdultPrice, for the train adult price.
     */
    public double getTrainAdultPrice() {
        if (!TextUtils.isEmpty(trainAdultPrice)) {
            try {
                return Double.parseDouble(trainAdultPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * Uses the same fallback, for the air child price.
     */
    public double getAirChildPrice() {
        if (!TextUtils.isEmpty(airChildPrice)) {
            try {
                return Double.parseDouble(airChildPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * Uses the same fallback, for the train child price.
     */
    public double getTrainChildPrice() {
        if (!TextUtils.isEmpty(trainChildPrice)) {
            try {
                return Double.parseDouble(trainChildPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
