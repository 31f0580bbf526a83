/*
 * Wraps a list of recommended route lines, each a LineBean, as one list item.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.List;

public class RecommendContent extends ItemData {
    public List<LineBean> recommendBeans;
}
