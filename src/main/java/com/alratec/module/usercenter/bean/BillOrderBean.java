/*
 * Holds one bill record in public String fields, with amounts and dates kept as text, plus a list
 * of BillHandleModel entries under handle; it extends ItemData.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BillOrderBean extends ItemData {

    public String billDate;
    public String billNo;
    public String guid;
    public String payablePrice;
    public String paidPrice;
    public String unpayPrice;
    public String settleDate;
    public String beginDate;
    public String endDate;
    public String settleState;
    public String settleStateName;

    public List<BillHandleModel> handle;
}
