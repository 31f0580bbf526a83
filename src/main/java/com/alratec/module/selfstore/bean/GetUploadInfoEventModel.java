package com.alratec.module.selfstore.bean;

/**
 * type selects which upload info is requested; values outside 1 to 3 are not listed.
 */
public class GetUploadInfoEventModel {
    //1-获取身份证信息
    //2-获取营业执照信息
    //3-获取银行信息
    public int type;
}
