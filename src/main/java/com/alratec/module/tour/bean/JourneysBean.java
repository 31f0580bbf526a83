/*
 * Describes one day of an itinerary: text fields, a list of image URLs, and flags for cover
 * display and first or last position.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.io.Serializable;
import java.util.List;

public class JourneysBean extends ItemData implements Serializable {
	
	public String days, description, hotelNote, dinnerDescription, title;
	public List<String> imgUrl;		// 支持多张
    /**
     * Starts at -1, which is not a valid list index, until it is assigned.
     */
    public int imgStartIndex = -1;	// 位于imgUrl中的起始下标（第几张图片）
	public boolean displayCover;	// 是否在详情页第一张以封面图显示
	public boolean isFirst, isEnd;
	// 景点信息
	public List<DesJourneyTitleItem> titles;
}
