/*
 * Describes a flight stop by city name, three-letter city code and airport name.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class StopInfoBean extends ItemData {
    
    public String stopCity;   //  停靠城市名称
    public String stopCode;   //   停靠城市三字码
    public String airportName;   //   经停机场  首都国际机场

}
