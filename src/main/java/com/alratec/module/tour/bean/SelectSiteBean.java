/*
 * Holds the default user guid and default buyer store guid for a chosen site.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class SelectSiteBean extends ItemData {
	/**
	 * 默认用户的guid
	 */
	public String defaultUserGuid;
	/**
	 * 默认买手店铺guid
	 */
	public String defaultBuyerStoreGuid;
}
