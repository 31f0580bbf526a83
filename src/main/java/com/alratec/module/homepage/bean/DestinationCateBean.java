/*
 * A named category with its guid, a selection flag and its list of DestinationTagBean tags.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class DestinationCateBean extends ItemData {
    public String name;
    public String guid;
    public boolean select;

    public List<DestinationTagBean> tags;
}
