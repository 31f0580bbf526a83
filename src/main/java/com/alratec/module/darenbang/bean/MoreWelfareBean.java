/*
 * Groups welfare products under one league level, with its name, two image fields and an expanded
 * flag for the list.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class MoreWelfareBean extends ItemData {
    public boolean isExpand;
    public String leagueLevel;
    public String imgSrc1;
    public String imgSrc2;
    public String leagueName;
    public List<SubMoreWelfareBean> welfareProducts;
}
