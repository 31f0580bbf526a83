/*
 * Holds the route lines of one store floor template, starting as an empty list.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;

public class SupplierFloorTemplateData extends ItemData {

    public ArrayList<LineBean> floorList = new ArrayList<>();

}
