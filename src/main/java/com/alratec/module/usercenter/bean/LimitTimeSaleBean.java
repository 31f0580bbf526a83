/*
 * Holds one time-limited sale entry: message guid, title, intro, thumbnail file name, link, and
 * the sale's start and end dates.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 类LimitTimeSaleBean的描述：限时特卖bean
 */
public class LimitTimeSaleBean extends ItemData {
    public String endDate;
    public String infoIntroduce;
    public String miniatureFileName;
    public String msgGuid;
    public String title;
    public String url;
    public String startDate;
}
