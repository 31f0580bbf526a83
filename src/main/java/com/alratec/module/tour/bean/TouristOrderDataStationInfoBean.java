/*
 * Holds outbound and return station details as two parallel groups of string fields. Each group
 * has a guid, product guid, seat type, station and two city values.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TouristOrderDataStationInfoBean extends ItemData {
    public String goGuid;
    public String goProductGuid;
    public String goSeatType;

    public String goStation;
    public String goCity1;
    public String goCity2;

    public String returnGuid;
    public String returnProductGuid;
    public String returnSeatType;

    public String returnStation;
    public String returnCity1;
    public String returnCity2;


}
