package com.alratec.module.homepage.bean;

import com.google.gson.annotations.SerializedName;

public class SubDestinationBean {
  public String parentDesName;// 父级地区名称
  public String desGuid;// 父级地区id	
  public String lineType;// 线路类型
  public String productType;// 产品类型
  public boolean select; //false 未选中  true 已经选中
  /**
   * JSON "guid" and "desName" map onto the sub fields, not the parent ones.
   */
  @SerializedName(value = "guid")
	public String subDesGuid;// 子级地区id
  @SerializedName(value = "desName")
  public String subDesName;// 子级地区名称
}
