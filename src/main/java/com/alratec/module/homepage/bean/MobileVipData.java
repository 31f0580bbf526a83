/*
 * Holds MobileVipBean entries as nested lists, plus a url string.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/***
 * 首页app大咖推荐 data
 */
public class MobileVipData extends ItemData {
    public List<List<MobileVipBean>> list;
    public String url;
}
