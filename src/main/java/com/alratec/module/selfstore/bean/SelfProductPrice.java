package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 自营产品福利价格模型
 */
public class SelfProductPrice extends ItemData {

	/**
	 * <!-- 福利价格guid -->
	 */
	public String selfProductPriceGuid;
	/**
	 * <!-- 福利价格名称 -->
	 */
	public String selfProductPriceName;
	/**
	 * <!-- 福利返现 -->
	 */
	public String selfProductPriceback;
	/**
	 * <!-- 福利返现金额 -->
	 */
	public String selfProductPriceAmount;
}
