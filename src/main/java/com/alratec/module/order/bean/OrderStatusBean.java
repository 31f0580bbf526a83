/*
 * Groups status bar entries with the order's current status code; the itemType is passed to
 * ItemData.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class OrderStatusBean extends ItemData{

    public List<OrderStatusBar> orderStatusBar;
    public String orderStatus;

    public OrderStatusBean(int itemType) {
        super(itemType);
    }

}
