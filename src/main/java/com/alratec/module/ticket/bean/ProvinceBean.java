/*
 * One province with a guid, a name and its cities, at the top of the address hierarchy.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class ProvinceBean extends ItemData {
    public String guid;
    public String name;

    public ArrayList<CityBean> cities;
}
