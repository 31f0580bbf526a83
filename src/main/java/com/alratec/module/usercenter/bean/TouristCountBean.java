/*
 * Counts tourists of one type under a price guid, with the count held as a string.
 */
package com.alratec.module.usercenter.bean;

public class TouristCountBean {
    public String priceGuid;
    public String touristsType;
    public String typeName;
    public String count;
}
