/*
 * Holds one tourist type with its name, count and price id.
 */
package com.alratec.module.darenbang.bean;

public class TouristCountBean {
    public String touristsType;
    public String typeName;
    public String count;
    public String priceGuid;
}
