/*
 * Price type label, price name and tourist count for one confirmed price line.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class SkConfirmPriceBean extends ItemData {
    public String priceTypeName;

    public String priceName;
    public String touristCount;
    
}
