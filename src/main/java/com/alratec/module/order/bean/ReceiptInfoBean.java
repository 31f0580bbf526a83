/*
 * Invoice details for an order: title, type, taxpayer id number and mailing address, all as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class ReceiptInfoBean extends ItemData {

    public String invoiceTitle;
    public String invoiceType;
    public String taxpayerIdNumber;
    public String mailingAddress;
}
