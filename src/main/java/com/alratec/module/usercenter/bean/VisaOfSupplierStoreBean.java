/*
 * Plain ItemData subclass of public String fields, percent and price included as Strings rather
 * than numbers.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class VisaOfSupplierStoreBean extends ItemData {
	public String percent;
	public String visaTypeName;
	public String price;
	public String visaGuid;
	public String visaName;
	public String imgUrl;
	public String interviewTypeName;
	public String claimAreaName;
	public String visaType;

}
