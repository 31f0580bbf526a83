/*
 * Groups extra charge items under a title and a total amount text; the item list starts empty.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class TourAdditionalData extends ItemData {
    public String additionTitle;
    public String additionTotalAmount;
    public List<TourAdditionalItemBean> additions = new ArrayList<>();
}
