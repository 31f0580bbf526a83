/*
 * Platform notice record made of public string fields, where isRead is text rather than a boolean.
 */
package com.alratec.module.message.bean;

import com.alratec.module.framework.bean.ItemData;

public class PlateformNoticeBean extends ItemData {

	public String guid;

	public String title;

	public String url;

	public String createDate;

	public String isRead;

	public String infoIntroduce;

}
