/*
 * Data for a visa order confirmation: amounts, product and visa type, stay and validity, visitor,
 * buyer store, supplier and organizer contacts, image URLs, and interview and claim area codes
 * with their names. All fields are public strings with no conversion or checks, so callers must
 * parse amounts themselves and handle null for any field absent from the input.
 */
package com.alratec.module.order.bean;

public class VisaOrderConfirmBean {

    public String adjustmentAmount;
    public String amountSettlement;
    public String enterCountryAmount;
    public String personAmount;
    public String remark;
    public String productRemark;
    public String regionName;
    public String stayTime;
    public String validity;
    public String visaTypeName;
    public String visitorMobilePhone;
    public String code;
    public String guid;
    public String visaProductName;
    public String linkMan;
    public String visitorName;
    public String visaType;
    public String createDate;
    public String timeNow;
    public String octopusSealUrl;
    public String dealTime;
    public String claimArea;
    public String buyerStoreName;
    public String buyerStorePhone;
    public String buyerStoreFax;
    public String supplierName;
    public String supplierPhone;
    public String supplierFax;
    public String supplierContact;
    public String organizerName;
    public String organizerImgUrl;
    public String totalMoney;
    public String interviewType;
    public String interviewTypeName;
    public String claimAreaName;




}
