/*
 * A supplier's title, contact name and phone, level and image, with its visa products, tourist
 * lines, installment lines and tags.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

public class SupplierData {
    public String title;
    public String contactName;
    public String contactPhone;
    public String levelName;
    public String imgUrl;
    public List<VisaOfSupplierStoreBean> visaProduct;
    public List<LineBean> touristLine;
    public List<LineBean> installmentLine;
    public List<LineTagBean> tagItems;
}
