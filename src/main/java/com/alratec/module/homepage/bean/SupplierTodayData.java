/*
 * Plain pair of today's accumulated visit and revenue values, both strings.
 */
package com.alratec.module.homepage.bean;

/**
 * @filename SupplierTodayData
 */
public class SupplierTodayData {
	public String todayVisitAccumulative;
	public String todayRevenueAccumulative;
}
