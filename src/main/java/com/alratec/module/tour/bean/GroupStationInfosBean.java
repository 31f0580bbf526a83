/*
 * List form of the group station data: outbound and return stations arrive as lists, which stay
 * null unless set. The extra-station flags are still held as strings.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class GroupStationInfosBean extends ItemData {
    /**
     * 是否有更多去程站
     */
    public String isHaveMoreGoStation;

    /**
     * 是否有更多回程站
     */
    public String isHaveMoreReturnStation;

    public List<GroupStationInfoStationBean> goStations;

    public List<GroupStationInfoStationBean> returnStations;
}
