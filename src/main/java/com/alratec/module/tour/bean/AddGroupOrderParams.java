package com.alratec.module.tour.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Request body for creating a group order. It is Serializable so it can be passed between screens
 * as a whole.
 */
public class AddGroupOrderParams implements Serializable {

    public String groupGuid;
    public String wapOrderGuid;

    public List<GroupOrderTouristBean> groupOrderTouristList;// 出行人 **机票必志字段(其他线路可不传)**
    public String linkMan;//联系人姓名
    public String linkPhone;//联系人手机号
    public String operator;//报名人姓名
    public String operatorPhone;//报名人手机号
    public String remark;//联系人备注
    /**
     * Send "1" when pickup is needed and "2" when it is not; the default is "1".
     */
    public String pickType;//是否需要接送站标志 1-需要 2-不需要 默认1 ，不需要时传2
    public boolean settlement;//是否优惠
    public String[] coupons;//优惠券

    public String buyerRemark;//采购备注
    public String touristRemark;//游客备注
    public String peerRemark;//同行备注

    /**
     * Primitive field, so it is false unless it is set explicitly.
     */
    public boolean isOrderTicket;//是否订票 ， true是订票 ， false 不是
    public String manCount; //成人数量
    /**
     * The count of children who take a bed, which is separate from manCount.
     */
    public String seatCount;//儿童占床数量
    public String seats; //座位选择
    public List<AdjustmentBean> adjustmentList; //调整金额信息
    public String favorableMoney; //团队优惠金额

    /**
     * Only used when the order is created from the shopping cart.
     */
    public String lineGuid;//创建 购物车订单时用到

}
