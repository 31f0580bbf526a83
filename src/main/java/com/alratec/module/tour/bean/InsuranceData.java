/*
 * Groups a titled list of items with a flag for whether the group is expanded.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class InsuranceData extends ItemData {
    public String title;
    public List<ItemData> list;
    public boolean expanding;
}
