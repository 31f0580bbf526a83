/*
 * One city with its guid, name and district list, forming the middle of the ProvinceBean, CityBean
 * and BlockBean hierarchy.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

/**
 * {"guid":"410500","name":"安阳市","regions":[{"guid":"b2841b9e-4f15-4c1c-8cf3-1da84efdf0d6","name":"龙安区"}]},
 */

public class CityBean extends ItemData {

	public String guid;
	public String name;
	public ArrayList<BlockBean> regions;
}
