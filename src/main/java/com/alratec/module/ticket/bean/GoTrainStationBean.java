package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * Outbound train query by station names.
 */
public class GoTrainStationBean extends ItemData {

    public String depDate;
    public String depStationName;
    public String arrStationName;

}
