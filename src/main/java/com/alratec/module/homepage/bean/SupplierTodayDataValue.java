/*
 * Wraps a SupplierTodayData in an ItemData under the field named value.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @filename SupplierTodayDataValue
 */
public class SupplierTodayDataValue extends ItemData {
	public SupplierTodayData value;
}
