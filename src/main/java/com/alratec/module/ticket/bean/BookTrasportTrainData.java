/*
 * Bundles train ticket segments, a single insurance choice, an int buy type and paper ticket
 * mailing details for a train booking.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class BookTrasportTrainData extends ItemData {

	public ArrayList<BookTrasportTrainTicketData> trainTicketInfo;    // 火车信息

	public BookTrasportTrainInsuranceData insurance;    // 保险信息
    public int trainTicketBuyType;

    public PaperTicketBean paperTicket;
}
