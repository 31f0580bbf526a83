package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 退团退票审核 bean
 */
public class LineOrderWithdrawAudiInfoBean extends ItemData {
    /**
     * 标题
     */
    public String name;
    /**
     * 订单信息
     */
    public String busOrderInfo;

    /**
     * 退团时间
     */
    public String withdrawOperateTime;

    /**
     * 退团说明
     */
    public String withdrawRemark;

    /**
     * 总损失
     */
    public double withdrawLossFee;
}
