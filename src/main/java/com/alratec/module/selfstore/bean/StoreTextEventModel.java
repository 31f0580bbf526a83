/*
 * Event payload carrying both a title and a store name string.
 */
package com.alratec.module.selfstore.bean;

/**
 * 更换小店名称后就发送消息出去
 */
public class StoreTextEventModel {
    public String title;
    public String storeName;
}
