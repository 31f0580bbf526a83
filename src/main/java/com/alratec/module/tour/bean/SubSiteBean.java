/*
 * Describes one sub-site with its parent site guid, its name and a selection flag.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class SubSiteBean extends ItemData {
	/**
	 * 所属city
	 */
	public String siteGuid;
	/**
	 * 子站点guid
	 */
	public String subSiteGuid;
	public String subSiteName;
	/**
	 * 是否选中
	 */
	public boolean isSelected;
}
