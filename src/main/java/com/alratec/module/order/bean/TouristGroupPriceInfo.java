/*
 * One price line of a tour group order, with counts and amounts received as strings. Each numeric
 * getter parses its field on demand and falls back to 0 when the string is null, empty or
 * unparsable, printing the stack trace in the last case, so callers never see a parse exception.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class TouristGroupPriceInfo extends ItemData {

    public String backPrice;
    public String count;
    public String goPrice;
    public String installmentCount;
    public String installmentPrice;
    public String pprice;
    public String priceGuid;
    public String priceName;
    public String singleRoomCount;
    public String singleRoomPrice;
    public String totalPrice;
    public String touristsType;

    /**
     * Integer parse: "3" gives 3, but "3.0" or an out-of-range value such as "3000000000" throws
     * NumberFormatException and yields 0.
     */
    public int getCount() {
        int cc = 0;
        if (!TextUtils.isEmpty(count)) {
            try {
                cc = Integer.parseInt(count);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return cc;
    }

    /**
     * Decimal parse: "1299.50" gives 1299.5; "abc" gives 0.
     */
    public double getPprice() {
        double temp = 0;
        if (!TextUtils.isEmpty(pprice)) {
            try {
                temp = Double.parseDouble(pprice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    public double getTotalPrice() {
        double temp = 0;
        if (!TextUtils.isEmpty(totalPrice)) {
            try {
                temp = Double.parseDouble(totalPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    public double getSingleRoomPrice() {
        double temp = 0;
        if (!TextUtils.isEmpty(singleRoomPrice)) {
            try {
                temp = Double.parseDouble(singleRoomPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Returns a double, unlike getCount, so "2" gives 2.0 and a fractional text such as "1.5" is
     * accepted rather than falling back to 0.
     */
    public double getSingleRoomCount() {
        double temp = 0;
        if (!TextUtils.isEmpty(singleRoomCount)) {
            try {
                temp = Double.parseDouble(singleRoomCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

}
