/*
 * Carries line-level and group-level head-count limits and order counts as unparsed strings.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class LimitAndOrderNumberBean extends ItemData {

    public String limitNumber; // 线路限定人数
    public String orderNumber; // 线路团队下已有订单数
    public String appLimitNumber; // 团队限定人数
    public String appOrderNumber; // 团上已有订单数(此字段已经含有团队信息的orderNumber了,所以无需累加)
}
