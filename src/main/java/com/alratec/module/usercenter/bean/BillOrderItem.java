/*
 * Extends ItemData with an expand flag that starts false and a stored height that starts at 0;
 * both constructors pass their type and group arguments to ItemData.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class BillOrderItem extends ItemData {

    public boolean isExpand = false;
    public int expandHeight = 0;

    public BillOrderItem(int itemType) {
        super(itemType);
    }

    public BillOrderItem(int itemType, String itemGroup) {
        super(itemType, itemGroup);
    }
}
