/*
 * One record pairing a date string with a value string.
 */
package com.alratec.module.usercenter.bean;

public class StatisticsDetailDataBean {
    public String date;
    public String value;
}
