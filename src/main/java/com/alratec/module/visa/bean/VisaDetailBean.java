/*
 * Field holder for visa detail data, with no behaviour; prices holds VisaPriceBean entries and is
 * not initialised here, so it stays null until it is filled.
 */
package com.alratec.module.visa.bean;

import java.util.List;

public class VisaDetailBean {

    public String visaGuid;
    public String visaName;
    public String imgUrl;
    public String interviewType;
    public String interviewTypeName;

    public String visaTypeName;
    public String claimArea;
    public String claimAreaName;
    public String price;
    public String settlementPrice;
    public String remark;
    public String phone;
    public String attachmentGuid;
    public List<VisaPriceBean> prices;
    public String jobPerson;
}
