/*
 * One rule of an extended free-ticket campaign; the getters parse its amount strings into doubles.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class ExtendTicketPlanRuleBean extends ItemData {

    public String ruleGuid; //规则guid
    public String expenseAmount; //报名价
    public String ticketAmount; //易超额度
    public String extendTicketType; //延期免票类型 ， 1-达到报名价 2-达到配额
    public String priceType; //价格类型 ， 1-成人价 2-儿童价

    /**
     * Parses expenseAmount to a double; empty text gives 0, and non-numeric text prints the stack
     * trace and gives 0.
     */
    public double getExpenseAmount() {
        if (!TextUtils.isEmpty(expenseAmount)) {
            try {
                return Double.parseDouble(expenseAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same parsing, for ticketAmount; e.g. "300.00" gives 300.0 and "" gives 0.
     */
    public double getTicketAmount() {
        if (!TextUtils.isEmpty(ticketAmount)) {
            try {
                return Double.parseDouble(ticketAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
