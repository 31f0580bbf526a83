/*
 * List item carrying only a date string, given to the constructor.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

public class RecentWatchDate extends ItemData {
    public String date;

    public RecentWatchDate(String date) {
        this.date = date;
    }
}
