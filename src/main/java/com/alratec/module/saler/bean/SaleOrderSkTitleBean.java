/*
 * Title-row item that adds an order-source label to ItemData; SaleOrderTitleViewHolder picks it
 * out with instanceof.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

public class SaleOrderSkTitleBean extends ItemData {

    public SaleOrderSkTitleBean(int viewType, String title, String orderSource) {
        super(viewType);

        this.title = title;
        this.orderSource = orderSource;
    }

    public String title;
    public String orderSource;
}
