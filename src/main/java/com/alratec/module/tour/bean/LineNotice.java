/*
 * Describes one important notice on a line, with a link type, web and app URLs and a header image,
 * all kept as strings.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * title：线路重要公告
 */
public class LineNotice extends ItemData {
    public String guid;
    public String isVisitorsSee;
    public String linkType;
    public String msgcategoryGuid;
    public String title;
    public String url;
    public String headImg;
    public String appurl;
}
