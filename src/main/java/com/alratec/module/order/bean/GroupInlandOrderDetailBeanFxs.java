/*
 * Order-detail bean for the fxs side of an inland group tour. Besides trip and contact data, it
 * carries the settlement title, amounts, air-ticket and manual fill-order lists, the operation
 * menu, and status-bar entries. isJiCai turns the text flag into a boolean, and the count getters
 * turn head counts into ints, with 0 as the fallback.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 国内跟团-订单详情Bean(fxs)
 */

public class GroupInlandOrderDetailBeanFxs extends ItemData {

    public String guid;
    public String code;
    public String isJiCai;//    true:是集采订单false:是普通订单
    public String name;
    public String lastCustomorderStatus;//最后一个父订单操作状态	string
    public String customOrderStatus;
    public String customOrderStatusName;
    public String createDate;
    public String orderCode;//	主订单code
    public String journeyDays;
    public String manCount;
    public String childCount;
    public String departureDate;
    public String prepaidTime;
    public String destination;//目的地
    public String departure;
    public String contactor;
    public String contactPhone;
    public String quotationGuid;
    public QuotationProjectBean quotationProject;
    public OrderSettleTitleBean settlementInfo;
    public String monitorType;
    public String intoGroupAddress;
    public String customDemandSheetGuid;
    public String demandCode;

    /**
     * Additional fields; baoJiaCnt is text and is not parsed here.
     */
    public String baoJiaCnt;
    public String diCaiContactor;
    public String diCaiPhone;
    public String destCityGuid;
    public String destProvinceGuid;

    /**
     * Amounts stay as strings; no getter in this class converts or combines them.
     */
    public String amountBuyer;
    public String buyerPayAmount;//采购已付款
    public String noPayAmount;

    /**
     * 零售机票信息list
     */
    public ArrayList<TrafficOrderInfoBean> airTicketFlights;
    public ArrayList<ArtificialFillOrderBean> artificialFillOrders;
    /**
     * 操作列表
     */
    public List<HandleBean> operationMenus;
    /**
     * 订单状态
     */
    public List<OrderStatusBar> orderStatusBar;

    /**
     * Only the exact lowercase "true" gives true. "1", "TRUE", an empty string or null all give
     * false, unlike the "1"-or-"true" flags in other beans.
     */
    public boolean isJiCai() {
        boolean isJiCai = false;
        if (!TextUtils.isEmpty(this.isJiCai)) {
            try {
                isJiCai = TextUtils.equals(this.isJiCai, "true");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isJiCai;
    }

    /**
     * Null or empty childCount returns 0; unparsable text is caught and also returns 0.
     */
    public int getChildCount() {
        int childCount = 0;
        if (!TextUtils.isEmpty(this.childCount)) {
            try {
                childCount = Integer.parseInt(this.childCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return childCount;
    }

    /**
     * manCount is read the same way: for example "2" gives 2, and "2人" gives 0 after the
     * NumberFormatException is caught.
     */
    public int getAdultCount() {
        int adultCount = 0;
        if (!TextUtils.isEmpty(this.manCount)) {
            try {
                adultCount = Integer.parseInt(this.manCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adultCount;
    }
}
