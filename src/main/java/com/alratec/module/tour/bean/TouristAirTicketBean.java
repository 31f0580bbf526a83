package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TouristAirTicketBean extends ItemData {
    /**
     * Ticket type code as a string; the existing note lists 1 and 3 as the search kinds.
     */
    public String ticketType;// 票种 1三字码搜索 3八字码搜索  (3八字码搜索 的查询条件：航司＋航段＋起飞日期＋乘机人数)
    public String refundTicketRuleCn_Go;// 退票规则_去程
    public String refundTicketRuleCn_Back;// 退票规则_返程
    public String policyId;// 政策ID
    public String ticketProp;// 机票属性

    /**
     * Flight legs of this ticket; each leg's productType tells outbound from return.
     */
    public List<TouristAirTicketFlightBean> flightList;
}
