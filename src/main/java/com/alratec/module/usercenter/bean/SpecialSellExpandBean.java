/*
 * One titled, typed group of lines with an isExpand flag that defaults to false for showing or
 * collapsing the group.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.List;

public class SpecialSellExpandBean extends ItemData {
    public String type;
    public String title;
    public List<LineBean> lines;
    public boolean isExpand;
}
