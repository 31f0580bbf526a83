/*
 * Carries the detail of one welfare item as plain string fields for Gson to fill from JSON,
 * including grant status, receive types, a date window and league level.
 */
package com.alratec.module.darenbang.bean;

import com.google.gson.annotations.SerializedName;

public class BangzhuFuliDetailBean {
    public String guid;
    public String title;
    public String imgSrc;
    public String remark;
    public String grantStatus;//1 待发放,2发放中,3已发放
    public String grantContent;
    public String receiveType;//1线路，2飞机
    public String receiveType2;//门票、签证、租车、餐厅等
    public String startDate;
    public String endDate;
    public String infoContent;
    public String leagueLevel;
    public String isExpired;
    /**
     * Gson fills this field from the JSON key "finished", not from the field name, so renaming the
     * field keeps the mapping.
     */
    @SerializedName("finished")
    public String isFinished;
    /**
     * 完成筛选数范围
     */
    public String setType;
}
