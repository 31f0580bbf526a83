package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @filename RecommendTitleInfo
 */
public class RecommendTitleInfo extends ItemData {
	/**
	 * All fields are display strings; nothing here is parsed or validated.
	 */
	public String title;//标题
	public String subTitle;//副标题
	public String guid;//推荐ID
	public String typeTitle;//类型
	public String releaseTimeRelative;//发布时间
}
