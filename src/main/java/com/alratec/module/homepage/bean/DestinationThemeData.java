/*
 * Wraps a list of DestinationThemeBean entries as one list item.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class DestinationThemeData extends ItemData {
    public List<DestinationThemeBean> list;
}
