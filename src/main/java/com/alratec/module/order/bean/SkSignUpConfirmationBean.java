/*
 * Carries the data for a sign-up confirmation view as plain fields. These cover contact and
 * company details, outbound and return pick-up sites, traveller counts and unit prices by type,
 * settlement totals and amounts per currency, adjustments, price lines and tourist lines. Numbers
 * and flags all stay as strings, and the one helper reads isVisibleConfirmation as a boolean. No
 * field is checked against another here, so agreement between counts, prices and totals depends on
 * whatever fills the object.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class SkSignUpConfirmationBean extends ItemData {
    public List<String> operatorBank;       // 银行账号
    public List<SkPickSiteBean> pickSitesGo;            // 上车地点,出发
    public List<SkPickSiteBean> pickSitesBack;          // 上车地点,回程
    /**
     * A primitive boolean, so it reads false when never set, while the string fields stay null.
     */
    public boolean  isSeatSelection;        //是否记坐场通过自选

    public String specialNote;              // 特殊说明
    public String specialRemind;

    public String localSeal;
    public String localFax;
    public String localLinkMan;
    public String localLinkManPhone;

    public String lineSpecialRemind;
    public String centralizedMode;    /*集中模式*/
    public List<AggregateModel> aggregateModelList;    /*资费说明书*/
    public String supplierImgUrl; /*资费说明书里 底部的供应商的logo*/
    public String organizerImgUrl;/*资费说明书里 底部的组团社的logo*/
    public String organizerName;
    public String buyerStoreImgUrl;/*资费说明书里 底部的销售公司的logo*/
    public String buyerStoreName;               // 销售公司名称
    public String buyerStorePhone;              // 销售公司电话
    public String buyerStoreFax;                // 销售公司传真
    public String dateTimes;                    // 出发时间
    public String time;                         // 返程时间
    public String supplierName;                 // 地接
    public String opearterName;                 // 计调专员
    public String operator;                     // 计调专员手机号
    public String line;                         // 产品线路
    public String lineType;
    public String travelAgency;                 // 组团社
    public String seats;                        // 座位类型
    public String createTime;

    public String valuationTrafficInfo;                   // 交通信息
    public String isLink;
    public String orderCode;    // 订单号

    public String intoGroupAddress;

    // 交通信息：
    public String transportationType;         //交通类型
    public String departureDate;                //出发日期
    public String returnDate;                   //返程日期返回日期
    public String saleActiveExplain;  //销售说明

    // 价格信息
    public String adultCnt;                   // 成人数
    public String adultAmount;                // 成人单价
    public String oldCnt;                 // 老人数
    public String oldAmount;              // 老人单价
    public String childCnt;                   // 儿童数
    public String childAmount;                // 儿童单价
    public String singleRoomPrice;            // 单房差价

    public String amountSettlement;           // 结算金额
    /**
     * Each entry pairs a currency name with its amount; amountSettlement above is a separate
     * single value.
     */
    public List<SkSettleBean> moneyTypeAmountSettlements;             // 多币种信息

    public String amountSupplier;                         // 资费金额
    public String lossAmount;                             // 全损费
    public String totalPreferential;                     //  购物优惠
    public String totalOtherferential;                   //  其他优惠

    public String totalComplaintCharge;                    //  投诉费用
    public String amountSettlementPenaltyInfo;            //  退改费
    public String totalAdjustments;                        //  返利
    public String penaltyRemark;                          //  特殊说明
    public String emergencyTelephone;                     //  紧急联系方式
    public List<SkBalanceBean> adjustments;                                // 资费调整项
    public List<SkConfirmPriceBean> priceInfos;                      // 核算价格数据
    /**
     * Holds lines of price type, amount and traveller count (SkTouristInfoBean), not individual
     * travellers.
     */
    public List<SkTouristInfoBean> tourists;
    public String isVisibleConfirmation;    //出票确认回团确认视图是否隐藏
    public String visitorName;          //  结算信息-游客信息-姓名
    public String visitorPhone;         //  结算信息-游客信息-电话
    public String visitorRemark;        //  结算信息-游客信息-备注
    public String peerRemark;
    public String modifyAuditRemark;
    public String modifyAuditTitle;
    public String paymentSystemAccount;
    public String paymentSystemName;
    public String lineCode;


    /**
     * Kept apart from airTicketFlights; nothing in this class computes statuses for either list.
     */
    public List<ValuationTrafficInfoBean> valuationFlights;
    public List<TrafficOrderInfoBean> airTicketFlights;
    /**
     * Returns true when isVisibleConfirmation is "true" or "1", and false for null or any other
     * text. Per the field's comment, true means the ticket and return confirmation views are
     * hidden.
     */
    public boolean IsHiddenConfirmation()
    {
        return (TextUtils.equals("true",isVisibleConfirmation) || TextUtils.equals("1", isVisibleConfirmation));
    }
}
