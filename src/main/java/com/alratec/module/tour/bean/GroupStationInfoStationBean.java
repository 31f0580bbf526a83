/*
 * Describes a single pickup station. Every field, including the price and rebate amounts, stays an
 * unparsed string, so callers convert them themselves.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class GroupStationInfoStationBean extends ItemData {
    /**
     * 接送点guid
     */
    public String guid;
    public String name;
    public String salesPrice;// 接送价格
    public String detailGuid;
    public String sysType;// 区分接送点，value:1和2和3和4和5
    public String rebatePrice;// 返佣
    public String dateTime;
    public String detailAddress;
}
