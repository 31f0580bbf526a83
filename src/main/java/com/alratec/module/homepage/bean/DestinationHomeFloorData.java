/*
 * Pairs a list of categories, each with its own tags, with a separate flat tag list.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class DestinationHomeFloorData extends ItemData {

    public List<DestinationCateBean> list1;
    public List<DestinationTagBean> list2;
}
