/*
 * One selectable sub-destination; select starts false, so new items are unselected.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class YoulunSubDestination extends ItemData {
  public String desName; //地区名称
  public String guid; // 目的地id
  public boolean select = false;
}
