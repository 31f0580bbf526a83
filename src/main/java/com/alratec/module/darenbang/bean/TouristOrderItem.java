/*
 * Describes one order list item: line and group, tourists, departure, contact, dates, status,
 * amounts and the operation buttons to show. Its tourist list uses the TouristCountBean from the
 * usercenter package, not the one in this package, and each operation button is a HandleBean.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;
import com.alratec.module.usercenter.bean.TouristCountBean;

/**
 * 订单列表Item
 */

public class TouristOrderItem extends ItemData {
    public String guid;

    public String lineGuid;
    //巴厘岛6日游
    public String lineName;
    //T42120170623-4
    public String groupCode;

    public String lineImgURL;
    //游客信息
    public List<TouristCountBean> tourists;

    //出发时间：date
    public String departureTime;
    //联系人：linkName
    public String linkName;

    public String cancelOrderTimeMsg;
    //联系人电话：linkPhone
    public String linkPhone;
    public String departureDate;
    public String createDate;
    public String wapOrderStatus;
    public String wapOrderStatusName;

    public String defaultAmountSales;

    /**
     * A plain boolean, so it stays false when the JSON omits it.
     */
    public boolean alipayStatus;


    public String groupOrderGuid;

    /**
     * The count is a string, so a caller must parse it before doing any arithmetic with it.
     */
    public String manCount;

    /**
     * 操作按钮
     */
    public List<HandleBean> operationMenus;

    public String amountSales;
    /**
     * 返佣
     */
    public String rakeOff;

    /**
     * 1、显示 0、不显示
     */
    public String isShowWelfare;

}
