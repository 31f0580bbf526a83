package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class StoreMenuBean extends ItemData {
    /**
     * menuCode : string
     * menuName : string
     * menuIcon : string
     * guid : string
     * subMenus : [{"menuIcon":"string","url":"string","guid":"string","menuName":"string","introduction":"string"}]
     */

    public String menuCode; // 菜单分类标识
    public String menuName; // 菜单名称
    public String guid;
    public String menuIcon;
    public List<SubMenuBean> subMenus;
}
