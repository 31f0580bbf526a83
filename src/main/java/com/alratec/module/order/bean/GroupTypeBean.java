/*
 * Selectable list item for a group type, with an id, code, name, selection flag and a date range.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class GroupTypeBean extends ItemData{

	public String id ;
	public String name;
	public boolean select;
	public String code;
	public String _startDate;
	public String _endDate;

	/**
	 * A non-empty code wins. Otherwise id is returned as is, which may itself be null or empty.
	 */
	public String getCode() {
		if(!TextUtils.isEmpty(this.code)){
			return  code;
		}
		return id ;  //注意返回的方式，没有code用id，特殊情况
	}

	
}
