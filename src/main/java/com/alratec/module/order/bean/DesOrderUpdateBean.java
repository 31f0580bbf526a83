/*
 * Data for editing an order: codes and names, remarks, tourist contact, dates, cancel rules, and
 * lists of prices, adjustments and tourists. String flags become booleans through helpers that
 * accept only "1" or "true". Price and seat texts become numbers through getters that return 0 on
 * empty, null or bad input. No helper changes any field, so they can be called in any order.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class DesOrderUpdateBean extends ItemData {
    public String isAddPersonInfo;//isAddPersonInfo（true，false是否可以添加旅客信息）
    public String isUpdateVersion;//isUpdateVersion（true，false是否更新了版本）
    public String orderCode;//orderCode（订单编号）
    public String orderGuid;//orderGuid（订单guid）
    public String routeGuid;//routeGuid（买方产品guid）
    public String scheduleCode;//scheduleCode（团号）
    public String routeName;//routeName（产品名称）
    public String specialRemind;//specialRemind（特别提醒）
    public String buyerRemark;//buyerRemark（买方备注）
    public String pickSiteGoRequired;//pickSiteGoRequired（true，false 去程是否需要添加接送点）
    public String pickSiteBackRequired;//是否需要添加接送点）
    public String airAdultPrice;//airAdultPrice（机票成人价格）
    public String airChildPrice;//airChildPrice（机票儿童价格）
    public String trainAdultPrice;//trainAdultPrice（火车票成人价格）
    public String trainChildPrice;//trainChildPrice（火车票儿童价格）
    public String hiddenRoomDiff;//hiddenRoomDiff（是否隐补）
    public String peerRemark;//peerRemark（同行备注）
    public String travelMode;
    public String routeType;
    public String scheduleGuid;
    public String remainingSeatCount;
    /**
     * Nested rules and the three lists are not created here; they stay null unless assigned.
     */
    public RouteBackUpdateRuleBean routeCancelRule;
    public String touristLinkPhone;
    public String touristLinkMan;
    public String touristRemark;
    public String departureDate;
    public String returnDate;
    public String isValuationTraffic;
    public ArrayList<DesOrderUpdatePriceBean> prices;
    public ArrayList<DesOrderBuchaBean> adjustments;
    public ArrayList<DesOrderUpdateTouristInfo> personInfos;

    /**
     * Exact match only: "1" or "true" give true, while "TRUE", "yes", empty or null give false.
     */
    public boolean isHiddenRoomDiff() {
        return TextUtils.equals(hiddenRoomDiff, "1") || TextUtils.equals(hiddenRoomDiff, "true");
    }

    public boolean isPickSiteBackRequired() {
        return TextUtils.equals(pickSiteBackRequired, "1") || TextUtils.equals(pickSiteBackRequired, "true");
    }

    public boolean isPickSiteGoRequired() {
        return TextUtils.equals(pickSiteGoRequired, "1") || TextUtils.equals(pickSiteGoRequired, "true");
    }

    /**
     * Reads isUpdateVersion; the helper name differs from the field it tests.
     */
    public boolean isVersionUpdate() {
        return TextUtils.equals(isUpdateVersion, "1") || TextUtils.equals(isUpdateVersion, "true");
    }

    /**
     * The method shares its name with the string field; Java keeps them apart because the method
     * is called with parentheses.
     */
    public boolean isAddPersonInfo() {
        return TextUtils.equals(isAddPersonInfo, "1") || TextUtils.equals(isAddPersonInfo, "true");
    }
    public boolean isValuationTraffic(){
        return TextUtils.equals(isValuationTraffic, "1") || TextUtils.equals(isValuationTraffic, "true");
    }

    /**
     * 机票成人价格
     */
    public double getAirAdultPrice() {
        // Empty or null skips parsing and gives 0; text like "1,200" throws, is logged and also
        // gives 0, so a price of 0 may mean missing.
        if (!TextUtils.isEmpty(airAdultPrice)) {
            try {
                return Double.parseDouble(airAdultPrice);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Same fallback as the adult price, applied to airChildPrice.
     */
    public double getAirChildPrice() {
        if (!TextUtils.isEmpty(airChildPrice)) {
            try {
                return Double.parseDouble(airChildPrice);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Train prices are parsed the same way as air prices; a 0 here means empty, null or
     * unparseable text.
     */
    public double getTrainAdultPrice() {
        if (!TextUtils.isEmpty(trainAdultPrice)) {
            try {
                return Double.parseDouble(trainAdultPrice);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    public double getTrainChildPrice() {
        if (!TextUtils.isEmpty(trainChildPrice)) {
            try {
                return Double.parseDouble(trainChildPrice);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Integer parsing only: "12" gives 12, but "12.0" or "" give 0, so 0 cannot be told apart from
     * a missing or bad count.
     */
    public int getRemainingSeatCount() {
        if (!TextUtils.isEmpty(remainingSeatCount)) {
            try {
                return Integer.parseInt(remainingSeatCount);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }
}
