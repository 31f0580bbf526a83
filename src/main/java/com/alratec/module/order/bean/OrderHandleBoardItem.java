/*
 * Operation-board tile holding a title, a drawable resource id and an optional code.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class OrderHandleBoardItem extends ItemData {

    public String title;
    public int drawableId;
    public String code ;

    /**
     * This overload leaves code null, so callers reading code must allow for its absence.
     */
    public OrderHandleBoardItem(String title, int drawableId) {
        this.title = title;
        this.drawableId = drawableId;
    }

    public OrderHandleBoardItem(String title,String code,int drawableId) {
        this.title = title;
        this.code = code ;
        this.drawableId = drawableId;
    }
}
