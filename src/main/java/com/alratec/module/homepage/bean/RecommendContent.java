/*
 * Carries one page of HomeLineBean recommendations as an ItemData, with page-position flags
 * attached.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * @filename RecommendContent
 */
public class RecommendContent extends ItemData {
	public List<HomeLineBean> recommendBeans;
	public boolean isfirst;//是否第一页
	public boolean isend;//是否最后一页
}
