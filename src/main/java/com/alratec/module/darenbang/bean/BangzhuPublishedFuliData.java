/*
 * Holds published welfare entries split into order welfares and share welfares; neither list is
 * initialised, so either may be null.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BangzhuPublishedFuliData extends ItemData {
    public List<BangzhuPublishedFuliSubBean> orderWelfares;
    public List<BangzhuPublishedFuliSubBean> shareWelfares;
}
