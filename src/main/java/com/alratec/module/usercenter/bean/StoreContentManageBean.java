/*
 * One store content item: line title, image, guids and product type, with profit, settlement and
 * line prices, installment data and tags, plus a selection flag.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

public class StoreContentManageBean {
    public String title;
    public String profitPrice;
    public String settlementPrice;
    public String linePrice;
    public String lineGuid;
    public String productType;
    public String lineImg;
    public String msgLineGuid;
    public boolean isSelected;          //选中
    public String paymentProductType;
    public String canUseDarenCoupon;
    public List<LineTagBean> tagItems;
    public String installmentCount;
    public String installmentPrice;
}
