/*
 * Holds one credit section for a buyer account, with amounts kept as strings and the used amount
 * parsed only when asked.
 */
package com.alratec.module.wallet.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class BuyerAccountTrustedSection extends ItemData
{
	/** 区间类型 **/
	public String sectionType;
	/** 区间类型描述 **/
	public String sectionTypeName;
	/** 代付款额度 **/
	public String fiduciaryLimits;
	/** 已使用代付款额度 **/
	public String usedCreditAmount;
	
	public double getUsedCreditAmount()
	{
		if (!TextUtils.isEmpty(usedCreditAmount))
		{
			// Null or empty text yields 0; text that is not a number makes parseDouble throw
			// NumberFormatException.
			return Double.parseDouble(usedCreditAmount);
		}
		return 0d;
	}
}
