/*
 * Summarises one ticket line: price type and its name, direction, count, price, discount,
 * paper-ticket flag, service number and fare type.
 */
package com.alratec.module.tour.bean;

/**
 * @desc: 摘要类
 */
public class TicketBriefBean {

    /**
     * 类型
     */
    public String priceType;

    /**
     * 类型名称
     */
    public String priceTypeName;

    /**
     * 方向
     */
    public String goType;

    /**
     * 数量
     */
    public int ticketCount;

    /**
     * 价格
     */
    public double price;

    /**
     * 优惠金额
     */
    public double offAmount;

    /**
     * 是否是纸质票
     */
    public boolean paperTicket;

    /**
     * 班次编号
     */
    public String trafficNo;

    /**
     * 票价类型
     */
    public String ticketType;


    /**
     * Sets only priceType and goType; ticketCount, price and offAmount start at 0, paperTicket at
     * false and the other strings at null.
     */
    public TicketBriefBean(String priceType, String goType) {
        this.priceType = priceType;
        this.goType = goType;
    }
}
