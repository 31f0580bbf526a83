/*
 * Groups a route's cancellation text with its refund rules, whose element type is imported from
 * the order bean package rather than this one.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;
import com.alratec.module.order.bean.RouteBackRulePriceBean;

/**
 * @desc: 退款规则集合
 */
public class RouteBackRuleBean extends ItemData {

    public String cancelRule;

    /**
     * 理由集合
     */
    public List<RouteBackRulePriceBean> unsubscribeRules;

}
