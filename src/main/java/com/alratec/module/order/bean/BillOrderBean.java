package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Statement list row; handle starts as an empty list rather than null.
 */
public class BillOrderBean extends ItemData {
    public String guid;
    public String billNo;//对账单编号 XJ70-OC-201610070003
    public String beginDate;//收款开始日期 2015-09-11
    public String endDate;//收款结束日期 2015-09-11
    public String settleState;//结算状态公司返回 11 - 未结算， 12- 已出账，13 - 已结清，14-已确认
    public String settleStateName;//结算状态公司返回 11 - 未结算， 12- 已出账，13 - 已结清，14-已确认
    public String billDate;//对账单日期 2015-09-30
    public String payablePrice;//总应付 10.00
    public String paidPrice;//总已付 10.00
    public String unpayPrice;//总未付 10.00
    public String settleDate;//结算日期
    public String confirmStatusName;//confirmStatusName（方案是否确认状态）
    public List<HandleBean> handle = new ArrayList<>();//操作记录
}
