/*
 * System notice record of public string fields, with wap, app and info link variants and a textual
 * isRead.
 */
package com.alratec.module.message.bean;

import com.alratec.module.framework.bean.ItemData;

public class SystemNoticeBean extends ItemData {

	public String newsGuid;

	public String infoContent;

	public String wapUrl;

	public String appUrl;

	public String createDate;

	public String isRead;

	public String receiveGuid;

	public String newTypeName;

	public String infoUrl;
}
