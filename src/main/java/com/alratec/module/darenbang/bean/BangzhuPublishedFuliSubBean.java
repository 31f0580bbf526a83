/*
 * Describes one published welfare entry: title, image, limit and received counts, grant status,
 * display state and date window.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class BangzhuPublishedFuliSubBean extends ItemData {
    public String guid;
    public String title;
    public String imgSrc;
    public String limitCnt;//限领取数量
    public String receivedCnt;//已领取数量
    public String grantCnt;
    public String endDate;
    public String grantStatus;//领取状态
    public String showStateName;
    /**
     * A nested object holding three league image fields, separate from the plain leagueLevel
     * string below.
     */
    public DarenLeagueLevelBean league;
    public String startDate;
    public String leagueLevel;
    //是否显示
    public String showState;
}
