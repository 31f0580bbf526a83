/*
 * Holds the option lists for filtering flights by departure date, return date, departure airport
 * and arrival airport.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class FilterAirData extends ItemData {

    public List<TypeBean> depDates;

    public List<TypeBean> returnDates;

    public List<TypeBean> depAirports;

    public List<TypeBean> arrAirports;

}
