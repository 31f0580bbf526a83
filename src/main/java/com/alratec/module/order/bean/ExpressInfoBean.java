package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class ExpressInfoBean extends ItemData{
    //deliveryType 寄件方式 取件方式
    public String deliveryType;
    //mentionAddress取件地址
    public String mentionAddress;
    //expressCompany 快递公司
    public String expressCompany;
    //expressNumber 快递单号
    public String expressNumber;
    //寄件地址
    public String expressAddress;
    public String expressArea;
    //配送状态
    public String deliveryStatus;
}
