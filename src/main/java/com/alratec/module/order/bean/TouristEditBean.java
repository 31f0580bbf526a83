/*
 * Editable fields of one tourist: identity document type and number, name, phone, sex and birth
 * date, all as strings.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class TouristEditBean extends ItemData {


	public String birthdate;
	public String guid;
	public String iDCardType;
	public String iDNumber;
	public String name;
	public String phone;
	public String sex;
}
