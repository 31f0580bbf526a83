/*
 * Describes one pickup or drop-off transfer: its type, destination, place, time and serial. It
 * implements Serializable so it can be passed as one object.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.io.Serializable;

/**
 * Des 代表数据模型
 */
public class DesPickServiceBean extends ItemData implements Serializable{

    public String guid;
    public String transferType;    // 接机
    public String destination;
    public String place;    // 北京首都国际机场
    public String transferTime;    // 2016-03-09 9:10
    public String serial;    //  12345

}
