/*
 * Recommended transport to a destination: type name, type code, market price and settlement price,
 * all as strings.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class DestinationTrafficRecommend extends ItemData {

    public String __trafficTypeName;
    public String __trafficType;
    public String __marketPrice;
    public String __settlementPrice;
}
