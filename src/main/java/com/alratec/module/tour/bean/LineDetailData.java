/*
 * Collects everything a line detail page shows: route identity, contacts, supplier, notices,
 * itinerary, attachments, tags and many string-coded prices and flags. Flags arrive as strings and
 * are read through boolean helpers. Most helpers accept exactly "1" or "true" and treat anything
 * else, null included, as false, while getIsValuationTraffic works the other way round. Price
 * getters parse their string on demand and return 0 for null, empty or unparseable text, catching
 * any Exception rather than only NumberFormatException. isPushZYXY is private, so the push flag
 * can be read only through isPushZyxy.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

public class LineDetailData extends ItemData {
    public String routeGuid;
    public String routeCode;
    public String lineGuid;
    public String paymentProductType;
    public String name;
    public String nameSub;
    public String slogan;
    public String prefix;
    public String starLevel;
    public String routeType;
    public String routeTypeName;
    public String subRouteType;
    public String subRouteTypeName;
    public String tourMode;
    public String tourModeName;
    public String contactName;
    public String contactPhone;
    public String transactorName;
    public String transactorPhone;
    public String transactorFax;
    public String contactType;
    public String evaluationCount;
    public String departureCount;
    public String intoGroupCityName;
    public String outGroupCityName;
    public String supplierName; // 供应商
    public String supplierGuid; // 供应商guid
    public String subDestinationGuid;
    public String subDestinationName;
    public String defaultImgSrc;
    public String profitPrice;
    public String additionTitle;
    public String additionTotalAmount; // 单房差价
    public String installmentPrice; // 分期每期单价
    public String installmentCount; // 分期期数
    public String canUseDarenCoupon;
    public String haveDarenWelfare;
    public String darenWelfareCount;
    public String darenWelfareName;
    public String productType;//线路的产品形态为UnifiedGlobalParameter的parameterGuid
    public String destinationGuid;
    public String subLineType;
    public String departureGuid;
    public String departureDate; // 根据出发时间获取线路的参考价格
    public String routeKeyWord; // 注册环信搜索关键词
    public String routeStatus;
    public String routeStatusName; // 线路状态名称
    public String isUseUDesk; // 是否合作udesk
    public String features;
    public String lineType; // 建议优先使用 subLineType，此属性为区分单品交通 跟 自由活动
    public String canUseAppOriginalAddOrderPage; // 采用最原始的预定流程，添加订单的页面
    public String isMicroWebsitePay; // 是否微网站支付的线路(是否有订单支付的服务)
    public String isJicai; // 是否机票
    public String isIncludeBigTraffic; // 是否含有大交通;当isIncludeBigTraffic==false,
    // 隐藏右箭头，不能点击进入组团页面,即购买下单不可行！
    public String isRecommendBigTraffic; // 是否推荐大交通(解决提前十天发车问题,主要用在移动端)
    public List<TourAdditionalItemBean> additions;// 附加选项只有isIncludeBigTraffic==false才有可能有附加付费相关属性
    public String airTicketOffAmount; // 机票团队减价格,正数代表航空公司支付,负数代表不是航空公司支付
    public String airTicketPrice; // 交通选择页面的机票价格,移动端使用,游客数=0时,交通选择入口不显示
    public String trainTicketPrice; // 交通选择页面的火车价格,移动端使用,游客数=0时,交通选择入口不显示
    public String trainAirTicketPrice; // 交通选择页面的机票火车票综合价格,移动端使用,游客数=0时,交通选择入口不显示
    public String airTrainTicketPrice; // 交通选择页面的机票火车票综合价格,移动端使用,游客数=0时,交通选择入口不显示
    public String price; // 团期价格
    public String settlementPrice; // 团期结算价格

    public boolean isCollected;
    /**
     * 是否在线下单 1：可以在线下单 0:不可以在线下单
     */
    public String isCommodity;
    /**
     * 是否价格估值
     * valuationType	int	是否交通估价 1:是  0:否
     */
    public String isValuationTraffic;
    public String isExpressDelivery;//=0,隐藏快递按钮

    /**
     * 估值交通列表
     */
    public List<EvaluateTrafficInfoBean> valuationTraffics;
    /**
     * 报名须知
     */
    public String cancelRule; //取消规则说明
    public String shoppingNote;//购物说明
    public String supplement;//温馨提醒
    public String costInclude;//报价含不含
    public String costNotInclude;//报价含不含
    public String costDescription;//费用说明
    public String recommendRoute;//推荐路线

    public String journeyDays; // 行程天数
    public String lineCode;
    public List<JourneysBean> lineJourneys; // 行程细节
    public List<FileAttachmentBean> linFiles;
    public List<LinePosterBean> posterList; // 模块化线路详情 相关属性
    public LinePosterBean poster; // 模块化线路详情 相关属性
    public String[] scenicImages;   // 模块化线路详情 相关属性
    public List<SupplierBrandBean> suppliersList; // 模块化线路详情 相关属性
    public boolean isShowDetails;   // 模块化线路详情 相关属性
    private String isPushZYXY; //是否推送

    public List<LineTagBean> tagItems; // 标签

    public List<SiteBean> routeSiteList; // 出发城市和目的地城市
    public String contact;
    public List<String> departureDateList; // 出发日期集合,日期排序 yyyy-MM-dd
    public boolean rightBooking;
    public boolean isPushZyxy() {
        // Matching is case sensitive: "1" and "true" give true, while "True", "yes" and null give
        // false.
        return TextUtils.equals(isPushZYXY, "1") || TextUtils.equals(isPushZYXY, "true");
    }

    public boolean IsCommodity() {
        // Reads the isCommodity string field; only "1" or "true" give true.
        return TextUtils.equals(this.isCommodity, "1") || TextUtils.equals(this.isCommodity, "true");
    }

    /**
     * 是否包含大交通
     *
     * @return 为空时false
     */
    public boolean isIncludeBigTraffic() {
        // An unexpected value such as "2" also gives false, not only null or empty.
        return TextUtils.equals(this.isIncludeBigTraffic, "1") || TextUtils.equals(this.isIncludeBigTraffic, "true");
    }

    /**
     * 是否推荐大交通（用来移动端界面非必须性显示）
     *
     * @return 默认false
     */
    public boolean isRecommendBigTraffic() {
        // Follows the same "1"/"true" rule as isIncludeBigTraffic but reads its own field, so the
        // two flags are independent.
        return TextUtils.equals(this.isRecommendBigTraffic, "1") || TextUtils.equals(this.isRecommendBigTraffic, "true");
    }

    /**
     * 是否启用交通估价
     */
    public boolean getIsValuationTraffic() {
        // Works as an exclusion list: the result is false only for "false", "0", null or empty.
        // Any other text, such as "2" or "yes", enables valuation, which is the reverse of the
        // other flag helpers.
        return !(TextUtils.equals("false", this.isValuationTraffic) || TextUtils.equals("0", this.isValuationTraffic)
                || TextUtils.isEmpty(this.isValuationTraffic));
    }

    /**
     * 是否采用最原始跟团下单页
     */
    public boolean canUseAppOriginalAddOrderPage() {
        return TextUtils.equals(this.canUseAppOriginalAddOrderPage, "1")
                || TextUtils.equals(this.canUseAppOriginalAddOrderPage, "true");
    }

    public boolean IsJicai() {
        // Reads isJicai; only "1" or "true" give true.
        return TextUtils.equals("1", this.isJicai) || TextUtils.equals("true", this.isJicai);
    }

    public boolean IsUdesk() {
        // Reads isUseUDesk; only "1" or "true" give true.
        return TextUtils.equals("1", this.isUseUDesk) || TextUtils.equals("true", this.isUseUDesk);
    }

    /**
     * 机票减免价格，正数代表航空公司支付，负数代表不是航空公司支付。
     * 注意：在此作为UI交通选择页面的原价，不作为实付价格.
     */
    public double getAirTicketOffAmount() {
        if (!TextUtils.isEmpty(airTicketOffAmount)) {
            try {
                // The sign is kept as parsed: "-50" returns -50.0 and "50" returns 50.0. An empty
                // field gives 0, which looks the same as a zero offset.
                return Double.parseDouble(airTicketOffAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 机票价格,移动端使用,游客数=0时,交通选择入口不显示
     * 注意：在此作为UI交通选择页面的原价，不作为实付价格.
     */
    public double getAirTicketPrice() {
        if (!TextUtils.isEmpty(airTicketPrice)) {
            try {
                // Any Exception, not only a parse error, ends in 0. Double.parseDouble still
                // accepts "NaN" and "Infinity", which pass straight through.
                return Double.parseDouble(airTicketPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 火车费用,移动端使用,游客数=0时,交通选择入口不显示
     * 注意：在此作为UI交通选择页面的原价，不作为实付价格.
     */
    public double getTrainTicketPrice() {
        if (!TextUtils.isEmpty(trainTicketPrice)) {
            try {
                return Double.parseDouble(trainTicketPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 去程机票,回程火车 价格,移动端使用
     * 注意：在此作为UI交通选择页面的原价，不作为实付价格.
     */
    public double getAirTrainTicketPrice() {
        if (!TextUtils.isEmpty(airTrainTicketPrice)) {
            try {
                // Reads airTrainTicketPrice, the field whose name begins with air, not
                // trainAirTicketPrice.
                return Double.parseDouble(airTrainTicketPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 去程火车,回程机票 价格,移动端使用,游客数=0时,交通选择入口不显示
     * 注意：在此作为UI交通选择页面的原价，不作为实付价格.
     */
    public double getTrainAirTicketPrice() {
        if (!TextUtils.isEmpty(trainAirTicketPrice)) {
            try {
                // Reads trainAirTicketPrice; keep it apart from airTrainTicketPrice, whose getter
                // sits just above.
                return Double.parseDouble(trainAirTicketPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 团结算价,主要用线路详情页面显示原价(此价格不是最终实付价格)
     */
    public double getSettlementPrice() {
        if (!TextUtils.isEmpty(settlementPrice)) {
            try {
                // Parsed independently of price; neither getter falls back to the other, so one
                // can be 0 while the other is set.
                return Double.parseDouble(settlementPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 团期价格,主要用线路详情页面显示原价(此价格不是最终实付价格)
     */
    public double getPrice() {
        if (!TextUtils.isEmpty(price)) {
            try {
                // Returns 0 for a missing price, so a displayed 0 can mean either no price field
                // or an actual zero.
                return Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

}
