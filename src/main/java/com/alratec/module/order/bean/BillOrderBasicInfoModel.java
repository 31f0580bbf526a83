/*
 * One order inside a bill: text fields, nested air and train ticket lists, and two UI fields
 * tracking whether its row is expanded. It can be cloned into a shallow copy, and getters parse
 * the settle and unpaid amounts to doubles or test two flag strings.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 账单 基本信息
 */

public class BillOrderBasicInfoModel extends ItemData implements Cloneable {
    public String orderName;//产品名称 西安
    public String orderNo;//产品编号 xjX20161030111111S
    public String orderState;//订单状态 11：待确认，12：已确认，13：已出发，14：已完成，15：已取消
    public String personName;//人员姓名 张三，李四
    public String personNamePhone;//人员电话
    public String isArtificialFillOrder;//1/true：机票
    public String isValuationTraffic;//1/true：机票
    public String touristInfo;//游客信息（OrderObj）
    public String supplier;//供应商
    public String payablePrice;
    public String settlePrice;
    public List<BillOrderTrafficInfoModel> airTickets;//机票
    public List<BillOrderTrafficInfoModel> trainTickets;//火车票
    public String unpayPrice;//未支付金额

    /**
     * UI state rather than received data; clone carries it over to the copy.
     */
    public boolean isExpand = false;//是否展开
    public int expandHeight = 0;//展开高度

    /**
     * Object.clone copies fields shallowly, so the copy shares the airTickets and trainTickets
     * lists with the original; if cloning throws, the stack trace is printed and null is returned.
     */
    @Override
    public BillOrderBasicInfoModel clone() {
        BillOrderBasicInfoModel o = null;
        try {
            o = (BillOrderBasicInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Reads settlePrice, not payablePrice; empty or unparseable text gives 0.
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

    /**
     * Accepts "1" or "true" exactly; anything else, including null, is false.
     */
    public boolean IsValuationTraffic() {
        return TextUtils.equals(isValuationTraffic, "1") || TextUtils.equals(isValuationTraffic, "true");
    }
    public boolean isArtificialFillOrder(){
        return TextUtils.equals(isArtificialFillOrder, "1") || TextUtils.equals(isArtificialFillOrder, "true");
    }
}
