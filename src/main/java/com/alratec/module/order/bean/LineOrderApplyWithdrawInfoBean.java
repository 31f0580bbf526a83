package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 申请退团退票弹框 bean
 */
public class LineOrderApplyWithdrawInfoBean extends ItemData {
    /**
     * 标题
     */
    public String name;
    /**
     * 退团信息
     */
    public String busOrderInfo;

    /**
     * 退团规则
     */
    public String withdrawRules;

    /**
     * 退团损失费
     */
    public String withdrawLossFee;

    /**
     * 退团损失费（展示文本）
     */
    public String withdrawLossFeeShow;
}
