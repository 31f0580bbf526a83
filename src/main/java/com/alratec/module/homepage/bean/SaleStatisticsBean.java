/*
 * Plain holder of order, customer and percentage figures, all kept as strings rather than numbers.
 */
package com.alratec.module.homepage.bean;

public class SaleStatisticsBean {
	public String activePercent;
	public String customerCount;
	public String orderCount;
	public String orderPercent;
}
