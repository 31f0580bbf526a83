/*
 * Holds a price range as begin and end strings, with no parsing.
 */
package com.alratec.module.tour.bean;

public class PriceBean {
    /**
     * 起始价格
     */
    public String beginPrice;

    /**
     * 结束价格
     */
    public String endPrice;
}
