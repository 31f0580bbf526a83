/*
 * Title and price pair for one cell of the price grid, both set once through the constructor.
 */
package com.alratec.module.visa.bean;

import com.alratec.module.framework.bean.ItemData;

public class VisaPriceInstanceBean extends ItemData {

    public String itemTitle;
    public String itemPrice;

    public VisaPriceInstanceBean(String itemTitle, String itemPrice) {
        this.itemTitle = itemTitle;
        this.itemPrice = itemPrice;
    }
}
