package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * Expandable header item that owns the welfare rows shown under it; the type goes to ItemData.
 */
public class OrderFuliTitleBean extends ItemData{

public boolean isExpand;
public List<WelfareOfWapOrderDetailBean> list;

    public OrderFuliTitleBean(int type) {
        super(type);
    }
}
