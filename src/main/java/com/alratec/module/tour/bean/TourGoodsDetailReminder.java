/*
 * Carries one block of reminder text for product details.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TourGoodsDetailReminder extends ItemData {
    public String content;
}
