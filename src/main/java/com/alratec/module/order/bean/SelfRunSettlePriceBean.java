/*
 * One settlement price line: name, count, unit amount and total amount, each kept as a string.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class SelfRunSettlePriceBean extends ItemData {

    public String Selfsettle_pricename;
    public String Selfsettle_count;

    public String Selfsettle_priceAmount;
    public String Selfsettle_totalAmount;

}
