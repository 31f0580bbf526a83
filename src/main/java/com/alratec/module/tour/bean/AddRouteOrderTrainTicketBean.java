/*
 * Train-ticket part of an order: one info entry per train ticket, plus insurance, paper ticket
 * data and the buy type.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.bean.PaperTicketBean;

import java.util.ArrayList;
import java.util.List;

public class AddRouteOrderTrainTicketBean extends ItemData {
    public List<AddRouteOrderTrainInfoBean> trainTicketInfo = new ArrayList<>();//火车票信息
    public AddRouteOrderTrainInsuranceBean insurance;// 保险信息
    public PaperTicketBean paperTicket;// 纸质票信息。
    /**
     * An int, so it is 0 when never set, which is none of the listed types.
     */
    public int trainTicketBuyType;//1-下单 2- 选坐 3-改签 4-纸质票。酒+票接口必填

}
