/*
 * Holds one order's detail as mostly raw string fields, with helpers that read "true"/"1" flag
 * strings as booleans, parse amount strings to doubles with a 0.0 fallback, and map status codes
 * to display text. calTimeInterval parses the order's reserve time or pay deadline, and each
 * air-ticket entry's own deadline. It writes a "1"/"2" pay status and a countdown string onto this
 * object and onto those entries. isAllFinished only reads those statuses, so it reflects the
 * deadlines only after calTimeInterval has run. clone returns a copy made through super.clone.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import com.alratec.module.tour.bean.TourAdditionalItemBean;

/**
 * Implementing Cloneable lets the super.clone() call in clone() succeed rather than throw
 * CloneNotSupportedException.
 */
public class SkOrderDetailBean extends ItemData implements Cloneable {
    /**
     * Order status codes held as strings: value() gives the raw code that orderStatusDes compares
     * with orderStatus, and intValue() gives its number, e.g. CANCEL_STATUS gives 9.
     */
    public static enum ORDER_STATUS_TYPE
    {
        ORDER_VERIFYING("1"),
        ORDER_CONFIRM("2"),
        TICKET_CONFIRM("4"),
        RETURN_CONFIRM("5"),
        WITHDRAW_STATUS("8"),
        CANCEL_STATUS("9");

        public String _value;

        private ORDER_STATUS_TYPE(String value)
        {
            _value = value;
        }

