/*
 * Holds the option lists for filtering trains by departure date, return date, departure station
 * and arrival station.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class FilterTrainData extends ItemData {

    public List<TypeBean> depDates;

    public List<TypeBean> returnDates;

    public List<TypeBean> depStations;

    public List<TypeBean> arrStations;
}
