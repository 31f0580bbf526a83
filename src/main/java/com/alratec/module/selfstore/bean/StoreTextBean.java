/*
 * Profile data for the store's own page, with phone, avatar, post names, signature, background
 * image and shared store title, plus a local list of mini-program shops that starts empty.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

/**
 * 我的页面
 */
public class StoreTextBean extends ItemData {
    public String phone;
    public String headFace;
    public String postNameInfo;//职位名称
    public String postName;//职位名称
    public String signature;//签名
    public String backgroundImg;//背景图

    public String title;//分享的大/小店名称

    public ArrayList<MiniProgramShopBean> _channelBeans = new ArrayList<>();
}
