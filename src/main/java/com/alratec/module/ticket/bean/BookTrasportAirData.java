/*
 * Groups the flight segments, chosen insurance, outbound and return refund rule texts, and ticket
 * type for an air booking.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class BookTrasportAirData extends ItemData {

    public ArrayList<BookTrasportAirTicketData> flightList;

    public ArrayList<BookTrasportAirInsuranceData> insuranceList;

    public String refundTicketRuleCn_Go;

    public String refundTicketRuleCn_Back;

    // 枚举  ETicket（电子票）   Paper（纸票）
    public String ticketType;

    public String ticketProp;
}
