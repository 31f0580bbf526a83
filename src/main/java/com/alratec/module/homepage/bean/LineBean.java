/*
 * Data holder for one route entry: its identifier, title, prices, image address and list of
 * discount tags.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class LineBean extends ItemData {

    public String lineGuid;
    public String title;         //路线标题
    /**
     * Prices are held as strings, not as numbers.
     */
    public String settlementPrice;
    public String price;            //路线价格
    public String lineImg;    //路线图片地址
    public List<TagBean> lineFavorables;    //优惠列表

}
