/*
 * Ad list for a header row; refreshAd starts as true on each new instance.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class DestinationHeaderData extends ItemData {
    public boolean refreshAd = true;
    public List<DestinationAdBean> adList;
}
