/*
 * Holds visit, message and sales-price counts as strings in an ItemData.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @filename SupplierHomeBean
 */
public class SupplierHomeBean extends ItemData {
	public String visitCount;
	public String messageCount;
	public String salesPriceCount;

	/**
	 * The only constructor, so every instance must be given its item type, which goes to ItemData.
	 */
	public SupplierHomeBean(int type) {
		super(type);
	}
}
