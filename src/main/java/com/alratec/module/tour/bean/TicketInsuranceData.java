/*
 * Groups the flight insurance options and the train insurance options, each list typed from the
 * ticket bean package.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.bean.AirInsuranceBean;
import com.alratec.module.ticket.bean.TrainInsuranceBean;

import java.util.List;

public class TicketInsuranceData extends ItemData {

    public List<AirInsuranceBean> airInsurances;

    public List<TrainInsuranceBean> trainInsurances;

}
