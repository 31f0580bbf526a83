/*
 * Describes one flight for a price check: airline and flight codes, cabin, departure and arrival
 * cities, and times and dates as strings.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 自定义
 */

public class VerifyPriceAirFlightBean extends ItemData {
    public String airlineCode;//"CA",
    public String flightCode;//"CA972",
    public String arrCity;//"BEY",
    public String arrTime;//"16:55",
    public String arrData;//'2017-12-30',
    public String cabinCode;//"K",
    public String depTime;//"12:05",
    public String depData;//'2017-12-30',
    public String depCity;//"PEK"
}
