/*
 * Pairs a tourist identifier with that tourist's buyer loss fee string.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class TouristWithdrawItemBean extends ItemData {

	public String TouristGuid;
	public String BuyerLossfee;
}
