package com.alratec.module.tour.bean;

/**
 * 首页搜索标签bean
 */
public class SearchTag {
    /**
     * 标签color
     */
    public String color;

    /**
     * 标签名
     */
    public String name;

    /**
     * 标签搜索关键字
     */
    public String keywords;

    /**
     * 标签guid
     */
    public String guid;
}
