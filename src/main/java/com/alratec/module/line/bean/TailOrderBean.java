/*
 * Models a tail-order line as received, with getters that parse flags and prices and a calcTime
 * method that turns endDate into a remaining duration. timeInterval starts at -1 and stays there
 * until calcTime runs, so a caller must invoke calcTime before the view reads it;
 * TailOrderViewHolder hides its countdown whenever the value is not positive. Flag getters here
 * accept only "1" or "true", and price getters fall back to 0.
 */
package com.alratec.module.line.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.DateUtils2;

import java.util.Date;
import java.util.List;

public class TailOrderBean extends ItemData {

    public String title;
    public String[] departdates;
    public String remainSeats;
    public String lineImg;
    public String parture;
    public String lineGuid;
    public String endDate;
    public String sort;
    public String productType;
    public List<EvaluateTrafficInfoBean> valuationTraffics;
    public String isValuationTraffic;
    /**
     * Milliseconds left until endDate, or -1 when there is no end date, it has passed, less than
     * one second remains or parsing failed.
     */
    public long timeInterval = -1;

    public String isSellout;
    public String ruleType;
    public String price;
    public String finalSettlementPrice;
    public String settlementPrice;
    public String totalDiscount;
    public String useTicketMoney;
    public String profitPrice;
    public String isIncludeBigTraffic;
    public String airTicketPrice;
    public String trainTicketPrice;
    public String featuresIntroduce;
    public String canUseDarenCoupon;
    public List<LineTagBean> tagItems;
    /**
     * Private so the identifier is read through getLineGuid, which uses it when lineGuid is null
     * or empty.
     */
    private String routeGuid;

    public String getLineGuid() {
        if (!TextUtils.isEmpty(lineGuid)) {
            return lineGuid;
        } else {
            return routeGuid;
        }
    }

    public boolean isSellout() {
        return TextUtils.equals(isSellout, "1") || TextUtils.equals(isSellout, "true");
    }

    public boolean canUseDarenCoupon() {
        return TextUtils.equals(canUseDarenCoupon, "1") || TextUtils.equals(canUseDarenCoupon, "true");
    }

    /**
     * Computes against the current clock, so it must be called again for a fresh value; the field
     * does not count down by itself.
     */
    public void calcTime() {
        try {
            long duration = -1;

            if (!TextUtils.isEmpty(endDate)) {
                Date end_date = DateUtils2.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");

                long start_time = new Date().getTime();
                // A null parse result gives an end time of 0, which makes duration negative and
                // therefore -1.
                long end_time = end_date == null ? 0 : end_date.getTime();

                duration = end_time - start_time;
            }

            // Anything below 1000 ms becomes -1; for example an endDate 5 s away gives 5000, while
            // one 0.4 s away or already passed gives -1.
            this.timeInterval = duration < 1000 ? -1 : duration;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.timeInterval = -1;
        }
    }

    public boolean isValuationTraffic() {
        return TextUtils.equals("true", isValuationTraffic) || TextUtils.equals("1", isValuationTraffic);
    }

    public boolean isIncludeBigTraffic() {
        return TextUtils.equals("true", isIncludeBigTraffic) || TextUtils.equals("1", isIncludeBigTraffic);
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
