/*
 * A named discount item with its price kept as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 其他优惠
 */
public class OtherFerentTialItem extends ItemData {

    public String name;
    public String price;

}
