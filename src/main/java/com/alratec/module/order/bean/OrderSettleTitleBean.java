/*
 * Holds one settlement row of an order: server amounts kept as strings, nested lists of
 * adjustments, tourist, air and train prices and discounts, plus client-filled fields prefixed
 * with double underscores and an expand flag. The getters turn selected fee strings into doubles
 * and return 0 when the string is null, empty or not a number, so callers can add them without
 * null checks. clone gives a shallow copy of the row.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 订单结算列表（标题：结算编号，结算状态，成本）
 */
public class OrderSettleTitleBean extends ItemData implements Cloneable {

    public List<AdjustmentsBean> adjustments;

    public List<OrderTouristPriceBean> touristsPrice;
    //机票的
    public List<DesOrderAirPriceDetailBean> airticketprice;
    public List<OrderCouponBean> preferential;
    public List<OtherFerentTialItem> otherferential;

    /**
     * 金额_采购
     */
    public String amountBuyer;
    /**
     * 金额_销售
     */
    public String amountSales;

    public String _tradeChargeRateAmount;
    public String lossFee_Tourist;                 //游客损失费
    public String proceduresFee;    //手续费
    public String pickUpFee  ;     //改签费
    public String singleRoomPrice ;    //单房差
    public String complaintCharge;                 //投诉费
    public String withdrawLossFee;                //退票损失费
    public String touristSaleAmount;               //销售金额_游客
    public String discountAmount;                  //平台优惠金额
    public String amountSettlement;                // 小计(不含佣金)

    public String rakeOff;                          // 平台佣金


    public String _serviceFee ;// 服务费



    //非服务端返回，客户端自定义项
    public String __mailingFee; //__邮寄费

    public String __ticketQty;     //机票份数
    public String __ticketPostQty; //机票邮寄份数
    public String __procedureFee; //手续费


    public String runwayFee;                        // 跑道费
    public String commissionAmountOfColonelFans; //团队佣金
    public String commissionAmountOfStore;      //快速下单履约佣金
    public List<InsuranceListBean> airTicketInsurancePrice;    //保险费和保险份数
    public List<DesOrderTrainPriceDetailBean> trainTicketPrice;    //火车票


    public OrderSettleTitleBean(int itemType) {
        super(itemType);
    }
    /**
     * Plain UI state that defaults to false; clone copies its current value.
     */
    public boolean isExpand;


    /**
     * 游客销售金额
     * **/
    public double getTouristSaleAmount() {
        //销售金额_游客
        if (!TextUtils.isEmpty(touristSaleAmount)) {
            try {
                // Double.parseDouble trims surrounding whitespace, so " 12.5 " gives 12.5, while
                // text like "abc" throws and falls through to the 0 below.
                return Double.parseDouble(touristSaleAmount);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        // Reached for null, empty or unparsable text, so a missing amount reads as 0.
        return 0;
    }
    /**
     * 游客损失费
     * **/
    public double getLossFeeTourist() {
        if (!TextUtils.isEmpty(lossFee_Tourist)) {
            try {
                return Double.parseDouble(lossFee_Tourist);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
    /**
     * 手续费
     * **/
    public double getProceduresFee() {
        if (!TextUtils.isEmpty(proceduresFee)) {
            try {
                return Double.parseDouble(proceduresFee);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     *  单房间差
     * */
    public double getSingleRoomPrice() {

        if (!TextUtils.isEmpty(singleRoomPrice)) {
            try {
                return Double.parseDouble(singleRoomPrice);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
    /**
     * 投诉费
     * **/
    public double getComplaintCharge() {

        if (!TextUtils.isEmpty(complaintCharge)) {
            try {
                return Double.parseDouble(complaintCharge);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 退票损失费
     * **/
    public double getWithdrawLossFee() {

        if (!TextUtils.isEmpty(withdrawLossFee)) {
            try {
                return Double.parseDouble(withdrawLossFee);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
    /**
     * 优惠
     * **/
    public double getDiscountAmount() {
        if (!TextUtils.isEmpty(discountAmount)) {
            try {
                return Double.parseDouble(discountAmount);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }


    @Override
    public OrderSettleTitleBean clone() {
        try {
            // Object.clone copies fields one by one, so the copy shares the same List instances
            // (adjustments, touristsPrice and the rest). Editing a list through one object shows
            // in the other, but reassigning a field on one does not.
            return (OrderSettleTitleBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Only reached if cloning is refused, and in that case callers get null.
        return null;
    }
}
