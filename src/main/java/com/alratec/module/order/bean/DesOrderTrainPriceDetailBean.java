/*
 * One train price line: train number, price name, unit price, count and total, all as text without
 * parsing.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 火车票价格
 */
public class DesOrderTrainPriceDetailBean extends ItemData {
    public String pprice;//pprice（单价）
    public String trainNo;//trainNo（列车编号）
    public String priceName;
    public String count;//count（数量）
    public String totalPrice;//totalPrice（总价）
}
