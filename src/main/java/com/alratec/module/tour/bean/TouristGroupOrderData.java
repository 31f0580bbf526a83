/*
 * Collects the data for a group tour order: contact, route and group identifiers, string flags,
 * traffic and ticket details, price and person lists, adjustments and remarks. Four methods turn
 * string flags into booleans, and each uses its own rule for which text counts as true.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class TouristGroupOrderData extends ItemData {

    public String contactName;
    public String contactPhone;
    public String lineName;
    public String lineType;
    public String lineGuid;
    public String groupGuid;
    public String groupDate;
    public String isLastestVersion;// 是否是最新版本true/false
    public String versionChangedMessage;// 团版本变更提示消息
    public String isUseUDesk; // 是否使用UDesk
    public String isJicai;// 是否使用机采模式
    public String labelType;// 1-采，2-散
    public String subLineType;// 1-日租，2-自由行，3-当地参团
    public String seats;// 交通铺位
    public String transportType;// 去程/返程往返交通类型 1:飞机 2:火车 10内部提交订单内使用
    public String pickType;// 接送站类型 1:机，2：火车
    public String thereShuttle;// 产品是否有接送站
    public String destinationGuid;// 该产品目的地Guid
    public String subDestinationGuid;// 自由行产品目的地subDestinationGuid
    public String personCnt;// 团队下单人数（考虑到多价格套餐情况）
    public String buyerStoreGuid;// 购买商户Guid（供应商用来查询购买方的商户信息）
    public String isValuationTraffic;//是否推荐计价交通
    
    public WapOrderValuationTrafficModifyInfoModel valuationTrafficInfo;//计价交通信息
    
    public TouristAirTicketBean airTicket;// 机票
    public ArrayList<TouristTrainTicketBean> trainTicket;

    public List<TouristOrderDataPriceBean> priceInfos;
    public List<TouristOrderDataPersonInfoBean> personInfos;
    
    public List<AdjustmentBean> adjustments;//调整项
    
    //联系人
    public String linkMan;
    public String linkPhone;
    //备注
    public String buyerRemark;// 备注
    public String peerRemark;// 同行人备注
    public String touristRemark;//游客需知事项

    /**
     * Defaults to true. Only the exact text "false" yields false, so null, "" and "FALSE" all
     * count as the latest version.
     */
    public boolean isLastestVersion() {
        return !TextUtils.equals(isLastestVersion, "false");
    }

    /**
     * Only the exact text "true" counts, so null, "" and "TRUE" give false.
     */
    public boolean isUseUDesk() {
        if (TextUtils.equals(isUseUDesk, "true")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same rule as isUseUDesk: only an exact "true" passes, and anything else, including
     * null, is false.
     */
    public boolean isJicai() {
        if (TextUtils.equals(isJicai, "true")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts either "true" or "1". For example "0", "false" and null all return false.
     */
    public boolean isValuationTraffic() {
        return TextUtils.equals("true", isValuationTraffic) || TextUtils.equals("1", isValuationTraffic);
    }
}
