/*
 * Carries the id, display name, image address and source tag of one WeChat mini program as plain
 * string fields.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class MiniProgramBean extends ItemData {

    /**
     * 微信小程序原始id
     */
    public String originalId;
    /**
     * 微信小程序名称
     */
    public String name;
    /**
     * 微信小程序图片地址
     */
    public String headImg;
    /**
     * 来源
     */
    public String source;
}
