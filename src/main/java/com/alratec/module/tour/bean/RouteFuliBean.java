package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: 福利对象
 */
public class RouteFuliBean extends ItemData {

    /**
     * guid
     */
    public String guid;

    /**
     * 主题
     */
    public String title;

    /**
     * 赠送内容guid
     */
    public String grantContent;

    /**
     * 领取内容guid
     */
    public String receiveContent;

    /**
     * 领取有效期起始
     */
    public String startDate;

    /**
     * 领取有效期截止
     */
    public String endDate;

    /**
     * 剩余数量
     */
    public String restCnt;


    /**
     * 小图文件名
     */
    public String miniatureFileName;

    /**
     * 赠送内容
     */
    public String infoContent;


}
