/*
 * Holds one popular destination as an ItemData, with its image URL and parent GUID kept as
 * strings.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 热门目的地
 */
public class PopularDestinationBean extends ItemData {
	public String guid;
	public String title;
	public String subTitle;
	public String appimgURL;
	public String parentGuid;
	public boolean isend;
}
