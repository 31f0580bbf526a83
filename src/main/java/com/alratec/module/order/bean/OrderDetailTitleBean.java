/*
 * Section header item whose type and name go to the ItemData constructor; isExpand tracks its open
 * state.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class OrderDetailTitleBean extends ItemData {

    public boolean isExpand;

    public OrderDetailTitleBean(int type, String name) {
        super(type, name);
    }
}
