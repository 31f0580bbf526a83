/*
 * Pairs a courier company code with its short name.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class DeliveryInfoBean extends ItemData {
    public String ShipperCode;//快递公司编码
    public String ShipperName;//快递公司简称
}
