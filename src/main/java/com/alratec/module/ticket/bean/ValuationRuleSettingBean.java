/*
 * Groups a description with two lists of exchange rules, one for before and one for after.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 换兑设置
 */
public class ValuationRuleSettingBean extends ItemData {
    public String description;
    public List<ValuationRuleBean> beforeRules; //退订
    public List<ValuationRuleBean> afterRules; //改签
}
