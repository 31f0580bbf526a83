/*
 * List item holding an insurance class and its coverage limit, both as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class InsuranceItemBean extends ItemData {
    /**
     * 保险范围
     */
    public String insuranceClass;
    /**
     * 保险额度
     */
    public String insuranceLimit;
}
