/*
 * Header ad list as an ItemData; refreshAd starts true here, while the other refreshAd fields
 * default to false.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 游轮头部运营位
 */
public class YoulunHeaderData extends ItemData {
  public boolean refreshAd = true;
  public List<InstallmentAdBean> adList;
}
