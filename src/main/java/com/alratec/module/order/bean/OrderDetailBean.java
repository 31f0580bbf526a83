/*
 * Data holder for an order's detail. It carries amounts, buyer and contact details, dates, status
 * code and name, supplier, identifiers and route image, plus a tourist list whose element type is
 * left open.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class OrderDetailBean extends ItemData {


    public String amountSettlement;
    public String amountSupplier;
    public String buyerName;
    public String createDate;
    public String departureDate;
    public String lineImgURL;
    public String linkMan;
    public String linkPhone;
    public String manCount;
    public String name;
    public String orderCode;
    public String orderStatus;
    public String orderStatusName;
    public String rakeOff;
    public String runwayFeeReceivable;
    public String supplierGuid;
    public String supplierName;
    public String guid;
    public String lineGuid;

    /**
     * Elements are typed as Object, so readers must cast each entry to use it.
     */
    public List<Object> touristsForOrderList;


}
