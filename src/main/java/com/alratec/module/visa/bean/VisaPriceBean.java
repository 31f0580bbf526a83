/*
 * Data for one visa price option plus client-side state: an expanded flag, a quantity num starting
 * at zero, and isEdit, which starts true.
 */
package com.alratec.module.visa.bean;

import com.alratec.module.framework.bean.ItemData;

public class VisaPriceBean extends ItemData {

    public String stayTime;
    public String price;
    public String rebatePrice;
    public String enterCountryAmount;
    public String validity;
    public String dealTime;

    public String guid;//签证价格guid
    public String settlementPrice;//结算价格
    public boolean bookable;//是否预订

    public boolean showSettlementPrice;

    public boolean _isExpand;
    public int num = 0;

    /**
     * 是否可以修改预定状态
     */
    public boolean isEdit = true;
}
