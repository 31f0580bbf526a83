/*
 * A recommended line row with prices, installment data, traffic details and departure dates.
 * Numbers and flags are kept as strings, so any parsing or comparison is left to the code that
 * reads them.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

/**
 * 推荐line类
 */
public class HomeLineBean extends ItemData {
    public String lineGuid;
    public String lineImg;
    public String title;

    public String price;//最低价
    public String settlementPrice;//结算价

    public String installmentPrice;
    public String installmentCount;

    public String productType;

    /**
     * The favorable rules reuse LineTagBean from the line module.
     */
    public List<LineTagBean> lineFavorables;//优惠规则


    public String paymentProductType;

    public String earnProfit;

    public String airTicketPrice;//参考机票价
    public String trainTicketPrice;//参考车票价

    public String[] departureDates;
    public List<EvaluateTrafficInfoBean> valuationTraffics;//详细交通信息，

    public String isValuationTraffic; //是否是测算好的交通信息 true

    public String isRecommendBigTraffic;//是否显示去程交通

    public String isIncludeBigTraffic;//是否包含去程交通


    public String canUseDarenCoupon;


    //是否是最后一个条目，显示更多
    public boolean itemEnd;
}
