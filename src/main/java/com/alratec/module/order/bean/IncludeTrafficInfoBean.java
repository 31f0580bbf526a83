/*
 * List item that pairs air-ticket detail with transport and flight type codes.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class IncludeTrafficInfoBean extends ItemData {

    /**
     * 机票详情
     */
    public AirTicketOrderInfo airTicketFlight;
    /**
     * 运输类型
     */
    public String transportType;
    /**
     * 航班类型
     */
    public String flightType;
}
