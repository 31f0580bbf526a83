/*
 * Plain holder of four text fields: type names, price guid and count.
 */
package com.alratec.module.usercenter.bean;

public class CuctomerDetailTouristCountBean{

    public String typeName;
    public String touristsType;
    public String priceGuid;
    public String count;

}
