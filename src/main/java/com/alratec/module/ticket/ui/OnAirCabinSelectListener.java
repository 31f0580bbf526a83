/*
 * Callback taking a row, two cabin choices and a position; RecommendAdapter also calls it with
 * both cabins null.
 */
package com.alratec.module.ticket.ui;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.bean.AirTicketCabinBean;

/**
 * 选择舱位对象
 */
public interface OnAirCabinSelectListener {

    void onItemSelect(ItemData data, AirTicketCabinBean cabin, AirTicketCabinBean datumCabin, int position);

}
