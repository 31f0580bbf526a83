/*
 * Holds one platform notice as an ItemData, with its read flag and date kept as plain strings.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class PlateformNoticeBean extends ItemData {
    public String guid;
    public String title;
    public String infoIntroduce;
    public String isRead;
    public String createDate;
    public String url;
}
