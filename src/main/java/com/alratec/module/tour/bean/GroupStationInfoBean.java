/*
 * Holds one outbound and one return station for a group as single beans, plus string flags for
 * extra stations. GroupStationInfosBean carries the same data with lists instead.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * title：团上车站
 */

public class GroupStationInfoBean extends ItemData {

    public String isHaveMoreGoStation; // 1表示去程超过3个点
    public String isHaveMoreReturnStation; // 1表示返程超过3个点
    public GroupStationInfoStationBean goStations;
    public GroupStationInfoStationBean returnStations;
}
