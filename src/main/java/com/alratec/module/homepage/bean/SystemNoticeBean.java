/*
 * One system notice as an ItemData: receive and news IDs, read flag, date, content and three
 * alternative link URLs, all strings.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class SystemNoticeBean extends ItemData {
	public String receiveGuid;
	public String newsGuid;
	public String isRead;
	public String createDate;
	public String infoContent;
	public String infoUrl;
	public String appUrl;
	public String wapUrl;
	public String newTypeName;

}
