/*
 * List item of a given item type that holds an order status code and the status bar steps shown
 * for it.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TouristStatusBean extends ItemData{

    public TouristStatusBean(int itemType) {
        super(itemType);
    }

    /**
     * 订单状态
     */
    public String orderStatus;
    public List<TouristOrderStatusBar> orderStatusBar;
}
