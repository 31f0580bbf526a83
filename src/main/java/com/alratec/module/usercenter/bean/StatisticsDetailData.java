/*
 * Today's and total numbers as strings, plus records by date.
 */
package com.alratec.module.usercenter.bean;

import java.util.List;

public class StatisticsDetailData {
    public String todayNum;
    public String totalNum;
    public List<StatisticsDetailDataBean> records;
}
