/*
 * Selectable departure tag with an optional image resource, a selected flag and an edit flag; the
 * constructors set none, or the first one to three of tag, imageId and select.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class DepartureTag extends ItemData {
    public String tag;
    /**
     * Stays 0 when built with the no-argument or one-argument constructor.
     */
    public int imageId;
    public boolean select; // 选中
    public boolean isEdit; // 用于添加或去掉
    public String desc;

    public DepartureTag() {

    }

    public DepartureTag(String tag) {
        this.tag = tag;
    }

    public DepartureTag(String tag, int imageId) {
        this.tag = tag;
        this.imageId = imageId;
    }

    public DepartureTag(String tag, int imageId, boolean select) {
        this.tag = tag;
        this.imageId = imageId;
        this.select = select;
    }
}
