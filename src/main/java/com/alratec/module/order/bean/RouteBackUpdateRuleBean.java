/*
 * Pairs a cancellation rule description with the list of refund rule entries it contains.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class RouteBackUpdateRuleBean extends ItemData {

    public String cancelRule; //退订描述
    public ArrayList<RouteBackRulePriceBean> unsubscribeRules;

}
