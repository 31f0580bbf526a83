/*
 * Models one cabin class of a flight, with its prices, discount and remaining seats as server
 * strings. The numeric getters parse those strings and return 0 when they are missing or
 * malformed. The seat count is parsed lazily and cached in seatNumInt, and setSeatNumInt writes
 * both the int and the string forms.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

public class AirTicketCabinBean extends ItemData {

    public String id;

    public String productType;

    public String changeSign;
    // 舱位折扣
    public String discount;

    public String offAmount;
    // 舱位价格
    public String price;
    // 舱位销售价
    public String salePrice;
    public String twoPrice;

    // 舱位余票数
    public String seatNum;

    /**
     * Cache behind getSeatNumInt, where 0 means not yet computed; a genuine count of 0 is
     * therefore reparsed on every call.
     */
    @ItemTypeMarker
    private int seatNumInt;

    // 代码,如Y,J
    public String cabinCode;

    // 舱位名称,值为经济舱、公务舱或头等舱
    public String cabNmae;

    public String refundSign;

    public String upgrading;


    @ItemTypeMarker
    public boolean selected;

    // "a" 表示余票充足,按 999 计
    public int getSeatNumInt() {
        // Parses only while the cache is 0: "a" (either case) maps to 999 and "12" to 12. An
        // unparsable value leaves the cache at 0, so it is tried again on the next call.
        if (seatNumInt == 0) {
            if (!TextUtils.isEmpty(seatNum)) {
                if ("a".equalsIgnoreCase(seatNum)) {
                    seatNumInt = 999;
                } else {
                    try {
                        seatNumInt = Integer.parseInt(seatNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return seatNumInt;
    }

    /**
     * Keeps seatNum in step with the cache; for example, setSeatNumInt(5) sets seatNum to "5", and
     * getSeatNumInt then returns 5 without parsing.
     */
    public void setSeatNumInt(int seatNumInt) {
        this.seatNumInt = seatNumInt;
        this.seatNum = seatNumInt + "";
    }

    // 折扣后的官网价
    public double getOffAmount() {
        // Parses offAmount, returning 0 on null, empty or bad input.
        double result = 0;
        if (!TextUtils.isEmpty(offAmount)) {
            try {
                result = Double.parseDouble(offAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 官网价
    public double getPrice() {
        // Parses price with the same 0 fallback.
        double result = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                result = Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 销售价
    public double getSalePrice() {
        // Parses salePrice with the same 0 fallback.
        double result = 0;
        if (!TextUtils.isEmpty(salePrice)) {
            try {
                result = Double.parseDouble(salePrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 获取折扣
    public double getDiscount() {
        // Returns the discount exactly as parsed, with no scaling, so "8.5" gives 8.5.
        double result = 0;
        if (!TextUtils.isEmpty(discount)) {
            try {
                result = Double.parseDouble(discount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Parses twoPrice with the same 0 fallback as the other price getters.
     */
    public double getTwoPrice() {
        double price = 0;
        if (!TextUtils.isEmpty(twoPrice)) {
            try {
                price = Double.parseDouble(twoPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }
}
