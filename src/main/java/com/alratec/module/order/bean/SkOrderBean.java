/*
 * One order as shown in an order list: identifiers, status texts, dates, amounts, contacts,
 * platform and product references, flights, tourists and operation menus, mostly as raw server
 * strings. The boolean helpers turn string flags into booleans. Most accept only the exact texts
 * "1" or "true". getIsTraffic instead treats anything other than null, empty, "0" or "false" as
 * true. The two platform checks compare platformType against fixed codes.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

public class SkOrderBean extends ItemData {

    public String guid;      //订单GUID
    public String productType; //订单类型ID                     int
    public String name; //订单标题
    public String buyerName;    //操作人昵称
    public String touristOrderGuid; //游客订单主GUID

    public String orderStatus;  //订单状态
    public String subOrderStatusName;
    public String orderStatusName; //订单状态名称
    public String needChangeOnLinePayName;//是否修改在线支付名称
    public String createDate; //创建时间                     DateTime
    public String countDownTimeShow; //支付倒计时

    public String payDeadline; //支付截止时间                     DateTime

    public String amountSales;  //销售价格
    public String amountSettlement; //结算价

    public String linkMan;  //联系人
    public String linkPhone; //联系电话

    public String amountSupplier;  //供货价

    public String touristLinkMan;  //游客联系人
    public String touristLinkPhone; //游客联系电话

    public String amountBuyer;  //采购价格
    public String tolAmountBuyer; //采购总价

    public String orderBillCreateFlag; //对账单生成状态


    /**
     * 开团状态
     */
    public String monitorTitle;              //开团状态标题
    public String monitorTimeMsg;              //开团状态时间


    public String headImg;          //头像

    public String orderCode;    //订单号
    public String lineImgURL;   //封面图
    public String platformChildType;

    public String platformType;     //平台方

    public String lineGuid;         //产品GUID
    public String routeGuid;        //门票附加
    public String routeCode;        //门票附加
    public String scheduleGuid;        //门票附加
    public String scheduleCode;        //门票附加

    public String supplierName;                     //供应商名称
    public String supplierGuid;                     //供应商guid

    public String departureDate; // 出团日期                   string
    /**
     * 是否拥有订单评论
     */
    public String aIsOrderEvaluate;
    public String zyReserveTime;
    public String touristOrderRebateAmount;//红包优惠


    /* 佣金 */
    public String rakeOff;

    /**
     * 跑道费
     * */
    public String runwayFeeReceivable;

    public ArrayList<TrafficOrderInfoBean> airTicketFlight_Items;  // 机票航班数据数组
    public ArrayList<TouristCountBean> tourists_Items;       // 游客数据数组
    public String isTraffic;      /*是否交通单*/
    public String isCommodity;//是否商品单
    public String isLocalSpecialty;//是否当地特产单
    public String deliveryType;     //配送方式
    public String deliveryStatus;   //配送状态

    /**
     * The empty check returns false first. TextUtils.equals is case-sensitive, so "True" also
     * gives false.
     */
    public boolean IsCommodity() {
        if (TextUtils.isEmpty(isCommodity)){
            return false;
        }else {
            return TextUtils.equals(isCommodity,"true")||TextUtils.equals(isCommodity,"1");
        }
    }

    public ArrayList<HandleBean> operationMenus;  //操作按钮集合

    /**
     * True only for "1" or "true"; "0", "false", "yes" and null all give false.
     */
    public boolean isOrderBillCreateFlag() {
        return TextUtils.equals("1", orderBillCreateFlag) || TextUtils.equals("true", orderBillCreateFlag);
    }


    /**
     * 是否拥有订单评论
     * **/
    public boolean isOrderEvaluate() {

        return TextUtils.equals("1",aIsOrderEvaluate)||TextUtils.equals("true",aIsOrderEvaluate) ;
    }

    /**
     * 是否交通单
     * **/
    public boolean getIsTraffic(){
        if (TextUtils.equals("false",isTraffic)||TextUtils.equals("0",isTraffic)
                ||TextUtils.isEmpty(isTraffic)){//为空也隐藏
            return false;
        }else {
            return true;
        }
    }
    /**
     * 修改线上支付名称
     * **/
    public boolean isNeedChangeOnLinePayName() {
        return TextUtils.equals("1",needChangeOnLinePayName)||TextUtils.equals("true",needChangeOnLinePayName) ;
    }

    /**
     * True only when platformType is exactly "5"; "05" or " 5" give false.
     */
    public boolean isSkZhangyuStore() {
        if (TextUtils.equals("5",platformType)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * True only when platformType is exactly "3"; no trimming or numeric comparison is done.
     */
    public boolean isFeiyuZhangyuStore() {
        if (TextUtils.equals("3",platformType)){
            return true;
        }else {
            return false;
        }
    }


}
