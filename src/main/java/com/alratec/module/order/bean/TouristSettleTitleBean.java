/*
 * Cost-review header item created with a list item type. It carries the expand state, the room
 * total, per-tourist prices, air and train ticket prices and valuation traffic info. clone returns
 * a copy of the same type, or null if the superclass clone throws.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 成本审核标题
 */


public class TouristSettleTitleBean extends ItemData implements Cloneable {
	/**
	 * false : 未展开 true: 展开
	 */
    public boolean isExpand;

	public double totalRoomPrice;//住房总额


	/**
	 * The item type is handed to ItemData, so each header knows which list row kind it is.
	 */
	public TouristSettleTitleBean(int itemType) {
        super(itemType);
    }

    public List<TouristGroupPriceInfo> touristsPrice;

    /**
     * Both ticket lists start empty rather than null, so callers can iterate them until a field is
     * reassigned.
     */
    public List<DesOrderAirPriceDetailBean> airticketprice = new ArrayList<>();
    public List<DesOrderTrainPriceDetailBean> trainTicketPrice = new ArrayList<>();
    public String ticketPlanAmount;
    public String pickUpFee;
	public WapOrderValuationTrafficInfoModel valuationTrafficInfo;


    @Override
    public TouristSettleTitleBean clone() {
        TouristSettleTitleBean stu = null;
        try{
            stu = (TouristSettleTitleBean) super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

}
