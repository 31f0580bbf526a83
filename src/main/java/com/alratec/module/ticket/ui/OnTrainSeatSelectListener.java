/*
 * Callback for a train row giving the chosen seat, a second reference seat and the row position.
 */
package com.alratec.module.ticket.ui;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;

/**
 * 选择座位对象
 */
public interface OnTrainSeatSelectListener {

    void onItemSelect(ItemData data, TrainTicketSeatBean seat, TrainTicketSeatBean refSeat, int position);

}
