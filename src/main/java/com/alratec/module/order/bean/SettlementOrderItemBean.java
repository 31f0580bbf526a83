package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 订单结算子订单集合(原Items)
 */
public class SettlementOrderItemBean extends ItemData {

    /**
     * 是否打开
     */
    public boolean __isExpand;
}//SettlementOrderItemBean 结束
