/*
 * Carries display text, spelling and app image address for one popular destination heading.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class PopularDesTitleBean extends ItemData {
    public String guid;
    public String desDescription;
    public String desSubHead;
    public String desName;
    public String chineseSpell;
    public String appImgURL;
}
