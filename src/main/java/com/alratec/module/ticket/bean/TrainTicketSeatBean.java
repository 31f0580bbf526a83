/*
 * Describes one seat class on a train, with its seat price and berth prices as strings. It caches
 * the parsed seat count in a private int that is kept in step with the seats string.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

public class TrainTicketSeatBean extends ItemData {
    public String price; // 座位价格
    public String seatName; // 座位名称
    public String seatCode;//  座位代码
    public String seats;    //  座位数量
    private int seatsInt;
    public String upPrice; // 上舖价格
    public String downPrice; // 下舖价格
    public String midPrice; // 中舖价格
    /**
     * 座位状态 A ：有 N ：无
     */
    public String seatState;

    @ItemTypeMarker
    public boolean selected;
    /**
     * Parses seats lazily into seatsInt. Because 0 also means not yet parsed, a real count of 0 or
     * unparseable text is parsed again on every call and returns 0.
     */
    public int getSeatsInt() {
        if (seatsInt == 0) {
            if (!TextUtils.isEmpty(seats)) {
                try {
                    seatsInt = Integer.parseInt(seats);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return seatsInt;
    }
    /**
     * Writes both fields so they agree, e.g. 5 sets seats to "5".
     */
    public void setSeatsInt(int seatsInt) {
        this.seatsInt = seatsInt;
        this.seats = seatsInt + "";
    }

    /**
     * Null, empty or unparseable price gives 0.
     */
    public double getPrice() {
        double priceDouble = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                priceDouble = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return priceDouble;
    }
}
