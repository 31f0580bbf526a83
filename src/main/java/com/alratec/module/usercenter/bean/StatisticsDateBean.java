/*
 * A selectable date option with a code and a display name.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class StatisticsDateBean extends ItemData {
    public String code;
    public String name;
    public boolean isSelected;          //选中
}
