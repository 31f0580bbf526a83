/*
 * Pairs a hot search keyword and its guid with a selection flag that starts false.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 类HotKeyBean的描述：热门搜索关键字
 */
public class HotKeyBean extends ItemData {
    public String guid;
    public String keywords;
    public boolean selected = false;

}