        /**
         * Parses the code; text that is not a number would print the stack trace and give 0,
         * though each constant here holds only digits.
         */
        public int intValue()
        {
            int result = 0;

            try
            {
                result = Integer.parseInt(_value);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        public String value()
        {
            return _value;
        }
    };

    public String guid;
    /**订单号**/
    public String orderCode;
    /**线路code**/
    public String lineCode;
    public String lineGuid;
    /**产品线类型**/
    public String lineType;
    public String productType;
    /**子产品线类型**/
    public String subLineType;
    /**平台来源类型**/
    public String platformType;
    /**数据来源一级区划code**/
    public String origin;
    /**目的地城**/
    public String destinationGuid;
     /**目的地子类**/
    public String subDestinationGuid;
    /**单据类型**/
    public String orderStatus;
    /**单据类型名称**/
    public String orderStateName;
    /**单据子类型名称**/
    public String subOrderStateName;
    /**创建人姓名**/
    public String operatorName;
    /**创建人电话**/
    public String operatorPhone;
    /**创建时间**/
    public String createDate;
    public String modifyDate;
    /**站点名称**/
    public String siteName;
    /**紧急电话**/
    public String emergencyPhone;
    /**入住站点(地址)**/
    public String intoGroupCityName;
    /**离团站点(地址)**/
    public String outGroupCityName;
    /**是否是优品**/
    public String isCommodity;
    /**是否是集采**/
    public String isJicai;
    /**是否是本地甄选**/
    public String isLocalSpecialty;
    /**第一个图片URl网络**/
    public String lineImgURL;
    /**出发日期AAAA-MM-DD**/
    public String departureDate;
    /**返回日期AAAA-MM-DD**/
    public String returnDate;
    public String journeyDays;
    /**名称**/
    public String name;
    public String scheduleCode;
    public String scheduleGuid;
    public String routeGuid;
    public String routeCode;
    public String groupCode;
    /** 售价 **/
    public String amountSales;
    public String amountBuyer;
    public String tolAmountBuyer;
    public String buyerPayAmount;
    public String amountSupplier;
    public String supplierIncome;
    public String serviceFee;
    public String tradeChargeRateAmount;
    /**收客方**/
    public String buyerName;
    /**成人共多少人**/
    public String manCount;
    public String seats;
    /**旅行社备注**/
    public String buyerRemark;
     /**总金额 **/
    public String amountSettlement;
    /**供应商名**/
    public String supplierName;
    /**支付截止时间**/
    public String payDeadline;
    /**订单类型**/
    public String routeType;
    /**是否包含大交通**/
    public String  isIncludeBigTraffic;
    /**返点**/
    public String rakeOff;
    /**手工记账**/
    public String orderBillCreateFlag;
    /**渠道**/
    public String transactorName;
    /**渠道电话**/
    public String transactorPhone;
    /**渠道传真**/
    public String transactorFax;
    /**交通发车联系联系人**/
    public String linkMan;
    /**交通发车联系联系电话**/
    public String linkPhone;
    /**上车地点**/
    public String mentionAddress;

    public String isInstantReceivePay;

    /**低改费**/
    public String lossFee;

    /**提现备注**/
    public String withdrawRemark;

    /**出发联系人**/
    public String contactName;

    /**出发联系电话**/
    public String contactPhone;

    public String cusContactName;
    public String cusContactPhone;
    public String cusContactType;

    public String deliveryStatus;
    public String deliveryType;
    public String expressAddress;
    public String expressArea;
    public String expressCompany;
    public String expressNumber;

    public String monitorTimeMsg;
    public String monitorTitle;

    /**买手佣金**/
    public String commissionAmountOfColonelFans;

    /**店铺佣金**/
    public String commissionAmountOfStore;

    public ArrayList<IncludeTrafficInfoBean> transportModels;

    /**
     * Starts at "1" and is replaced only by calTimeInterval, which sets "2" once the reserve time
     * or pay deadline has been reached; isAllFinished requires "2".
     */
    public String routeOrderPayStatus = "1";
    // 占位时间
    public String zyReserveTime;
    public String touristLinkMan;
    public String touristLinkPhone;
    public String touristRemark;
    public String touristOrderGuid;

    public ArrayList<HandleBean> operationMenus;

    /**参考交通信息**/
    public String referenceTrafficInfo;

    /**页面显示倒计时**/
    public String countDownTimeShow;

    public String additionTitle;
    /** 保险及服务信息 **/
    public ArrayList<TourAdditionalItemBean> routeAdditions;

    public RouteBackUpdateRuleBean routeCancelRule;

    public String orderStatusBeforeWithdraw;
    public ArrayList<OrderStatusBar> orderStatusBar;

    public String aIsOrderEvaluate;

    /**
     * calTimeInterval writes trafficOrderPayStatus and countDownTimeShow on each entry from that
     * entry's own payDeadline; isAllFinished treats a null or empty list as all entries done.
     */
    public ArrayList<TrafficOrderInfoBean> airTicketFlights;

    /**选择已有游客成员列表**/
    public ArrayList<TouristBean> tourists;

    public boolean isOpen;    /*行程单 是否展开*/

    public ReceiptInfoBean touristOrderInvoice;//发票的信息

    public String peerRemark;//对方的备注

    public String isUseUDesk;

    public String recommendRoute;

    public String runwayFeeReceivable;

    public ArrayList<HandleBean> routeoperationMenus;//订单详情菜单
    public String  needChangeOnLinePayName;

    public ArrayList<ValuationTrafficInfoBean> valuationTrafficModels ;

    /**结算内页各费用信息*/
    public OrderSettleTitleBean settlementInfo;

    public ArrayList<ArtificialFillOrderBean> artificialFillOrders;

    /**
     * Both "true" and "1" count as yes; null, empty or any other text gives false.
     */
    public boolean isIncludeBigTraffic() {
        return !TextUtils.isEmpty(isIncludeBigTraffic) &&
                (TextUtils.equals(isIncludeBigTraffic,"true") ||
                        TextUtils.equals(isIncludeBigTraffic,"1"));
    }

    /**
     * Applies the same "true"/"1" rule as isIncludeBigTraffic to isCommodity.
     */
    public boolean IsCommodity () {
        return !TextUtils.isEmpty(isCommodity) &&
                (TextUtils.equals(isCommodity,"true") ||
                        TextUtils.equals(isCommodity,"1")) ;
    }

    /**
     * Unlike the other flag readers here, only the exact text "true" counts, so "1" gives false.
     */
    public boolean isJicai() {
        if (TextUtils.equals(isJicai, "true")) { return true; }
        return false;
    }

    /**
     * Accepts "1" or "true"; TextUtils.equals returns false for a null field instead of throwing.
     */
    public boolean isOrderBillCreateFlag() {
        return (TextUtils.equals("1", orderBillCreateFlag) || TextUtils.equals("true", orderBillCreateFlag));
    }

    public boolean isOrderEvaluate() {
        return TextUtils.equals("1", aIsOrderEvaluate) || TextUtils.equals("true", aIsOrderEvaluate);
    }

    public boolean IsUdesk () {
        return (TextUtils.equals("1", isUseUDesk) || TextUtils.equals("true", isUseUDesk));
    }

    public boolean isNeedChangeOnLinePayName() {
        return (TextUtils.equals("1", needChangeOnLinePayName) || TextUtils.equals("true", needChangeOnLinePayName));
    }

    /**
     * Returns 0.0 for a null, empty or non-numeric rakeOff, and the parse error is only printed:
     * "3.5" gives 3.5, "abc" gives 0.0. The double is boxed into the Double return type.
     */
    public Double getRakeOff() {
        double result = 0.0;
        if (!TextUtils.isEmpty(rakeOff)) {
            try {
                result = Double.parseDouble(rakeOff);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Uses the same 0.0 fallback parse as getRakeOff, applied to lossFee.
     */
    public Double getLossFee() {
        double result = 0.0;
        if (!TextUtils.isEmpty(lossFee)) {
            try {
                result = Double.parseDouble(lossFee);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public Double getAmountSales() {
        double result = 0.0;
        if (!TextUtils.isEmpty(amountSales)) {
            try {
                result = Double.parseDouble(amountSales);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps orderStatus through the ORDER_STATUS_TYPE codes to fixed Chinese labels. Any other
     * code, such as "3", or a null status returns null, so callers must handle null.
     */
    public String orderStatusDes() {
        String orderStatusDesString = null;
        if (TextUtils.equals(orderStatus, ORDER_STATUS_TYPE.ORDER_VERIFYING.value()))
        {
            orderStatusDesString = "待审核";
        }
        else if (TextUtils.equals(orderStatus, ORDER_STATUS_TYPE.ORDER_CONFIRM.value()))
        {
            orderStatusDesString = "报名确认";
        }
        else if (TextUtils.equals(orderStatus, ORDER_STATUS_TYPE.TICKET_CONFIRM.value()))
        {
            orderStatusDesString = "出票确认";
        }
        else if (TextUtils.equals(orderStatus, ORDER_STATUS_TYPE.RETURN_CONFIRM.value()))
        {
            orderStatusDesString = "回团确认";
        }
        else if (TextUtils.equals(orderStatus, ORDER_STATUS_TYPE.WITHDRAW_STATUS.value()))
        {
            orderStatusDesString = "已退团";
        }
        else if (TextUtils.equals(orderStatus, ORDER_STATUS_TYPE.CANCEL_STATUS.value()))
        {
            orderStatusDesString = "已取消";
        }

        return orderStatusDesString;
    }

    /**
     * Returns the copy from super.clone(), or null when that throws CloneNotSupportedException, so
     * the caller must check for null.
     */
    @Override
    public Object clone() {
        SkOrderDetailBean SkOrderBean = null;
        try{
            SkOrderBean = (SkOrderDetailBean)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return SkOrderBean;
    }

    /**
     * Acts only when one of the two time strings holds at least the 19 characters of "yyyy-MM-dd
     * HH:mm:ss", and any extra characters are cut off. If neither string qualifies,
     * routeOrderPayStatus and countDownTimeShow keep their earlier values, but the air-ticket loop
     * below still runs.
     */
    public void calTimeInterval()
    {
        if ((!TextUtils.isEmpty(zyReserveTime) && zyReserveTime.length() >= 19) ||
                (!TextUtils.isEmpty(payDeadline) && payDeadline.length() >= 19))
        {
            Date zyReserveDate = null;
            // zyReserveTime wins whenever it has the full length; otherwise payDeadline is used.
            if (!TextUtils.isEmpty(zyReserveTime) && zyReserveTime.length() >= 19)
            {
                zyReserveDate = DateUtils2.parseDate(zyReserveTime.substring(0,19), "yyyy-MM-dd HH:mm:ss");
            }
            else if (!TextUtils.isEmpty(payDeadline))
            {
                // The outer condition guarantees payDeadline has at least 19 characters on this
                // branch, so the substring cannot throw.
                zyReserveDate = DateUtils2.parseDate(payDeadline.substring(0,19), "yyyy-MM-dd HH:mm:ss");
            }

            // If parsing yields null, this stays 0 (the epoch), so the interval is negative and
            // the result is status "2" with the text "已超时".
            long zyReserveSecond = 0;
            if (null != zyReserveDate)
            {
                zyReserveSecond = zyReserveDate.getTime() / 1000;
            }
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            long interval = zyReserveSecond - currentTimeSeconds;
            // Zero or fewer seconds left gives "2", otherwise "1"; a deadline 30 seconds ahead
            // gives an interval of 30 and "1".
            routeOrderPayStatus = interval <= 0 ? "2" : "1";
            countDownTimeShow = handleCountShowString(zyReserveSecond);
        }


        if (EmptyUtils.isNotEmpty(airTicketFlights))
        {
            // Each flight is judged on its own payDeadline. A missing deadline, or one shorter
            // than 19 characters, leaves zySecond at 0, so that flight gets "2" and "已超时".
            for (TrafficOrderInfoBean trafficOrder : airTicketFlights)
            {
                // 计算交通支付状态
                Date zyDate = null;
                if (!TextUtils.isEmpty(trafficOrder.payDeadline) && trafficOrder.payDeadline.length() >= 19)
                {
                    zyDate = DateUtils2.parseDate(trafficOrder.payDeadline.substring(0, 19),
                            "yyyy-MM-dd HH:mm:ss");
                }


                long zySecond = 0;
                if (null != zyDate)
                {
                    zySecond = zyDate.getTime() / 1000;
                }
                long currentZySecond = System.currentTimeMillis() / 1000;
                long zyInterval =  zySecond - currentZySecond;
                trafficOrder.trafficOrderPayStatus = zyInterval <= 0 ? "2" : "1";
                trafficOrder.countDownTimeShow = handleCountShowString(zySecond);
            }
        }
    }

    /**
     * Formats the seconds left until the epoch second zySecond. It gives "已超时" when none are left,
     * whole days plus "天" from 24 hours on (90000 s is 25 h and shows "1天"), and zero-padded
     * HH:MM:SS otherwise.
     */
    private String handleCountShowString(long zySecond)
    {
        String result = "";
        long currentZySecond = System.currentTimeMillis() / 1000;
        long zyInterval =  zySecond - currentZySecond;
        if (zyInterval <= 0)
        {
            result = "已超时";
        }
        else
        {
            // 显示格式为00：00：00

            // 以小时为单位
            long hour = zyInterval / 3600;
            if (hour >= 24)
            {

                // Integer division drops the remainder, so 47 hours still shows "1天".
                long day =  hour / 24;
                return day + "天";
            }
            else
            {
                // For 3725 seconds, hour is 1, minute is (3725 % 3600) / 60 = 2 and seconds is 125
                // % 60 = 5, which the code below joins as "01:02:05".
                long minute = (zyInterval  % 3600) / 60;
                long seconds = (zyInterval % 3600) % 60 % 60 ;

                // 拼接字符串
                if (hour < 10)
                {
                    result = "0" + hour + ":";
                }
                else
                {
                    result = hour + ":";
                }

                if (minute < 10)
                {
                    result  = result + "0"  + minute + ":";
                }
                else
                {
                    result  = result  + minute + ":";
                }

                if (seconds < 10)
                {
                    result = result + "0" + seconds;
                }
                else
                {
                    result = result + seconds;
                }
            }
        }

        return result;
    }

    /**
     * True only when routeOrderPayStatus is "2" and every air-ticket entry's trafficOrderPayStatus
     * is "2"; a null or empty list passes that part. A route at "2" with flights at "2" and "1"
     * gives false.
     */
    public boolean isAllFinished()
    {
        // 交通都已支付
        boolean flag = false;
        if (EmptyUtils.isNotEmpty(airTicketFlights))
        {
            flag = true;
            // 如果交通存在
            for (TrafficOrderInfoBean trafficOrderInfoBean : airTicketFlights)
            {
                if (TextUtils.equals("2", trafficOrderInfoBean.trafficOrderPayStatus))
                {

                }
                else
                {
                    // The first entry not at "2" settles the result, so the loop stops there.
                    flag = false;
                    break;
                }
            }
        }
        else
        {
            // 没有交通,传true
            flag = true;
        }

        if (flag && TextUtils.equals("2", routeOrderPayStatus))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks for platform code "5" only; isFeiyuZhangyuStore checks "3".
     */
    public boolean isSkZhangyuStore()
    {
        if (TextUtils.equals("5", platformType))
        {
            return true;
        }
        return false;
    }

    public boolean isFeiyuZhangyuStore()
    {
        if (TextUtils.equals("3", platformType))
        {
            return true;
        }
        return false;
    }

    public Double getTolAmountBuyer() {
        double result = 0.0;
        if (!TextUtils.isEmpty(tolAmountBuyer)) {
            try {
                result = Double.parseDouble(tolAmountBuyer);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The lineType parameter shadows the field of the same name, so the caller's value decides.
     * "2" picks routeCode and anything else picks lineCode, with "" rather than null when the code
     * is missing.
     */
    public String getLineCode(String lineType) {
        String tmp = "";
        if (TextUtils.equals("2", lineType)) {
            tmp = !TextUtils.isEmpty(routeCode) ? routeCode : "";
        } else {
            tmp = !TextUtils.isEmpty(lineCode) ? lineCode : "";
        }

        return tmp;
    }

    /**
     * Makes the same choice as getLineCode: "2" picks scheduleCode, otherwise groupCode, with ""
     * for a missing value.
     */
    public String getGroupCode(String lineType) {
        String tmp = "";
        if (TextUtils.equals("2", lineType)) {
            tmp = !TextUtils.isEmpty(scheduleCode) ? scheduleCode : "";
        } else {
            tmp = !TextUtils.isEmpty(groupCode) ? groupCode : "";
        }

        return tmp;
    }

    /**
     * Returns a primitive double, unlike the boxed getters above, with the same 0.0 fallback for
     * null, empty or non-numeric text.
     */
    public double getAmountSettlement() {
        double result = 0.0;
        if (!TextUtils.isEmpty(amountSettlement)) {
            try {
                result = Double.parseDouble(amountSettlement);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public double getAmountSupplier() {
        double amountSupplierDouble = 0;
        if (!TextUtils.isEmpty(amountSupplier))
        {
            try {
                amountSupplierDouble = Double.parseDouble(amountSupplier);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return amountSupplierDouble;
    }
}
