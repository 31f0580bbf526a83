/*
 * Carries baggage, change, refund and upgrade rule text for a flight, plus an airline name string.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class AirBackUpdateRuleBean extends ItemData {

    public String baggageRule;
    public String changeRule;
    public String refundRule;
    public String upgradRule;

    public String __airlineNameStr;

}
