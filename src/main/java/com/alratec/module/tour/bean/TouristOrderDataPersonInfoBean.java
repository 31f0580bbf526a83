/*
 * Describes one person on an order: identity, contact and remark fields, plus the priceGuid of the
 * price entry it belongs to. It also keeps string flags for single room and pickup, and a list of
 * station details.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TouristOrderDataPersonInfoBean extends ItemData {
    public String priceGuid;
    public String guid;
    public String name;
    public String sex;
    public String idType;
    public String idNo;
    public String phone;
    public String remark;//备注
    public String isSingleRoomPrice;  // 是否是单房差 true/false
    public String pickType;// 接送火车类型0-无，1-接，2-送，3-接送
    public List<TouristOrderDataStationInfoBean> stationInfo;
}
