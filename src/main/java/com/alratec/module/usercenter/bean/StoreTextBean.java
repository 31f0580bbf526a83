/*
 * Store profile text: phone, post name and its details, head face and background images, signature
 * and title.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class StoreTextBean extends ItemData {
    public String phone;
    public String postName;
    public String postNameInfo;
    public String headFace;
    public String backgroundImg;
    public String signature;
    public String title;
}
