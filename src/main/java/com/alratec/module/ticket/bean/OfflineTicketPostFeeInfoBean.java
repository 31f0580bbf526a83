/*
 * Wraps a postage quote response with its message code, message text and direction.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class OfflineTicketPostFeeInfoBean extends ItemData {

	public  String msgCode;  //1010失败 1000 成功 1011_1空 1011_2空

	public String msgInfo;

	public OfflineTicketPostFeeBean data;

	public String direction;
}
