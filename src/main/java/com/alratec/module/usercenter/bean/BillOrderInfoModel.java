/*
 * Groups a bill's orders under one type name, with that group's payable, settled and unpaid totals
 * as strings. clone is shallow, so the copy shares the same orderInfo list and changes to the list
 * show through both objects.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BillOrderInfoModel extends ItemData implements Cloneable {
    public String orderTypeName;
    public List<BillOrderBasicInfoModel> orderInfo;
    public String totalPayablePrice;
    public String totalSettlePrice;
    public String totalUnpayPrice;

    @Override
    public BillOrderInfoModel clone() {
        BillOrderInfoModel o = null;
        try {
            o = (BillOrderInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
