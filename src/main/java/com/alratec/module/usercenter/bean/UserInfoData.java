/*
 * Plain ItemData subclass of public String fields for identity, contact, store names and role; no
 * logic.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class UserInfoData extends ItemData {
	public String guid;
	public String phone;
	public String account;
	public String buyerStoreName;
	public String sex;
	public String name;
	public String headFace;
	public String postName;
	public String email;
	public String buyerStoreFullName;
	public String accountRole;
}
