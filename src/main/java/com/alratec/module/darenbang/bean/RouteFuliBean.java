/*
 * Describes a route welfare: id, image file name, title, remaining count, date window and three
 * text fields for intro, conditions and notes.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class RouteFuliBean extends ItemData {
    public String guid;
    public String miniatureFileName;
    public String title;
    public String restCnt;
    public String startDate;
    public String endDate;
    /**
     * 福利简介
     */
    public String grantContent;
    /**
     * 领取条件
     */
    public String infoContent;
    /**
     * 福利说明
     */
    public String receiveContent;
}
