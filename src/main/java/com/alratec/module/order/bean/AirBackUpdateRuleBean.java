/*
 * Holds refund and change rule texts as plain strings on an ItemData subclass, without logic.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class AirBackUpdateRuleBean extends ItemData {
    public String refundTicketRuleCn;
    public String refundTicketFeeRule;
    public String refundCashRuleCn;
}
