/*
 * Mini-program shop record as a list item; server fields are strings except isBlocShop, and
 * _selected is a local selection flag.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

public class MiniProgramShopBean extends ItemData{
    public String shopGuid;
    public String headImg;
    public String mproName;
    public String source;
    public String originalId;
    public String isEnabled;
    public int isBlocShop;
    public String mproGuid;
    public String messageInfo;
    public String shopName;

    public boolean _selected;
}
