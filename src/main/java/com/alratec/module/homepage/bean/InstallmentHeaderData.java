/*
 * Ad list for a header row; refreshAd defaults to true.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class InstallmentHeaderData extends ItemData {
    public boolean refreshAd = true;
    public List<InstallmentAdBean> adList;
}
