/*
 * Carries a title and a text content as an ItemData entry.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TourGoodsIntroductionBean extends ItemData{
    public String title;
    public String content;
}
