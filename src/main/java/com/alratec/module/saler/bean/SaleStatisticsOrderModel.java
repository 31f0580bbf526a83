/*
 * Groups order statistics as named SaleStatisticsOrderDetailModel entries, the type that
 * SaleStatisticsOrderViewHolder rows bind.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 *
 * 订单统计
 */

public class SaleStatisticsOrderModel extends ItemData {
    /**
     * Each entry carries its own statisticsType, so a row's label and artwork come from that code,
     * not from which field held the entry.
     */
    public SaleStatisticsOrderDetailModel wholeOrder;// 总订单
    public SaleStatisticsOrderDetailModel outBoundOrder;// 入境订单
    public SaleStatisticsOrderDetailModel longOrder;// 长线订单
    public SaleStatisticsOrderDetailModel shortOrder;// 短线游订单
    public SaleStatisticsOrderDetailModel customOrder;// 定制游/自由行订单
    public SaleStatisticsOrderDetailModel expertOrder;// 达人订单
    public SaleStatisticsOrderDetailModel routeOrder; // 路线订单
    public SaleStatisticsOrderDetailModel fullOrder; // 全部订单
}
