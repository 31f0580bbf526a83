/*
 * Describes one train ticket choice as text fields: train, seat, stations, times, quantity and
 * price. A getter parses the price.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TouristTrainTicketBean extends ItemData {
    public String ticketQty;
    public String tripType;//城市之间
    public String queryKey;
    public String trainClass;//车型
    public String passType;//铺位
    public String fromPassType;
    public String seatCode;//铺位code
    public String seatClass;
    public String ticketPrice;//票价
    public String trainNo;
    public String depTime;
    public String depStation;
    public String depStationCode;
    public String arrTime;
    public String arrStation;
    public String arrStationCode;
    public String needTime;
    public String trainDate;
    public String pullInByIdCard;

    /**
     * There is no empty check here, so null and "" reach parseDouble and throw. The catch turns
     * those, and any bad text, into 0.
     */
    public double getTicketPrice() {
        try {
            return Double.parseDouble(ticketPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
