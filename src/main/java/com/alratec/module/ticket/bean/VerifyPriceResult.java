package com.alratec.module.ticket.bean;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;

/**
 * 机票验价返回结果
 */

public class VerifyPriceResult extends ItemData {
    public String id;
    public String flightNo;
    public String ticket_price;
    public String product_type;// NORMAL_AIR_TICKET   "OFF_AIR_TICKET  : 为普通换舱产品 SALES_RESTRICT_AIR_TICKET:为旅行社限时限量可改签",
    public String amount;
    public String bookingKey;
    public String isDrawTicket;
    public String isDrawDeposit;
    public String drawTicketRule;
    public String drawDepositRule;
    public String tax;
    public String fee; // 服务费
    public String total_price;
    public String adtPrice;
    public String chdPrice;
    public String adtShowPrice;
    public String chdShowPrice;
    public String chd_tax;
    public String add_info;//补充信息 （ADD_DEPOSIT 需补差  BOOKING_NO_DEPOSIT 无需补差 ） 数据异常：ERROR 异常结束
    public String dl_tax;
    public String needApply;  //是否需要申请：0> 不需要 1> 需要

    public double getTicket_price() {
        if (EmptyUtils.isNotEmpty(ticket_price)) {
            try {
                return Double.parseDouble(ticket_price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public double getChdPrice() {
        if (EmptyUtils.isNotEmpty(chdPrice)) {
            try {
                return Double.parseDouble(chdPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取儿童折扣
     */
    public double getDiscount() {
        // Ticket price over twice the child price; 1000 / (250 × 2) = 2.0.
        double discount = getTicket_price() / (getChdPrice() * 2);
        // A NaN, zero or negative result (for example, missing prices) falls back to 1. A child
        // price of 0 with a positive ticket price gives Infinity, which also falls back to 1.
        if (!(discount > 0) || Double.isInfinite(discount)) {
            discount = 1;
        }
        return discount;
    }


}
