/*
 * Holds the id and price string of the train insurance chosen for a booking.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 火车保险
 */

public class BookTrasportTrainInsuranceData extends ItemData {

	public String insureID;    // 保险ID

    public String insurePrice;
}
