/*
 * Holds one invoice list entry: bill number, type, date, price, status name, and who created and
 * reviewed it.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票列表条目
 */

public class InvoiceListItemBean extends ItemData {
    public String billNo;
    public String guid;
    public String invoiceTypeName;
    public String billDate;
    public String price;
    public String receiptStatusName;
    public String createBy;
    public String createDate;
    public String reviewedBy;

    /**
     * Starts as an empty list, so iterating needs no null check unless null is assigned later.
     */
    public List<BillHandleModel> handle = new ArrayList<>();

}
