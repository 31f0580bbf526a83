/*
 * Bus seat details, returned as a single string in seats.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class GetBusSeatHtmlBean extends ItemData {

    public String seats; //座位详情
}
