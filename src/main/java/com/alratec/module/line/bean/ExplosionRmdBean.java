/*
 * Carries a recommended product as received: every value is a public string field, and the getters
 * turn flag strings into booleans and price strings into doubles. Every flag getter reads "false"
 * and "0" as false, but only getIsValuationTraffic also treats null or empty as false; the other
 * flag getters return true for them. Price getters return 0 when the text is missing or fails to
 * parse, printing the exception instead of throwing it.
 */
package com.alratec.module.line.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class ExplosionRmdBean extends ItemData {

    public String productType;
    /**
     * Each entry carries its own adult price as text, parsed through
     * EvaluateTrafficInfoBean.getAdultPrice.
     */
    public List<EvaluateTrafficInfoBean> valuationTraffics;
    public String isValuationTraffic;
    public String price;
    public String settlementPrice;
    public String departdates[];
    public String url;
    public String title;
    public String totalDiscount;
    public String useTicketMoney;
    public String isIncludeBigTraffic;
    public String isRecommendBigTraffic;
    public String remainSeats;
    public String airTicketPrice;
    public String trainTicketPrice;

    public String miniatureFileName;
    public String profitPrice;
    public String lineGuid;
    public String isShare;
    public String msgGuid;
    public String canUseDarenCoupon;
    public String msgCategoryGuid;
    public String infoIntroduce;
    public String lineTitle;

    /**
     * Null or empty counts as false here, so a missing field gives false; any other text, such as
     * "yes", gives true.
     */
    public boolean getIsValuationTraffic() {
        if (TextUtils.equals("false", isValuationTraffic) || TextUtils.equals("0", isValuationTraffic) || TextUtils.isEmpty(isValuationTraffic)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null or empty isShare yields true, because only the exact strings "false" and "0" are
     * rejected.
     */
    public boolean isShare() {
        if (TextUtils.equals("false", isShare) || TextUtils.equals("0", isShare)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean getIsIncludeBigTraffic() {
        if (TextUtils.equals("false", isIncludeBigTraffic) || TextUtils.equals("0", isIncludeBigTraffic)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean getIsRecommendBigTraffic() {
        if (TextUtils.equals("false", isRecommendBigTraffic) || TextUtils.equals("0", isRecommendBigTraffic)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Parse failures are printed and swallowed, so "12a" and null both give 0.
     */
    public double getAirTicketPrice() {
        if (!TextUtils.isEmpty(airTicketPrice)) {
            try {
                return Double.parseDouble(airTicketPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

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

    public double getPrice() {
        if (!TextUtils.isEmpty(price)) {
            try {
                return Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
