/*
 * Holds one recommended item with its message data and the line it points to. Prices, remaining
 * seats and discount are all strings.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 类HotRecommendBean的描述：热门推荐bean
 */
public class HotRecommendBean extends ItemData {
    public String lineGuid;
    public String infoIntroduce;
    public String miniatureFileName;
    public String msgGuid;
    public String title;
    public String url;
    public String lineTitle;

    public String price;
    public String profitPrice;
    public String remainSeats;
    public String settlementPrice;
    public String totalDiscount;
    /**
     * Departure dates come as a plain string array rather than a List.
     */
    public String[] departdates;
    public String msgCategoryGuid;

}
