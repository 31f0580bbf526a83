/*
 * Expandable header holding the operator detail item shown beneath it.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class OrderOperaterInfoTitleBean extends ItemData{
    public boolean isExpand;
    public OrderOperaterInfoContentBean contentBean;
}
