/*
 * Groups an invoice summary with its list of detail rows. clone makes a shallow copy, so the copy
 * shares the same summary object and the same list.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BillInvoiceDetailBean extends ItemData implements Cloneable {
    public InvoiceDetailBasic invoiceBasic;
    public List<InvoiceDetailInfo> invoiceDetail;

    @Override
    public Object clone() {
        BillInvoiceDetailBean o = null;
        try {
            o = (BillInvoiceDetailBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null when super.clone throws; the stack trace is printed and the exception is not
        // rethrown.
        return o;
    }
}
