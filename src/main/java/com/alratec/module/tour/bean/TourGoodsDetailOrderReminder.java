/*
 * Carries the special reminder text for a product's order details.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TourGoodsDetailOrderReminder extends ItemData {
    /**
     * 	特别提醒
     */
    public String specialRemind;

}
