/*
 * One visa listing from a supplier store. Ids, names, price, area, interview type, image URL and a
 * progress string are all kept as text.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class VisaOfSupplierStoreBean extends ItemData{
    public String visaGuid;
    public String visaName;
    public String visaTypeName;
    public String price;
    public String claimAreaName;
    public String visaType;//1-n个工作日 2-2小时 3-4小时 5-个性化提升
    public String percent;//展示进度用
    public String interviewTypeName;//否需面签 非面签 试叫待定
    public String imgUrl;
}
