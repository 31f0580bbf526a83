/*
 * Mirrors OnAirTrainSelectListener, with the train seat first and the air cabin second, plus the
 * row and its position.
 */
package com.alratec.module.ticket.ui;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;

/**
 * 选择往返程对象
 */
public interface OnTrainAirSelectListener {

    void onItemSelect(ItemData data, TrainTicketSeatBean seat, AirTicketCabinBean cabin, int position);

}
