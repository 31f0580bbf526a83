/*
 * Identifies one insurance product, by id and type, attached to a flight booking.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 航班保险
 */

public class BookTrasportAirInsuranceData extends ItemData {

	public String insuranceProductID;    // 保险产品编号

    public String insuranceType;
}
