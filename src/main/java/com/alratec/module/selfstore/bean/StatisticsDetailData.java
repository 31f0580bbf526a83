/*
 * Statistics payload with total and today counts; records starts null.
 */
package com.alratec.module.selfstore.bean;

import java.util.List;

public class StatisticsDetailData {
    public String totalNum;
    public String todayNum;
    public List<StatisticsDetailDataBean> records;
}
