/*
 * Holds the full detail of one welfare item: texts, dates, image and receive type, plus optional
 * groups of lines, line codes, buyer-store codes and order codes.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.List;

public class DarenWelfareDetailBean extends ItemData {
    public String guid;
    public String title;
    /**
     * Unlike BangzhuFuliDetailBean, isExpired is a boolean here.
     */
    public boolean isExpired;
    public String startDate;
    public String endDate;
    public String imgSrc;
    public String infoContent;
    public String grantContent;
    public String receiveType;//1线路 2飞机
    /**
     * A string tag that, per its note, decides which of the groups below carries data, so a reader
     * checks it before picking a group.
     */
    public String setType;//对应返回 线路、CODE 。。。数据

    public List<LineBean> lines;
    public LineListItemWelfareCode lineWelfareCodes;
    public BuyerStoreWelfareCodeBean buyerStoreWelfareCode;
    public List<WapGroupOrderWelfareCode> wapGroupOrderWelfareCodes;
    public String noReceiveCnt;
    public String lineTypes;
    public String receiveContent;
}
