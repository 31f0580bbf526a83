/*
 * Holds one order's details in public String fields, covering amounts, dates, status, contact and
 * line data, with operation menu entries in operationMenus and per tourist type counts in
 * tourists_Items; it extends ItemData.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class CustomerDetailOrderBean extends ItemData {

    public String rakeOff;
    public String buyerName;
    public String linkMan;
    public String orderStatusName;
    public String amountSettlement;
    public String departureDate;
    public String orderCode;
    public String guid;
    public String lineImgURL;
    public String orderStatus;
    public String name;
    public String runwayFeeReceivable;
    public String amountSupplier;
    public String linkPhone;
    public String lineGuid;
    public String createDate;
    public List<HandleBean> operationMenus;
    public List<CuctomerDetailTouristCountBean> tourists_Items;

}
