/*
 * Describes an offline train ticket delivery: the departure station, time and train number, plus
 * the destination province, city and district as strings.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class TrainOfflineExpressBean extends ItemData {
    public String fromStation;
    public String departureTime;
    public String trainNo;
    public String direction; //离开日期
    public String destDistrict; //目的地区
    public String destCity; //目的地市
    public String destProvince; //目的地省
}
