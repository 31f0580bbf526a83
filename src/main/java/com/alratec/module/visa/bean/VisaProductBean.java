/*
 * Plain field holder for a visa product listing, with no behaviour; all fields are strings and
 * remain null until they are filled.
 */
package com.alratec.module.visa.bean;

public class VisaProductBean {

    public String guid;
    public String visaType;
    public String visaName;
    public String imgURL;
    public String visaTypeName;
    public String claimArea;
    public String claimAreaName;

    public String price;
    public String interviewType;
    public String interviewTypeName;
    public String settlementPrice;
    public String attachmentGuid;
}
