/*
 * Describes one welfare goods entry: id, title, image, date window, limit and received counts, end
 * flag, league level and display state.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.request.annotation.BooleanField;

public class FuliGoodsBean extends ItemData {
    public String guid;
    public String title;
    public String imgSrc;
    public String startDate;
    public String endDate;
    /**
     * Both counts are strings, so a caller must parse them before comparing them.
     */
    public String limitCnt;
    public String receivedCnt;

    @BooleanField
    public boolean end; //1 结束，0未结束

    public String leagueLevel;
    public String showStateName;//领取状态
    public String showState;//1 可申请 2 已申请 0不可申请
    public DarenLeagueLevelBean league;
}
