/*
 * Custom destination menu entry to save; unlike most beans here it is not an ItemData.
 */
package com.alratec.module.tour.bean;

/**
 * 设置目的地自定义菜单
 */
public class DestSettingBean {

    public String guid;
    public String menuType; //菜单类型
    public String name; //菜单名称
    public String destinationParentGuid; //父类目的地guid，增加主题目的地时使用，其他值空串即可
}
