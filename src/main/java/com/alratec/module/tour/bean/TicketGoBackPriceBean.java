/*
 * Holds outbound price, return price and coupon amount as doubles.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TicketGoBackPriceBean extends ItemData {
    public double goPrice;
    public double backPrice;
    public double coupon;
}
