package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * billDetail
 */
public class BillOrderFlightInfoModel extends ItemData {
    /**
     * One flight or train leg; flightType 12 marks a connection.
     */
    public String airlineName;//航空公司 南方航空
    public String arrAirportName;//抵达机场/车站
    public String arrTime;//到达时间
    public String depAirportName;//起飞机场/车站
    public String depDate;//起飞时间 2015-07-11
    public String depTime;//起飞时间 2015-07-11 13:20
    public String flightNo;//机票号  CZ101
    public String flightType;//机票类型 11普通  12中转 至 depAirportName 不一定有值
}
