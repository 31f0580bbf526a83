/*
 * Bundles one bill's header with its grouped order lines and its list of payments.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BillOrderDetailBean extends ItemData {
    public BillBasic billBasic;
    public List<BillOrderInfoModel> billDetail;
    public List<BillOrderPayModel> billPaymentHistory;
}
