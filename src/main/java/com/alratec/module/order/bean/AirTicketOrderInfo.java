package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

/**
 * 机票 Traffic
 */
public class AirTicketOrderInfo extends ItemData {
    /**
     * The leading underscore sets this apart from the other transport fields; per its note 1 is
     * air and 6 is train.
     */
    public String _transportType;//transportType（交通方式：1机票 6火车票）
    public String flightNo;//flightNo（航班号）
    public String flightDate;//flightDate（航班日期）
    public String flightType;//flightType（机票类型）
    public String depName;//depName（起飞城市）
    public String depTerminal;//depTerminal（起飞航站楼）
    public String depTime;
    public String arrName;//arrName（目的城市）
    public String arrTerminal;//arrTerminal（到达航站楼）
    public String arrTime;
    /**
     * Marked as the item type, so a crossDay value also decides which row layout this item is
     * shown with.
     */
    @ItemTypeMarker
    public int crossDay = 0;//crossDay（跨几天）
    public String companyName;//companyName（航空公司）
    public String cabinName;//cabinName（仓位）
    public AirBackUpdateRuleBean airticketRuleModels;//airticketRuleModels（退改签规则）:AirBackUpdateRuleBean
    public String pullInByIdCard;//pullInByIdCard（firstTicket 机票票号）
    /**
     * 	0士兵(两边均出现数字)
     * 1下有数字(刚起飞)
     * 2上有数字(刚到达)
     */
    public String flightStatus;//flightStatus（飞机状态）
    /**
     * 1准点 2延误 4取消 5待定 6返航改签 888起飞取消
     */
    public String flightMode;//flightMode（飞机模式）

    public String needTime;//needTime（在途时间）

    /**
     * Only the exact string "1" counts as true; "true" or null give false.
     */
    public boolean isShowIdCard() {
        return TextUtils.equals("1", pullInByIdCard);
    }
}
