/*
 * Callback carrying only the row and its position, with no cabin or seat.
 */
package com.alratec.module.ticket.ui;

import com.alratec.module.framework.bean.ItemData;

/**
 * 选择仅标题对象
 */
public interface OnTitleSelectListener {

    void onItemSelect(ItemData data, int position);

}
