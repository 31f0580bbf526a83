/*
 * Describes one train station by name, city and guid, with three separate match strings.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class TrainStationBean extends ItemData {
    public String stationName;
    public String match;    // 拼音码-城市码匹配
    public String cityName;
    public String guid;
    // 存在分段火车票，存form 和 to的拼音码， 接机， 送机用的cityName
    public String match1;
    public String match2;
}
