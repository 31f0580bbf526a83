/*
 * Holds one count value, kept as a string.
 */
package com.alratec.module.saler.bean;

/**
 * Function : 获取首页数据统计Code
 */

public class CountBean {
    public String count;
}
