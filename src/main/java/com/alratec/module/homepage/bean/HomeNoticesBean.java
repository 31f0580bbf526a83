/*
 * Pairs RecommendBean and SpecialBean lists as one list item.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class HomeNoticesBean extends ItemData {

    public List<RecommendBean> recommend;
    public List<SpecialBean> special;
}
