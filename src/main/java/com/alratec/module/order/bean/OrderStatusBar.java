/*
 * One entry of an order status bar: a display name, a code, and whether it is the current entry.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 订单状态集合
 */
public class OrderStatusBar extends ItemData {

    public String statusName;
    public String statusCode;
    /**
     * Stays false when the two-argument or no-argument constructor is used.
     */
    public boolean isActive;

    public OrderStatusBar() {
    }

    public OrderStatusBar(String statusName, String statusCode) {
        this.statusName = statusName;
        this.statusCode = statusCode;
    }

    public OrderStatusBar(String statusName, String statusCode, boolean isActive) {
        this.statusName = statusName;
        this.statusCode = statusCode;
        this.isActive = isActive;
    }
}
