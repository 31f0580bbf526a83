/*
 * One insurance product, by ID and type, listed in an air-ticket order.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class AddRouteOrderAirInsuranceBean extends ItemData {
    public String insuranceProductID;// 保险ID
    public String insuranceType;// 保险类型
}
