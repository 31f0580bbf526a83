/*
 * Links one traveller guid to the air and train ticket types chosen, plus a train identity check
 * flag.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class BookTrasportTouristData extends ItemData {

	public String guid;    // 乘机人

	// 枚举  Baby(婴儿)、Child(儿童)、Adult(成人)
	public String airTicketSelectType;

	public String trainTicketSelectType;

	public boolean trainTicketIdentityCheck;

}
