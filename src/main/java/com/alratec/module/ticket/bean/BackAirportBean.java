/*
 * Holds a departure date plus the three-letter codes and names of the departure and arrival
 * airports.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class BackAirportBean extends ItemData {


    public String depDate;

	public String depAirportCodeThree;
	public String arrAirportCodeThree;

    public String depAirportName;
    public String arrAirportName;

	
}
