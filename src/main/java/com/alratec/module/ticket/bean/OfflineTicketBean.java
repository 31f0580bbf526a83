/*
 * Holds a train number, departure time and start station for a paper ticket, plus a client-side
 * type string.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

// 车次、出发时间、起始站
public class OfflineTicketBean extends ItemData {

    public String trainNo;

    public String departureTime;

    public String fromStation;

    @ItemTypeMarker
    public String type;  // 出发前一天office否则mail
}
