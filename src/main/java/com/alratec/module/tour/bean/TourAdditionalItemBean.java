/*
 * Describes one extra charge item with description, price text, type code and type name.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TourAdditionalItemBean extends ItemData {
    public String description;
    public String price;
    public String type;
    public String typeName;
}
