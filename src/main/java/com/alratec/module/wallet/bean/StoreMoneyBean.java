/*
 * Carries a stored-money summary as strings: total and used limits, available balance, claimable
 * amount, plus the list of credit sections.
 */
package com.alratec.module.wallet.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class StoreMoneyBean extends ItemData 
{
	/**
	 * The item type goes to ItemData unchanged.
	 */
	public StoreMoneyBean(int type) 
	{
		super(type);
	}

	/** 总待付款额度 **/
	public String fiduciaryLimits;
	/** 已使用待付款额度 **/
	public String fiduciaryBalance;
	/** 可用存货币余额 **/
	public String amount;
	/** 待付款额度分类 **/
	public List<BuyerAccountTrustedSection> trustedSections;
	/** 可领取 **/
	public String findAmount;
}
