/*
 * An air or train ticket order within a bill, with its flight or train legs, and getters that
 * parse the settle and unpaid amounts to doubles.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 机票订单 ,火车票订单
 */
public class BillOrderTrafficInfoModel extends ItemData {
    public String orderNo;//产品编号 zjQ20160919176604S
    public String personName;//人员姓名 张三，李四
    public String orderState;//订单状态 11：待出票，12：已出票，13：改签完成，14：已完成，15：已取消 21出票完成 22申请退票 23退票完成
    public String payablePrice;//应付
    public String supplier;//供应商
    public String settlePrice;
    public String unpayPrice;
    public String touristInfo;//touristInfo（游客信息）
    public List<BillOrderFlightInfoModel> flights;//机票信息 火车票信息

    /**
     * Uses settlePrice even though payablePrice is also present; empty or unparseable text gives
     * 0.
     */
    public double getTotalPayablePrice() {//应付金额
        if (!TextUtils.isEmpty(settlePrice)) {
            try {
                return Double.parseDouble(settlePrice);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Empty, null or malformed unpayPrice gives 0, e.g. "abc" is logged and returns 0.
     */
    public double getUnpayPrice() {
        if (!TextUtils.isEmpty(unpayPrice)) {
            try {
                return Double.parseDouble(unpayPrice);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

}
