/*
 * One invoice line (head, item and money) with an expand flag for its row. clone returns Object,
 * so callers must cast. The copy is shallow, and the result is null when super.clone throws.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class InvoiceDetailInfo extends ItemData implements Cloneable {
    public String invoiceHead;
    public String invoiceItem;
    public String invoiceMoney;

    public boolean isExpand = false;

    @Override
    public Object clone() {
        InvoiceDetailInfo o = null;
        try {
            o = (InvoiceDetailInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
