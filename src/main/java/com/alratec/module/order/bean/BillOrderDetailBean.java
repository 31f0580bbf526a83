/*
 * Groups a bill's basic info, detail entries and payment history; the basic-info and payment types
 * come from the usercenter package, not this one.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;
import com.alratec.module.usercenter.bean.BillBasic;
import com.alratec.module.usercenter.bean.BillOrderPayModel;

public class BillOrderDetailBean extends ItemData {
    public BillBasic billBasic;//基本信息
    public List<BillOrderInfoModel> billDetail;//账单明细
    public List<BillOrderPayModel> billPaymentHistory;//支付历史
}
