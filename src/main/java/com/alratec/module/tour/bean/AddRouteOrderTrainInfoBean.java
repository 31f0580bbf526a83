package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * One train segment of a route order. queryKey, trainNo and price must come from the train query
 * result.
 */
public class AddRouteOrderTrainInfoBean extends ItemData {
    public String queryKey;//查询建单关键值，火车票查询接口返回，建单时必填
    public String trainNo;//，火车票查询接口返回，建单时必填
    /**
     * Fixed value: "W" for hard seat, which goes together with seatCode "1".
     */
    public String seatClass;//写死 硬座W
    public String trainClass;//车次类型，火车票查询接口返回
    public String seatCode;//写死 硬座1
    public String depStation;//"重庆西",# 出发站，
    public String depStationCode;//"CWQ",# 出发站_HosCode
    public String ticketPrice;//"73.5",# 单价，，火车票查询接口返回
    public String depTime;//"2017-12-18 23:05:00",# 出发时间，
    public String arrStation;//"武昌",
    public String arrStationCode;//"WCN",
    /**
     * Either "ADLAudltType" for an adult or "CHDChidType" for a child, sent exactly as spelled.
     */
    public String passType;//"ADLAudltType",# 乘客类型：成人（ADLAudltType），儿童（CHDChidType）
    public String arrTime;//"2017-12-18 23:05:00",# 到达时间，
    public String needTime;//"22:29时",
    public String ticketQty;//"0",
    public String trainDate;//"2017-12-18",
    public String fromPassType;
    /**
     * "OW" means a one-way trip.
     */
    public String tripType;//行程类型：单程（OW）,
    public String pullInByIdCard;//购票方式：证件（Idcard）
}
