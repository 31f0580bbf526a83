/*
 * Pairs one recommendation's title info with its line list; unlike its siblings it does not extend
 * ItemData.
 */
package com.alratec.module.homepage.bean;

import java.util.List;

/**
 * 推荐广告
 */
public class RecommendBean {
	public RecommendTitleInfo titleInfo;
	public List<HomeLineBean> lines;
}
