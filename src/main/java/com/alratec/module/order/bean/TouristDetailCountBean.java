/*
 * Data holder for one tourist price line: count, unit price, total, names and identifiers, all
 * held as strings.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class TouristDetailCountBean extends ItemData {

    public String totalAmount;
    public String priceGuid;
    public String count;
    public String price;
    public String priceName;
    public String typeName;
    public String touristsType;

}
