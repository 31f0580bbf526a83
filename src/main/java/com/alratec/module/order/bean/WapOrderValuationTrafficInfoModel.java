/*
 * Travel mode of a tour group, with adult and child valuation prices for air and train held as
 * strings. Each price getter parses its string and returns 0 when it is null, empty or fails to
 * parse, so callers can add prices without extra checks.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * @description : 团的出行方式实体类
 */
public class WapOrderValuationTrafficInfoModel extends ItemData {
	/***
     //	出行方式类型
     //	成人飞机估值价
     //	成人高铁估值价
     //	儿童飞机估值价
     //	儿童高铁估值价
     */

    public String travelMode;
    public String referenceTrafficInfo;
    public String airAdultPrice;
    public String airChildPrice;
    public String trainAdultPrice;
    public String trainChildPrice;

    /**
     * "1580" gives 1580.0; "abc" prints a stack trace and gives 0, since catching Exception also
     * covers NumberFormatException.
     */
    public double getAirAdultPrice() {
        if (!TextUtils.isEmpty(airAdultPrice)) {
            try {
                return Double.parseDouble(airAdultPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0d;
    }

    public double getAirChildPrice() {
        if (!TextUtils.isEmpty(airChildPrice)) {
            try {
                return Double.parseDouble(airChildPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0d;
    }

    public double getTrainAdultPrice() {
        if (!TextUtils.isEmpty(trainAdultPrice)) {
            try {
                return Double.parseDouble(trainAdultPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0d;
    }

    public double getTrainChildPrice() {
        if (!TextUtils.isEmpty(trainChildPrice)) {
            try {
                return Double.parseDouble(trainChildPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0d;
    }
}
