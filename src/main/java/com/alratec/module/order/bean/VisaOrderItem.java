/*
 * One row of a visa order list: product, type and status, supplier, buyer store, contact and
 * visitor data, plus the handle menu entries for that row. toString produces a readable dump of
 * the identifying fields.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class VisaOrderItem extends ItemData {

    public String buyerStoreName;//	OC名字
    public String imgUrl;
    public String visaTypeName;
    public String guid;
    public String visitorMobilePhone;
    public String code;
    public String visaProductName;
    public String visaOrderStatus;
    public String visaOrderStatusName;
    public String createDate;
    public String mobilePhone;
    public String supplierName;
    public String toolTip;
    public String linkMan;
    public String price;
    public String visitorName;
    public String visaType;
    public String supplierGuid;
    public List<HandleBean> visaOrderHandle;


    /**
     * Prints a fixed subset of fields and leaves out buyerStoreName, imgUrl, toolTip and
     * visaOrderHandle. Null fields appear as quoted text, for example guid='null', because string
     * concatenation turns null into "null".
     */
    @Override
    public String toString() {
        return "VisaOrderItem{" +
                "guid='" + guid + '\'' +
                ", code='" + code + '\'' +
                ", visaProductName='" + visaProductName + '\'' +
                ", price='" + price + '\'' +
                ", supplierGuid='" + supplierGuid + '\'' +
                ", supplierName='" + supplierName + '\'' +
                ", visaOrderStatus='" + visaOrderStatus + '\'' +
                ", visaOrderStatusName='" + visaOrderStatusName + '\'' +
                ", createDate='" + createDate + '\'' +
                ", linkMan='" + linkMan + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", visitorName='" + visitorName + '\'' +
                ", visitorMobilePhone='" + visitorMobilePhone + '\'' +
                ", visaType='" + visaType + '\'' +
                ", visaTypeName='" + visaTypeName + '\'' +
                '}';
    }
}
