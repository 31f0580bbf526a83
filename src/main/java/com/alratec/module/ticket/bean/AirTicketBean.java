/*
 * Models one flight in a search result: server strings for airports, dates, times and fees, the
 * flight's cabins as AirTicketCabinBean entries, and stop details as a StopInfoBean. The fee
 * getters parse the string fees into doubles and fall back to 0. The time getters turn compact
 * "HHmm" strings into "HH:mm" for display. The remaining marked fields hold list state such as
 * expansion, selection and sort keys.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

import java.util.List;

public class AirTicketBean extends ItemData {

    public String id;

    public String productId;

    public String productType;

    public String policyId;

    public String depAirport;
    public String arrAirport;

    public String depAirportName;
    public String arrAirportName;

    public String depDate;
    @ItemTypeMarker
    public String arrDate;

    public String depTime;    // 起飞时间 06:10
    public String arrTime;    // 到达时间 08:10
    public String fuelTax;    // 燃油费
    public String airConstructionFee;    // 机建费
    public String fuelTaxChild;    //  儿童机建燃油费

    /**
     * These two fields feed the getters with the TuanPiao suffix, while fuelTaxChild feeds
     * getFuelTaxChild, so each child fee is read from its own field.
     */
    public String chd_fee;//儿童机建费  团票返回
    public String chd_Tax;//儿童机建燃油费  团票返回


    /**
     * Cabins offered on this flight; each entry carries its own prices and seat count.
     */
    public List<AirTicketCabinBean> cabins;

    public String airlineCode;

    public String airlineName;

    public String sharedCode;    //  共享航班号 CA4449


    public String flightNo;

    public String flightMode;    // 机型

    public String flightType;    // 航班计划

    public String meal;    // 餐食

    public String needTime;    // 飞行时间 04:00

    public String departTerminal;    // 起飞航站楼

    public String arrartTerminal;    // 到达航站楼

    public String stopOver;    // 经停

    /**
     * Structured stop details (city, city code, airport), kept apart from the stopOver string.
     */
    public StopInfoBean stopInfo;

    @ItemTypeMarker
    public boolean isExpand;
    @ItemTypeMarker
    public boolean selected;


    // -------------全部航班 begin----------------
    @ItemTypeMarker
    public double priceDouble;
    @ItemTypeMarker
    public String needTimeFormat;
    /**
     * depTimeInt and arrTimeInt are plain ints that nothing here parses or fills, so they stay 0
     * until set from outside.
     */
    @ItemTypeMarker
    public int depTimeInt;
    @ItemTypeMarker
    public int arrTimeInt;
    @ItemTypeMarker
    public int crossDay = 0;               // 0 表示不跨天

    // -------------全部航班 end----------------

    // -------------中转列表 begin----------------

    public String fromcity;
    public String tocity;

    // -------------中转列表 end----------------


    @ItemTypeMarker
    public String tripType;  // 航班类型


    // 建设费
    public double getAirConstructionFee() {
        // Parses the construction fee, returning 0 for null, empty or unparsable text, so reading
        // a fee never throws. For example "50" gives 50.0; a bad value only prints the stack
        // trace.
        double fuel = 0;
        if (!TextUtils.isEmpty(airConstructionFee)) {
            try {
                fuel = Double.parseDouble(airConstructionFee);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fuel;
    }

    // 燃油费
    public double getFuelTax() {
        // Uses the same 0 fallback: fuelTax "60" yields 60.0, and "" yields 0.
        double fuel = 0;
        if (!TextUtils.isEmpty(fuelTax)) {
            try {
                fuel = Double.parseDouble(fuelTax);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fuel;
    }

    /**
     * Child construction fee read from chd_fee, which its comment says is returned for group
     * tickets; it falls back to 0 like the other fee getters.
     */
    public double getAirConstructionFeeChildTuanPiao() {
        double fuel = 0;
        if (!TextUtils.isEmpty(chd_fee)) {
            try {
                fuel = Double.parseDouble(chd_fee);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fuel;
    }

    /**
     * Child fuel fee from chd_Tax with the same 0 fallback; it is independent of getFuelTaxChild,
     * which reads fuelTaxChild instead.
     */
    public double getFuelTaxChildTuanPiao() {
        double fuel = 0;
        if (!TextUtils.isEmpty(chd_Tax)) {
            try {
                fuel = Double.parseDouble(chd_Tax);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fuel;
    }

    // 儿童燃油费
    public double getFuelTaxChild() {
        // Parses fuelTaxChild, returning 0 when it is absent or unparsable.
        double fuelChild = 0;
        if (!TextUtils.isEmpty(fuelTaxChild)) {
            try {
                fuelChild = Double.parseDouble(fuelTaxChild);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fuelChild;
    }

    /**
     * Inserts a colon after the second character when the value is longer than two characters and
     * has no colon, so "0810" becomes "08:10". Null, empty, short values and values that already
     * contain a colon are returned unchanged.
     */
    public String getArrTime() {
        if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2 && !arrTime.contains(":")) {
            StringBuilder sbTime = new StringBuilder(arrTime);
            sbTime.insert(2, ":");
            return sbTime.toString();
        }
        return arrTime;
    }

    /**
     * Applies the same formatting to depTime, for example "0610" to "06:10".
     */
    public String getDepTime() {
        if (!TextUtils.isEmpty(depTime) && depTime.length() > 2 && !depTime.contains(":")) {
            StringBuilder sbTime = new StringBuilder(depTime);
            sbTime.insert(2, ":");
            return sbTime.toString();
        }
        return depTime;
    }

    /**
     * Applies the same rule to the flight duration: "0400" becomes "04:00", while "04:00" is
     * returned as is.
     */
    public String getNeedTime() {

        if (!TextUtils.isEmpty(needTime) && needTime.length() > 2 && !needTime.contains(":")) {
            StringBuilder sbTime = new StringBuilder(needTime);
            sbTime.insert(2, ":");
            return sbTime.toString();
        }

        return needTime;
    }
}
