package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class SubMenuBean extends ItemData {
    /**
     * menuIcon : string
     * url : string
     * guid : string
     * menuName : string
     * introduction : string
     */

    public String menuIcon;
    public String url;
    public String guid;
    public String menuName;
    public String introduction;
}
