/*
 * Title entry, with its code, for a destination's seasonal articles.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 目的地季节文章
 */
public class DesJourneyTitleItem extends ItemData {
    public String code;
    public String title;
}
