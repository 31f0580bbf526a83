/*
 * Holds a departure date with departure and arrival station names.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class BackTrainStationBean extends ItemData {

    public String depDate;
    public String depStationName;
    public String arrStationName;

}
