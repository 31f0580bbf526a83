/*
 * One cruise company entry as an ItemData: GUID, image URL and isend flag.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 游轮公司
 */
public class YoulunCompanyBean extends ItemData {
  public String guid;
  public String imgURL;
  public boolean isend;
}
