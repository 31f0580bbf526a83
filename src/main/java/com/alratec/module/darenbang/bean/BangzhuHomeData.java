/*
 * Holds home page ads and news entries, with flags for refreshing each.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class BangzhuHomeData extends ItemData {
    /**
     * Both flags are true on a fresh instance; the news list starts empty while adList starts
     * null.
     */
    public boolean refreshAd = true, refreshNews = true;
    public List<HomeAdBean> adList;
    public List<NewStatusBean> newStatusList = new ArrayList<>();
}
