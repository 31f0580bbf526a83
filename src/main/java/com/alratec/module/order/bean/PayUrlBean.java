/*
 * Carries a single payment URL string as a list item.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 支付链接
 */
public class PayUrlBean extends ItemData {
    public String url;
}
