/*
 * An ItemData pairing an image string with an integer p.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TourTripIntroImage extends ItemData{
    public String img;
    public int p;
}
