package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class MyLuckyDrawBean extends ItemData {

    /**
     * name : string
     * description : string
     * remark : string
     * prizeType : 1
     * prizeAmount : 0
     * playStatus : string
     * wonDate : string
     * appImg : string
     * pcImg : string
     * lotteryPrizeGuid : string
     * prizeGuid : string
     * prizeCode : string
     */

    public String name;
    public String description;
    public String remark;
    public String prizeType;
    public String prizeAmount;
    public String playStatus;
    public String wonDate;
    public String appImg;
    public String pcImg;
    public String lotteryPrizeGuid;
    public String prizeGuid;
    public String prizeCode;

    public String userName;
}
