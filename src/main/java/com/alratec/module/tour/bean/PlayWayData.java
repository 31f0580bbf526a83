/*
 * Groups the play styles in palyWays under one destination and sub-destination pair.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class PlayWayData extends ItemData {

    public String destinationGuid;

    public String subDestinationGuid;

    public List<PlayWayBean> palyWays;
}
