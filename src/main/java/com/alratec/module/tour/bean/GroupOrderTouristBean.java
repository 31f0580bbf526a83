/*
 * Carries one tourist's form entries for a group order, plus double-underscore fields that hold
 * pricing, pickup-station, ticket-choice and completion state next to them. String entries with a
 * "" default are non-null on a fresh instance, but the pickup point, type and distance fields
 * start as null. getSingleRoomDiff combines a flag field with a price field, and clone copies the
 * whole record in one call.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * title：填写游客资料bean
 */
public class GroupOrderTouristBean extends ItemData implements Cloneable {
    public String backName = "";
    public String gAddress = "";
    public String goName = "";
    public String idCardType = "";
    public String idNumber = "";
    public String name = "";
    public String phone = "";
    public String birthday = "";

    public String backPoint; // 返回接送点
    public String backSysType; // 返回接送点类型
    public String backDistance; // 返回接送点距离

    public String pickSiteGuidBack = "";
    public String pickSiteGuidGo = "";
    public String rAddress = "";
    public String remark = "";
    public String sex = "1"; // 1为 男，2为女
    public String singleRoomDiff = ""; // 单房差(1.true,0.false)

    public String goPoint; // 去程接送点
    public String goSysType; // 去程接送点类型
    public String goDistance; //去程接送点距离

    public TailoredProducts __goCar; // 去程接送点数据类
    public TailoredProducts __backCar; // 返回接送点数据类
    public double __promotion;
    public String __promotionStr;
    public double __additionTotalAmount;
    public double __settlementPrice;
    public double __settlementPriceWithSingleRoomPrice; // 包含防单房差的单房差价格
    /**
     * Returns the parsed __singleRoomPrice only when singleRoomDiff is exactly "true"; "1",
     * "TRUE", an empty flag or an empty or malformed price all give 0. For example, price "300"
     * with flag "true" gives 300.0, and the same price with flag "1" gives 0.
     */
    public double getSingleRoomDiff() {
        double parseDouble = 0;
        if (!TextUtils.isEmpty(__singleRoomPrice)) {
            try {
                if (TextUtils.equals(singleRoomDiff, "true")) {
                    parseDouble = Double.parseDouble(__singleRoomPrice);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return parseDouble;
    }
    public String __singleRoomPrice;//防单房差价格
    public String __priceType;
    public List<GroupTagBean> __tagItems;
    public List<GroupTagBean> __tagItemsWidthSingleRoomPrice;//存放包含和不包含的防单房差内容,目前要点进去包房要是否显示，所以会动tagItems，这邊作為保留
    public GroupStationInfoStationBean __goStation; // 去程车站信息
    public GroupStationInfoStationBean __backStation; // 返回车站信息
    public String platformTouristID; // 保险Api字段，需要写入游客Id
    public String priceGuid; // 保险Api字段，需要游客的价格信息
    public String __airTicketType;//往返机票的类型，经济舱等
    public String __pickType;//往返机票的住处，城市
    public String __airTicketProp;// 往返机票小分类，经济
    public String __isThereShuttle;//往返机票有无不售班车(东航)  有无城市接送(关航) 有无国内接送（南航）
    public String __touristTitle;//当前第几位游客
    public String __airTicketSelectType = "0";//0.北上广,1.非北上广，用于搭配Api跟服务器协商
    public String __trainTicketSelectType = "0";//0.北上广，作用同上
    public String __completed = "0";//游客资料是否填写，0未填写，1已填写
    public String __idCardVertify = "0"; // 是否经过验证
    public boolean __isGoSelf; // 是否选择自行前往
    public boolean __isBackSelf; // 是否选择自行返回
    public boolean __needBufangcha;// 是否勾选需要补防单房差
    public boolean __tripGo; // 去程接送 否为true
    public boolean __tripBack;//返程接送是否包包下车 否为true,爲了API填寫是否接送返回
    public boolean __select;
    public boolean __paperTicket;//是否需要纸质机票
    @Override
    public GroupOrderTouristBean clone() {
        GroupOrderTouristBean cloneObj = null;
        try {
            cloneObj = (GroupOrderTouristBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneObj;
    }
}
