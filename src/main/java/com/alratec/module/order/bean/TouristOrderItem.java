/*
 * One row of a tour order list: line, group and contact identifiers, status code and name, a
 * countdown message, tourist counts and transport data, mostly as strings. getIsTraffic turns the
 * valuation-traffic flag string into a boolean.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class TouristOrderItem extends ItemData {
    //这是界面上各个状态按钮所需
    public List<HandleBean> operationMenus;
    public String isShowWelfare;
    public String rakeOff;

    public String defaultAmountSales;
    public String lineImgURL;
    public String lineName;
    public String guid;
    public String groupOrderGuid;
    public String groupCode;
    public String cancelOrderTimeMsg;// 倒计时时间
    public String linkName;
    public String amountSales;// 业绩

    public String linkPhone;
    public String lineGuid;
    public String manCount;
    public String departureTime;
    public String wapOrderStatusName;// 订单状态名称
    public String wapOrderStatus;// 订单状态
    public String createDate;
    public String departureDate;
    public List<TouristCountBean> tourists;
    public String isRoute;

    public String isValuationTraffic;
    public String transportType;

    public List<TouristOrderTrafficBean> transportModels;

    public boolean alipayStatus;

    public String canUseAppOriginalAddOrderPage;//	是否可使用原生新增计调

    /**
     * True only for "true" or "1"; null, "false" or "0" give false. This follows the same rule as
     * TouristDetailBean.isValuationTraffic.
     */
    public boolean getIsTraffic() {
        return TextUtils.equals("true", isValuationTraffic) || TextUtils.equals("1", isValuationTraffic);
    }
}
