/*
 * Holds a title, a drawable resource id and an optional code for one board entry, and the
 * two-argument constructor leaves code null. Neither constructor calls super explicitly, so both
 * rely on ItemData's no-argument constructor.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class OrderHandleBoardItem extends ItemData {
	
	public OrderHandleBoardItem(String title, int drawableId) {
		this.title = title;
		this.drawableId = drawableId;
	}

	public OrderHandleBoardItem(String title, String code, int drawableId) {
		this.title = title;
		this.code = code;
		this.drawableId = drawableId;
	}

    public String title;

    public int drawableId;

    public String code;
}
