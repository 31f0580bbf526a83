/*
 * Insurance chosen for the train part of an order, as ID and price strings.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 建单-保险信息
 */
public class AddRouteOrderTrainInsuranceBean extends ItemData {
    public String insureID;// 保险ID，机酒保险询价返回，建单时
    public String insurePrice;// 保险价格，机酒保险询价返回，建单时必填
}
