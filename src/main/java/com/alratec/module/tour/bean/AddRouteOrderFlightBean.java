package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * One flight leg of a route order. Fields marked as required when creating the order must be
 * filled from the flight query result.
 */
public class AddRouteOrderFlightBean extends ItemData {
    /**
     * Composite ID made of segments separated by "$", taken as it is from the flight query.
     */
    public String id;//"3002$a$BJS_PVG$CA1501$C",# 机票航班号ID
    public String productId;//"810000000R0O86",
    public String productType;//"AIR",
    public String airportName;//"浦东国际机场",
    /**
     * Child fare and fuel are sent separately from the adult fare (twoPrice) and adult fuel
     * (oilPrice).
     */
    public String childrenPrice;//"886.00",#儿童机票价格，建单时必填
    public String oilPrice;//"910.00",# 成人机票燃油，建单时必填
    public String twoPrice;//"984.00",# 成人机票价格，建单时必填
    public String childrenOilPrice;//"960.00",# 儿童机票燃油，建单时必填
    /**
     * Holds a top-up type code, not a price, despite the field name.
     */
    public String airTicketPrice;//"本字段仅为充值类型的编号",
    /**
     * 航班号
     */
    public String flightNo;//"CA1501",# 航班号，建单时必填
    public String depName;//"北京首都国际机场",
    public String arrCode;//"PVG",# 到达机场三字码，建单时必填
    /**
     * 起飞日期及时间
     */
    public String depTime;//"2017-06-29 11:15:00",# 航班起飞日期，建单时必填
    public String depTerminal;//"T3"# 起飞航站楼，建单时必填
    public String meal;//"正餐",
    /**
     * 经停城市
     */
    public String stopCity;//"",# 经停城市，建单时必填
    /**
     * "N" is a normal flight; "S" is a round trip or connecting flight.
     */
    public String flightType;//"N",# 航班类型，N:普通航班，S:往返或联程航班，建单时必填
    /**
     * 到达机场
     */
    public String arrName;//"上海浦东国际机场",
    /**
     * 到达日期，建单时必填
     */
    public String arrTime;//"2017-06-29 13:55:00",# 航班到达日期及时间，建单时必填
    public String needTime;//"2小时40分",
    public String companyCode;//"CA",
    public String companyName;//"中国国航",
    public String ticketFee;//"50.00",# 机票提单费，建单时必填
    /**
     * Uses slashes ("2017/06/29"), unlike the dash format in depTime and arrTime.
     */
    public String flightDate;//"2017/06/29",
    public String buildPrice;//"110.00", # 机票建设费，建单时必填
    /**
     * 目标航站楼，建单时必填
     */
    public String arrTerminal;//"T2",
    /**
     * 起飞机场三字码，建单时必填
     */
    public String depCode;//"BJS",
    /**
     * 经停地three-code,建单时必填
     */
    public String stopCode;//"",
    /**
     * 舱位等级,建单时必填
     */
    public String cabinName;//"经济舱",
    /**
     * 舱位信息Id(机酒询价返回产品编号+“$”+舱位),建单时必填
     */
    public String cabin;//"C$CC",
    public String flightMode;//"",
    public String sharedCode;//"",

}
