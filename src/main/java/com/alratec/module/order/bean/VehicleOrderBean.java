/*
 * One vehicle order as received: code and order number, flight and terminal, start and destination
 * addresses, times, contact, people count, settlement price, and status and type codes with their
 * names. All fields are kept as strings without any conversion.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class VehicleOrderBean extends ItemData {

    public String code;

    public String flying;
    public String airportTerminal;
    public String lineName;
    public String setTime;
    public String destinationAddress;
    public String buyerStoreGuid;
    public String linkman;
    public String pickType;
    public String busOrderStatus;
    public String busOrderType;
    public String pickTypeName;
    public String linkPhone;
    public String peopleNum;
    public String settlementPrice;
    public String departureTime;

    public String createDate;

    public String orderNo;
    public String flightNo;
    public String startAddress;
    public String busOrderStatusName;
    public String busProduct;


}
