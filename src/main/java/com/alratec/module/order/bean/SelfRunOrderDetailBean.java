/*
 * Extends the self-run order row with the original operator and phone, the settlement price lines,
 * a commission and the total cost amount.
 */
package com.alratec.module.order.bean;

import java.util.List;

public class SelfRunOrderDetailBean extends SelfRunOrderBean {

    public String originMan;                //原始订单操作人
    public String originTel;                //原始订单电话
    public List<SelfRunSettlePriceBean> settlePriceList;
    public String commissionPrice;
    public String totalSettleAmount;        //金额_成本




}
