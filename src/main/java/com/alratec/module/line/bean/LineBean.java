/*
 * Models one line entry for list display: raw text fields from the data source plus getters that
 * turn them into numbers and booleans. Identity falls back across two field pairs, lineGuid to
 * routeGuid and lineCode to routeCode, so callers should read them through the getters. Equality
 * and hashing key on the raw lineGuid alone, which lets hash-based collections treat entries
 * sharing a guid as one. Flag getters differ on the default: some treat anything but "false", "0"
 * or empty as true, others accept only "1" or "true".
 */
package com.alratec.module.line.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

import java.util.List;

public class LineBean extends ItemData {

    /**
     * Both this and isEdit carry ItemTypeMarker; isHidden starts true, so a new bean stays hidden
     * until something sets it to false.
     */
    @ItemTypeMarker
    public boolean isHidden = true;

    public boolean isSelected;
    @ItemTypeMarker
    public boolean isEdit;

    public String installmentPrice;
    public String paymentProductType;
    public String installmentCount;
    /**
     * Kept private so reads go through getLineGuid, which substitutes routeGuid when this is null
     * or empty.
     */
    private String lineGuid;
    public String name;
    public String tourModeName;
    public String retailPrice;
    public String journeyDays;
    public String stayDays;
    public String intoGroupCityName;
    public String subDestinationName;
    public String imgSrc;
    public String settlementPrice;
    public String profitPrice;
    public String productType;
    public String lineType;
    public String lineTypeName;
    public String supplierName;
    public String canUseDarenCoupon;
    public String portName;
    public String isHaveAppPreferential;
    public String airTicketOffAmount;
    public String isFavorite;
    public String starLevel;
    public String tourMode;
    public String isLink;
    public String airTicketPrice;

    public String intoGroupCityGuid;
    public String trainTicketPrice;
    public String isBlack;
    public String[] departureDates;
    public List<EvaluateTrafficInfoBean> valuationTraffics;
    private String lineCode;
    private String routeCode;
    private String routeGuid;
    public String subLineTypeName;
    public List<LineTagBean> tagItems;

    public String isRecommendBigTraffic;
    public String isIncludeBigTraffic;
    public String isValuationTraffic;

    /**
     * Null, empty, "false" and "0" all give false; any other text gives true.
     */
    public boolean getIsRecommendBigTraffic() {
        if (TextUtils.equals("false", isRecommendBigTraffic) || TextUtils.equals("0", isRecommendBigTraffic) || TextUtils.isEmpty(isRecommendBigTraffic)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Example: lineGuid "" and routeGuid "R1" returns "R1"; if both are empty, routeGuid is
     * returned as it is, possibly null.
     */
    public String getLineGuid() {
        if (!TextUtils.isEmpty(lineGuid)) {
            return lineGuid;
        } else {
            return routeGuid;
        }
    }

    /**
     * Only lineGuid is written and routeGuid stays untouched; equals and hashCode see the new
     * value at once, so don't change it while the bean is held in a hash set or used as a map key.
     */
    public void setLineGuid(String lineGuid) {
        this.lineGuid = lineGuid;
    }

    /**
     * Same fallback rule as getLineGuid, using lineCode first and then routeCode.
     */
    public String getLineCode() {
        if (!TextUtils.isEmpty(lineCode)) {
            return lineCode;
        } else {
            return routeCode;
        }
    }

    /**
     * Integer parse, so decimal text like "5.5" fails and yields 0, as do null and empty.
     */
    public int getJourneyDays() {
        if (!TextUtils.isEmpty(journeyDays)) {
            try {
                return Integer.parseInt(journeyDays);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getStayDays() {
        if (!TextUtils.isEmpty(stayDays)) {
            try {
                return Integer.parseInt(stayDays);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns 0 for missing or unparsable text; the exception is printed, not thrown.
     */
    public double getRetailPrice() {
        if (!TextUtils.isEmpty(retailPrice)) {
            try {
                return Double.parseDouble(retailPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public double getAirTicketOffAmount() {
        if (!TextUtils.isEmpty(airTicketOffAmount)) {
            try {
                return Double.parseDouble(airTicketOffAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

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

    /**
     * Opt-in flag: only "1" or "true" give true; null, empty and any other text give false.
     */
    public boolean isBlack() {
        if (TextUtils.equals(isBlack, "1") || TextUtils.equals(isBlack, "true")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFavorite() {
        if (TextUtils.equals(isFavorite, "1") || TextUtils.equals(isFavorite, "true")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsHaveAppPreferential() {
        if (TextUtils.equals(isHaveAppPreferential, "1") || TextUtils.equals(isHaveAppPreferential, "true")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canUseDarenCoupon() {
        if (TextUtils.equals(canUseDarenCoupon, "1") || TextUtils.equals(canUseDarenCoupon, "true")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsIncludeBigTraffic() {
        if (TextUtils.equals("false", isIncludeBigTraffic) || TextUtils.equals("0", isIncludeBigTraffic) || TextUtils.isEmpty(isIncludeBigTraffic)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean getIsValuationTraffic() {
        if (TextUtils.equals("false", isValuationTraffic) || TextUtils.equals("0", isValuationTraffic) || TextUtils.isEmpty(isValuationTraffic)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stricter than the other flags: only "1" counts, so "true" gives false.
     */
    public boolean isLink() {
        if (TextUtils.equals("1", isLink)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two beans with equal non-null lineGuid are equal whatever their other fields; routeGuid is
     * not consulted, and a null lineGuid defers to super.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LineBean) {
            LineBean o = (LineBean) obj;

            if (o != null && lineGuid != null) {
                return lineGuid.equals(o.lineGuid);
            }
        }
        return super.equals(obj);
    }

    /**
     * Matches equals: the lineGuid hash when it is set, otherwise super.hashCode, so beans that
     * are equal hash alike.
     */
    @Override
    public int hashCode() {
        if (lineGuid != null) {
            return lineGuid.hashCode();
        }
        return super.hashCode();
    }
}
