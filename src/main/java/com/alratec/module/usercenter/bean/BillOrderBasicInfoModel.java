/*
 * Describes one order inside a bill as strings (names, supplier, number, state, tourist info and
 * price amounts), plus two fields for expanding its row. clone makes a shallow copy typed as this
 * class, so callers need no cast.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class BillOrderBasicInfoModel extends ItemData implements Cloneable {
    public String orderName;
    public String supplier;
    public String orderNo;
    public String orderState;
    public String touristInfo;
    public String payablePrice;
    public String settlePrice;
    public String unpayPrice;
    public String personName;

    public boolean isExpand = false;
    public int expandHeight = 0;

    @Override
    public BillOrderBasicInfoModel clone() {
        BillOrderBasicInfoModel o = null;
        try {
            o = (BillOrderBasicInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null when super.clone throws, so callers must check the result before using it.
        return o;
    }
}
