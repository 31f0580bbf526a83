/*
 * One group of bill orders with its type, totals kept as text and the orders it contains;
 * cloneable.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BillOrderInfoModel extends ItemData implements Cloneable {
    public String orderType;//订单类型11-基础产品；12-定制产品；13-交通产品；14-交通拒收改签产品；15-保险产品；16-其他产品；17-机票改签产品; 18-火车票退票产品
    public String orderTypeName;//订单类型名称11-基础产品；12-定制产品；13-交通产品；14-交通拒收改签产品；15-保险产品；16-其他产品；17-机票改签产品; 18-火车票退票产品
    public String totalPayablePrice;//总应付 10.00
    public String totalSettlePrice;
    public String totalUnpayPrice;
    public List<BillOrderBasicInfoModel> orderInfo;//订单信息

    /**
     * Shallow copy via Object.clone, so orderInfo is shared with the original; returns null if
     * cloning throws.
     */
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
