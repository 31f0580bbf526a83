/*
 * Holds one flight segment of an air ticket as plain public string fields: airline, airports,
 * times, terminals, cabin, fees and prices. Two getters turn the price strings into numbers. Both
 * fall back to 0 when the text is null, empty or not a number, so callers cannot tell a missing
 * price from a zero one.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class TouristAirTicketFlightBean extends ItemData{
    public String productID;// 产品订单id
    public String flightDate;// 航班日期
    public String airTicketPrice;// 票面价
    public String twoPrice;// 二代票面价

    public String companyCode;// 航空公司二字码
    public String companyName;// 航空公司名称
    public String depCode;// 起飞机场三字码
    public String depName;// 起飞机场名称
    public String depTime;// 起飞时间,格式如 10:00
    public String depTerminal;// 起飞航站楼
    public String arrCode;// 降落机场三字码
    public String arrName;// 降落机场名称
    public String arrTime;// 降落时间,格式如 12:20
    public String arrTerminal;// 降落航站楼
    public String flightType;// 飞机类型(中文)一般值：大、中、小
    public String flightNo;// 航班号
    public String sharedCode;// 共享航空公司二字码
    public String productType;// 产品类别  1去程 2返程
    public String cabinName;// 舱位名称(中文)一般值：经济舱、公务舱、头等舱
    public String cabin;// 舱位等级 一般值：F,A,P,Y 等
    public String flightMode;// 机型代码
    public String childrenPrice;// 儿童价格
    public String meal;// 是否有餐
    public String ticketFee;// 机建费
    public String needTime;// 航班飞行时间(已拼接) 格式:23小时59分钟

    /**
     * Parses airTicketPrice, so "1280.5" gives 1280.5. Null or "" skip parsing and return 0, and
     * text such as "abc" is caught, printed and also returns 0.
     */
    public double getAirTicketPrice() {
        if (!TextUtils.isEmpty(airTicketPrice)) {
            try {
                return Double.parseDouble(airTicketPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    // 成人含政策税全程-二代票面价
    public double getTwoPrice() {
        // Applies the same empty check and 0 fallback as getAirTicketPrice, but to twoPrice.
        if (!TextUtils.isEmpty(twoPrice)) {
            try {
                return Double.parseDouble(twoPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
