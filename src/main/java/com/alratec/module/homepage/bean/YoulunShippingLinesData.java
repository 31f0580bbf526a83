/*
 * Same shape as YoulunDestinationData, but its sub-destinations sit in list rather than
 * subDestinations.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 目的地所有港湾、航线所对应的省市地区
 */
public class YoulunShippingLinesData extends ItemData {
	public String desName;
	public String guid;
	public String lineType;
	public List<YoulunSubDestination> list;
}
