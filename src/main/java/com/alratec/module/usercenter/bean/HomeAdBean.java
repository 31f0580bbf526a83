/*
 * Holds one home notice: title, intro, content, thumbnail file name, app link, site guid, start
 * and end dates, and notice type.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 首页信息广播
 */

public class HomeAdBean extends ItemData {
    public String guid;
    public String title;
    public String infoIntroduce;
    public String infoContent;
    public String miniatureFileName;
    public String appurl;
    public String siteGuid;
    public String startDate;
    public String endDate;
    public String noticeType;
}
