/*
 * Holds the same four figures as SaleStatisticsBean plus a message count, as an ItemData; all are
 * strings.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @filename SalerHomeHeadBean
 */
public class SalerHomeHeadBean extends ItemData {
	public String orderCount;
	public String customerCount;
	public String activePercent;
	public String orderPercent;
	public String messageCount;
}
