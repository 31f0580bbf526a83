/*
 * Identifies store content by line guid, product type and message line guid.
 */
package com.alratec.module.usercenter.bean;

public class StoreContentLineBean {
    public String lineGuid;
    public String productType;
    public String msgLineGuid;
}
