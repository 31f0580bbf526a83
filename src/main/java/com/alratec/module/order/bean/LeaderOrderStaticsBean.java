/*
 * Statistics list item holding sales amount, order count and the two commission totals as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class LeaderOrderStaticsBean extends ItemData{

    public String saleAmount;

    public String orderCount;

    public String commissionAmountOfStore;//门店佣金

    public String commissionAmountOfColonel;//团长佣金

}
