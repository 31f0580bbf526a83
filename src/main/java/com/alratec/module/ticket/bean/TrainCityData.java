/*
 * Groups train stations under one city; stations starts as an empty, non-null list.
 */
package com.alratec.module.ticket.bean;

import java.util.ArrayList;
import java.util.List;

public class TrainCityData {
    public String cityName; // 拼音
    public List<TrainStationBean> stations = new ArrayList<>();
}
