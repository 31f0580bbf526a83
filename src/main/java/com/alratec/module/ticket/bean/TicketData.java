/*
 * Holds one outbound and return selection. Each leg and its seat data are stored as generic
 * ItemData, alongside ticket counts, remaining counts and a valuation flag. The three constructors
 * differ in whether traffic info and fragmentType are set. clone() hands back a TicketData cast
 * from super.clone().
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 包括去程和返程的实体类
 *
 */

public class TicketData extends ItemData implements Cloneable {

    public int goTicketCount;
    public int backTicketCount;
    public int goTicketRemainCount;
    public int backTicketRemainCount;
    /**
     * Starts as false and is not changed by any constructor here.
     */
    public boolean isValuationTraffic = false;

    // 去程
    public ItemData goData;

    // 返程
    public ItemData backData;

    // 去程座位的舱位信息
    public ItemData goSeatData;

    // 返程座位的舱位信息
    public ItemData backSeatData;


    public String goType;  // 去程站点车次/航班编号,也有可能是其它信息,根据fragmentType来区分
    public String backType;  // 返程站点车次/航班编号,也有可能是其它信息,根据fragmentType来区分
    public String fragmentType;  // 标识fragment

    public TrafficInfoData trafficInfoData;

    public ValuationTrafficData valuationTrafficData;

    /**
     * Leaves fragmentType null, so goType and backType cannot be told apart by fragment.
     */
    public TicketData(TrafficInfoData data, String goType, String backType) {
        trafficInfoData = data;
        this.goType = goType;
        this.backType = backType;
    }

    public TicketData(TrafficInfoData data, String fragmentType, String goType, String backType) {
        trafficInfoData = data;
        this.goType = goType;
        this.backType = backType;
        this.fragmentType = fragmentType;
    }

    /**
     * Leaves trafficInfoData null.
     */
    public TicketData(String fragmentType, String goType, String backType) {
        this.fragmentType = fragmentType;
        this.goType = goType;
        this.backType = backType;
    }

    @Override
    public TicketData clone() {
        // Stays null if super.clone() throws, so callers receive null rather than an exception.
        TicketData copy = null;
        try {
            copy = (TicketData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

}
