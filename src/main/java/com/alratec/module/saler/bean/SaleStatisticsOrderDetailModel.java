/*
 * One order-statistics entry, all strings; statisticsType holds the codes that
 * SaleStatisticsOrderViewHolder maps to labels and artwork.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

public class SaleStatisticsOrderDetailModel extends ItemData {
    public String statisticsType;// 统计类型
    public String orderCount; // 数量
    public String percent; // 比例
    public String accountCount;
}
