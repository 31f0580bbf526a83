package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * Per comments, the first tourist may carry order-level phone and ID instead of the traveller's.
 */
public class SupplierTouristBean extends ItemData {
  public String touristName;//(第一条数据用：出行人姓名 , 后续的数据用：出行人姓名)
  public String touristPhone;//(第一条数据用：出行人手机号/订单手机号 , 后续的数据用：出行人手机号)
  public String idNumber;//(第一条数据用：出行人身份证/订单身份证号，后续的数据用：出行人身份证号)
  public String seats;//": "",	座位号 (一个席别一个席别名称为一个房型：例如：一等座)
  public String priceName;//": "成人",
  public String timeGo;//":  "2018年11月10日"由  什么时间出发
  public String timeBack;//":  "2018年11月10日"返回  什么时间回
  public String pickSiteNameGo;//": "大同", 去程上车点
  public String pickSiteNameBack;//": "大同",返程上车点
}
