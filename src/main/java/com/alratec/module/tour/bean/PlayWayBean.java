/*
 * Names one play style configured for a destination and sub-destination, all as string
 * identifiers.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @desc: 玩法数据
 */
public class PlayWayBean  extends ItemData  {
    public String playWayConfigGuid;
    public String destinationGuid;
    public String subDestinationGuid;
    public String playWay;
}
