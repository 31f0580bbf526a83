/*
 * Theme entry with its guid, code, name, image url, background and an isend flag.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class DestinationThemeBean extends ItemData {
    public String guid;
    public String code;
    public String specialName;
    public String appImgUrl;
    public String background;
    public boolean isend;
}
