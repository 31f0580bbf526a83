/*
 * A vip line entry whose flags and price arrive as strings. The helper methods turn them into a
 * boolean or a double with fixed fallbacks.
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;

import java.util.List;

public class MobileVipBean extends ItemData {
    public String lineImg;
    public String title;
    public String price;

    public String _msgGuid;// 活动guid
    public String lineGuid;
    public String settlementPrice;
    public List<TagBean> tagItems;
    public String isHaveAppPreferential;//是否有app特惠 true 是 false 否
    public String isSellout;//活动是否售罄 true  售罄 false 未售罄
    public String isValuationTraffic;//交通不明 True 不明
    public String[] departdates;
    public List<EvaluateTrafficInfoBean> valuationTraffics;//详细交通信息
    public String canUseDarenCoupon;//达人联盟积分
    public String productType;//产品类型
    public String profitPrice;//佣金
    public String remainSeats;//剩余机位数
    public String finalSettlementPrice;//到手价

    public String totalDiscount;//优惠共xxx元

    /**
     * True unless isSellout is exactly "false" or "0", so null or empty counts as sold out.
     */
    public boolean isSellout() {
        return !TextUtils.equals("false", isSellout) && !TextUtils.equals("0", isSellout);
    }

    /**
     * The opposite default from isSellout: only "true" or "1" give true, so null or empty give
     * false.
     */
    public boolean isValuationTraffic() {
        return TextUtils.equals("true", isValuationTraffic) || TextUtils.equals("1", isValuationTraffic);
    }
    /**
     * Parses price as a double, so "1299.5" gives 1299.5. Null, empty or unparseable text gives 0,
     * and unparseable text also prints the stack trace.
     */
    public double getPrice() {
        double dPrice = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                dPrice = Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dPrice;
    }

}
