/*
 * Plain customer record with public fields. Login times and order count are kept as strings, and
 * select holds the checked state that CustomerViewHolder draws.
 */
package com.alratec.module.message.bean;

import com.alratec.module.framework.bean.ItemData;

public class CustomerBean extends ItemData {

	public String guid;
	public String name;
	public String phone;
	public String account;
	public String accountTypeName;
	public String accountType;

	public String buyerStoreName;
	public String appLoginTime;
	public String pcLoginTime;
	public String orderCount;
	public String headFace;
	public String rYToken;
	public boolean select;
	public boolean isSystemAccount;
	public boolean isExpert;
	public String activeStatus;
}
