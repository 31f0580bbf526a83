/*
 * Ad entry fields kept as raw strings, including the sort order and the visibility flag, so any
 * parsing is left to callers.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class InstallmentAdBean extends ItemData {
    public String guid;
    public String isVisitorsSee;
    public String adTitle;
    public String adImgFileName;
    public String linkType;
    public String linkUrl;
    public String lineGuid;
    public String orderSort;
    public String adPostionGuid;
    public String subType;
    public String adBackGround;

}
