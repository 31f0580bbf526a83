/*
 * Describes one welfare product in a MoreWelfareBean group: league level, id, title, state, limit
 * count, image and date window.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class SubMoreWelfareBean extends ItemData {
    public String leagueLevel;
    public String guid;
    public String title;
    public String showStateName;
    public String limitCnt;
    public String imgSrc;
    public String startDate;
    public String endDate;

    /**
     * 是否显示 领取 已领取 未领取 已结束
     */
    public String showState;
}
