/*
 * One statistics record pairing a value string with its date.
 */
package com.alratec.module.selfstore.bean;

public class StatisticsDetailDataBean {
    public String value;
    public String date;
}
