/*
 * Describes one league level with its number, name, three image fields and a count range.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class BangzhuGrowthLevelBean extends ItemData {
    public String guid;
    public String level;
    public String name;
    public String imgSrc1;//等级对应的图标
    public String imgSrc2;
    public String imgSrc3;
    /**
     * The count bounds are strings, so a caller must parse them before comparing.
     */
    public String darenCntMin;
    public String darenCntMax;
}
