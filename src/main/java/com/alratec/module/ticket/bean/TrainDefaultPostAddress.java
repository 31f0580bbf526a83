/*
 * Holds a postal recipient's name, phone, postcode and street address, with the area split into
 * three strings.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class TrainDefaultPostAddress extends ItemData{
    public String region; // 省，直辖市
    public String province; // 地区
    public String city; // 城市
    public String postcode;
    public String address;
    public String name;
    public String phone;
}
