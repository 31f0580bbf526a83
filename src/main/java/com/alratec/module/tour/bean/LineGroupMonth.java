/*
 * Names one calendar month by year and month strings, both unparsed.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * title：线路团队日历月份
 */
public class LineGroupMonth extends ItemData {
    public String month;
    public String year;
}
