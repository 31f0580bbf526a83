package com.alratec.module.tour.bean;

/**
 * 供应商目的地产品页头部banner
 */
public class TopImageBean {
    /**
     * imgSrc : 图片地址
     * destinction : 新马泰
     * destTypeName : 自定义名称
     * code : CUSTOM
     */

    public String imgSrc;
    /**
     * Field names follow the JSON keys, including "destinction".
     */
    public String destinction;
    public String destTypeName;
    public String code;
}
