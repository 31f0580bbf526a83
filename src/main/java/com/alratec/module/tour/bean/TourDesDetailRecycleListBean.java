/*
 * Holds the route lines listed for a second-level destination, starting as an empty list.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商目的地产品页目的地内容列表(二级目的地)
 */
public class TourDesDetailRecycleListBean extends ItemData {
    public List<LineBean> desListData = new ArrayList<>();
}
