/*
 * Wraps a mixed list of ItemData with a refreshAd flag as one item.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 为你定制+猜你喜欢
 */
public class WeidanData extends ItemData {
	public boolean refreshAd;
	public List<ItemData> list;
}
