/*
 * Describes one supplier destination entry: image, names, schedule count and route type, subtype
 * and status, the status given both as a code and as display text.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class SupplierDestinationBean extends ItemData {
    public String guid;
    public String imgURL;
    public String name;
    public String nameSub;
    public String scheduleCount;
    /**
     * 线路类型
     */
    public String routeType;
    /**
     * 线路子类型
     */
    public String routeSubType;
    /**
     * 线路状态
     */
    public String routeStatus;
    public String routeStatusName;
    public String code;
}
