/*
 * Describes one train seat class with its price and remaining ticket count, all kept as text.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class RailwaySeatBean extends ItemData {
    /**
     * 座位种类
     */
    public String title;

    /**
     * 价格
     */
    public String price;

    /**
     * 余票数量
     */
    public String count;
}
