/*
 * One cruise destination as an ItemData, with name, line type, GUID and its YoulunSubDestination
 * entries.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * @filename YoulunDestinationData
 */
public class YoulunDestinationData extends ItemData {
    public String desName;
    public String lineType;
    public String guid;
    public List<YoulunSubDestination> subDestinations;
}
