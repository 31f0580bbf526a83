/*
 * Describes one site with its province and child sub-sites, plus refresh and expand flags for list
 * display.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class SiteBean extends ItemData {
	public String siteGuid;
	public String siteName;
	public String provinceName;
	public List<SubSiteBean> subsites;

	public boolean isRefresh;

	/**
	 * 是否展开
	 */
	public boolean isExpand;

	/**
	 * Passes type straight to the ItemData constructor.
	 */
	public SiteBean(int type) {
		super(type);
	}
}
