/*
 * Holds one trip's airport names and three-letter codes, station names and outbound and return
 * dates as plain strings. clone gives a shallow copy that shares the same String instances.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class TrafficInfoBean extends ItemData implements Cloneable {
    public String depAirportName; // 出发机场中文名
    public String arrAirportName; // 到达机场中文名
    public String arrAirportCodeThree; // 到达机场3码
    public String depAirportCodeThree; // 出发机场3码
    public String depDate; // 出发日期
    public String returnDate; // 回程日期
    public String depStationName;// 出发火车站
    public String arrStationName; // 达到火车站

    @Override
    public TrafficInfoBean clone() {
        TrafficInfoBean info = null;
        try {
            // If CloneNotSupportedException is caught, the stack trace is printed and the method
            // returns null.
            info = (TrafficInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

}
