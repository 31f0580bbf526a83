/*
 * Holds one bill's header as strings (number, bill date, period, settlement state and date,
 * payable, paid and unpaid amounts) and the list of actions offered for the bill.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BillBasic extends ItemData{

    public String guid;
    public String billNo;
    public String billDate;
    public String beginDate;
    public String endDate;
    public String settleState;
    public String settleStateName;
    public String payablePrice;
    public String paidPrice;
    public String unpayPrice;
    public String settleDate;
    public List<BillHandleModel> handle;


}
