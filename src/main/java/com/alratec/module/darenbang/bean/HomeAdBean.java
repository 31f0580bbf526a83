/*
 * Describes one home ad or notice: id, image file name, app link, date window, type, content,
 * title, intro and site id, all strings.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class HomeAdBean extends ItemData {
    public String guid;
    public String miniatureFileName;
    public String appurl;
    public String endDate;
    public String startDate;
    public String noticeType;
    public String infoContent;
    public String title;
    public String infoIntroduce;
    public String siteGuid;
}
