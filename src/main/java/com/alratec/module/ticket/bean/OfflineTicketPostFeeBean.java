/*
 * Describes one postage quote: its key, charge, express type, agency code, latest arrival time,
 * arrival text and mail company.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class OfflineTicketPostFeeBean extends ItemData {

	public String postFeeKey;

	public String charge;

	public String expressType;

	public String agencyCode;

	public String latestArriveTime;

	public String expressArrivedContent;

	public String mailCompany;
}
