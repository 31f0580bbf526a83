/*
 * List item for one air-ticket insurance line: name, quantity, price and type.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class InsuranceListBean extends ItemData {

    public String airTicketInsuranceName;
    public String insuranceQty;
    public String price;
    public String insuranceType;
}
