/*
 * Groups the order-center menu entries into four lists by order kind. Unlike the other beans here,
 * it does not extend ItemData.
 */
package com.alratec.module.order.bean;

import java.util.List;

public class OrderCenterData {

    /**
     * 其它订单包括团队订单、独立成团订单、我的采购订单、UGC采购订单、旅游顾问订单九宫格菜单列表
     */
    public List<OrderMenuBean> octopusOrder;

    /**
     * 商城订单Demand_Item_model
     */
    public List<OrderMenuBean> customerOrder;

    /**
     * 需求订单DemandOrderShowDto
     */
    public List<OrderMenuBean> demandOrder;

    /**
     *  法院订单
     */
    public List<OrderMenuBean> courtOrder;
}
