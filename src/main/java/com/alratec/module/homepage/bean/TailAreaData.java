/*
 * Groups a list of TailAreaBean with a page URL, image file name, share flag and message GUID as
 * one ItemData.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * @filename TailAreaData
 */
public class TailAreaData extends ItemData {
	public String url;
	public String miniatureFileName;
	public String isShare;
	public String msgGuid;
    public List<TailAreaBean> tailAreaModels;
}
