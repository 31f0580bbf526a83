/*
 * Extends BaseResult with a month count and a day count as ints.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.BaseResult;

public class MyCustomerCountBean extends BaseResult {
    public int monthCount;
    public int dayCount;
}
