/*
 * Identifies one tailored product by guid, name and sale price text.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TailoredProducts extends ItemData {
    public String guid;
    public String productName;
    public String salesPrice;
}
