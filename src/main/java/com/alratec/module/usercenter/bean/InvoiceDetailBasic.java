/*
 * Summarises an invoice request: order and invoice counts, total and uninvoiced amounts, bill
 * codes and a remark, all strings.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class InvoiceDetailBasic extends ItemData {
    public String orderCount;
    public String totalAmount;
    public String invoiceCount;
    public String unInvoiceAmount;
    public String billCodes;
    public String remark;
}
