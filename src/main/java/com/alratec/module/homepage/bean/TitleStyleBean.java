/*
 * Section title as an ItemData: an int type, a drawable resource ID, a destination GUID, a target
 * URL and the "more" text.
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * @filename TitleStyleBean
 */
public class TitleStyleBean extends ItemData{
	public int type;//为了区分是发现还是精选
	public int drawableId;//图片资源ID
	public String guid;//目的地ID
	public String url;//更多跳转地址
	public String isShare;
	public String more;//更多文字

	/**
	 * Only "false" or "0" turn sharing off; null or empty counts as shareable.
	 */
	public boolean isShare(){
		if(!TextUtils.equals("false",isShare) && !TextUtils.equals("0",isShare)){
			return true;
		}
		return false;
	}

}
