/*
 * Carries an image, a title and a content text for a welfare detail.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class FuliDetailTitleBean extends ItemData {
    public String img;
    public String title;
    public String content;
}
