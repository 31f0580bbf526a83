package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 创建订单返回结果
 */
public class AddGroupOrderData extends ItemData {
    /**
     * An empty string means payment went through normally; any other text is shown in a prompt
     * dialog before going to the order list.
     */
    public String continueFlag;//是否继续下单支付异常提示文字  ""-支付正常 不为空代表有异常  此时跳转提示弹框 并在确定后跳转到我的订单列表
    /**
     * Only present when a draw happened. 0 means no win and no draw chance, -1 means only a share
     * red packet, and 1 to 12 is the win count.
     */
    public String lotterCount;//中奖次数 清单非必要数据 如果空不用处理 如果不为空 且为0 表示未中奖 且无抽奖机会 为-1表示仅领取分享红包没有产生中奖次数 为1-12为中奖次数 此时 如果不为空且不等于0 可以直接弹出中奖模块或者在创建订单成功页面点击领取红包按钮后显示中奖模块
    public String lotterPlayStatus;//中奖状态 可空 可空 1 已中奖 2未中奖 可空 0 其他
    public String lotterUrl;//中奖url 清单非必要数据 可空 如果不为空 可弹出h5中奖弹出层

    public String orderGuid;//订单Guid
}
