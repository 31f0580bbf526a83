/*
 * Wraps a list of sub-sites as one list item whose type is given at construction.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class SubSites extends ItemData {
	public List<SubSiteBean> subsites;

	public SubSites(int type) {
		super(type);
	}
}
