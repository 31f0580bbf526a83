/*
 * Carries a trip's buyer store city, outbound and return dates, airport and station objects, and
 * group entry and exit cities as strings. Its getters turn the string thresholds into numbers,
 * giving 0 instead of throwing when a value is empty or bad.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;

public class TrafficInfoData extends ItemData {
    public String buyerStoreCityGuid;
    public String buyerStoreCityName;
    public String buyerStoreRegionGuid;
    public String departureDate; // 去程时间
    public String returnDate;
    public GoAirportBean goAirport;
    public BackAirportBean backAirport;
    public GoTrainStationBean goTrainStation;
    public BackTrainStationBean backTrainStation;

    public String intoGroupCityName;    // 进组城市名
    public String intoGroupCityGuid;
    public String intoGroupRegionGuid;
    public String outGroupCityName;    // 出组城市
    public String outGroupCityGuid;
    public String outGroupRegionGuid;

    public String preSalePeriod; // 回程小于去程多少天 可以改期
    public String orderRefreshThreshold; // 订单刷新阈值

    /**
     * True only when both city guids are non-empty and equal, so two null or empty guids count as
     * different.
     */
    public boolean isGroupEquals() {
        if (EmptyUtils.isNotEmpty(intoGroupCityGuid) && EmptyUtils.isNotEmpty(outGroupCityGuid)) {
            if (TextUtils.equals(intoGroupCityGuid, outGroupCityGuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses preSalePeriod as a double; null, empty or unparseable text gives 0.0, e.g. "3" gives
     * 3.0 and "abc" gives 0.0.
     */
    public double getPreSalePeriod() {
        double period = 0.0;
        if (EmptyUtils.isNotEmpty(preSalePeriod)) {
            try {
                period = Double.parseDouble(preSalePeriod);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return period;
    }

    /**
     * Same pattern for an int, so a decimal such as "1.5" fails to parse and gives 0.
     */
    public int getOrderRefreshThreshold() {
        int refreshThreshold = 0;
        if (EmptyUtils.isNotEmpty(orderRefreshThreshold)) {
            try {
                refreshThreshold = Integer.parseInt(orderRefreshThreshold);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return refreshThreshold;
    }



}
