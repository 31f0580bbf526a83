/*
 * Groups growth page data: league levels, a remark text and a list of question entries.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class BangzhuGrowthData extends ItemData {
    /**
     * Both lists start as empty lists when an instance is constructed.
     */
    public List<BangzhuGrowthLevelBean> leagues = new ArrayList<>();
    public String remark;
    public List<HomeAdBean> questions = new ArrayList<>();

}
