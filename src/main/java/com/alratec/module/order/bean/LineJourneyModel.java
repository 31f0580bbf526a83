/*
 * List item for one journey day: its day marker, title, description, hotel note and meals text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class LineJourneyModel extends ItemData{

    public String days;

    public String title;

    public String description;

    public String hotelNote;

    public String dinnerDescription;
}
