/*
 * Groups published welfare entries under one type, with an expanded flag for showing or hiding
 * them.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class BangzhuPublishFuliItemBean extends ItemData {
    public String fuliType;
    public boolean isExpand;
    /**
     * Starts as an empty list.
     */
    public List<BangzhuPublishedFuliSubBean> fuliList = new ArrayList<>();
}
