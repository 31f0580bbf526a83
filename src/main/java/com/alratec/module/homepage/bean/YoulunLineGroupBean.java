/*
 * One page of YoulunOnSaleBean groups as an ItemData, with first-page and last-page flags.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * @filename YoulunLineGroupBean
 */
public class YoulunLineGroupBean extends ItemData {
    public List<YoulunOnSaleBean> lineGroup;
    public boolean isfirst;//是否第一页
    public boolean isend;//是否最后一页
}
