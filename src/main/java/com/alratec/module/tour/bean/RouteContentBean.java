package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: 内容对象
 */
public class RouteContentBean extends ItemData {
    /**
     * A single block of route text content.
     */
    public String content;
}
