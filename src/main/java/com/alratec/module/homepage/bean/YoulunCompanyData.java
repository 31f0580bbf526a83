/*
 * Holds cruise companies as a list of lists plus a refreshAd flag, which defaults to false.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 游轮公司
 */
public class YoulunCompanyData extends ItemData {
  public boolean refreshAd;
  public List<List<YoulunCompanyBean>> list;
}
