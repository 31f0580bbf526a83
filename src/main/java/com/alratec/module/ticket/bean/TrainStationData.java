/*
 * Wraps a list of train stations with a latest flag and a last update time, both kept as strings.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TrainStationData extends ItemData {
    public String isLastest;
    public String lastestUpdateTime;
    public List<TrainStationBean> trainStations;

}
