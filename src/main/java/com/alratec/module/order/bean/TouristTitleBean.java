/*
 * List header item of a given item type with a contact name and phone, an expand flag and the
 * tourists it groups.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TouristTitleBean extends ItemData{

    public TouristTitleBean(int itemType) {
        super(itemType);
    }

    public String linkMan;
    public String linkPhone;
    public boolean isExpand;// false : 未展开 true: 展开
    public List<TouristBean> list;
}
