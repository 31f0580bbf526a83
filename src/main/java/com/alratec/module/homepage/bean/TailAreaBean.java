/*
 * Holds one line product as an ItemData whose prices, dates, tags and traffic options arrive
 * mostly as strings. Boolean helpers here accept only "1" or "true", so null and unknown text read
 * as false, the opposite default from isShare() in the sibling beans. The price getters parse text
 * and fall back to 0. calcTime() turns myEndDate into a remaining time stored in mytime, so
 * myEndDate must be set before calling it.
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.LineTagBean;

import java.util.List;

public class TailAreaBean extends ItemData {
	public String lineGuid;
	public String title;
	public String subTitle;
	public String price;
	public String settlementPrice;
	public String profitPrice;
	public String isIncludeBigTraffic;
	public String isValuationTraffic;
	public String[] departdates;
	public String endDate;
	public String airTicketPrice;
	public String trainTicketPrice;
	public String lineImg;
	public String remainSeats;
	public String isSellout;
	public String canUseDarenCoupon;
	public String preheatActivityPrice;
	public String parture;
	public String _msgGuid;
	public String totalDiscount;
	public String isHaveAppPreferential;
	public String finalSettlementPrice;
	public String productType;
	public List<LineTagBean> tagItems;
	public List<EvaluateTrafficInfoBean> valuationTraffics;

	/**
	 * -1 means calcTime() has not run yet; after it runs the value is never negative.
	 */
	public long mytime = -1;
	public long myEndDate;
	/**
	 * Stores milliseconds left until myEndDate, clamped at 0: end 5000 and now 3000 gives 2000, an
	 * end already passed gives 0.
	 */
	public void calcTime() {
		long myE = myEndDate;
		long now = System.currentTimeMillis();
		if (myE>now) {
			mytime = myE - now;
		} else {
			mytime = 0;
		}
	}

  /**
   * Strict check: null, empty, "0", "false" or any other text all give false.
   */
  public boolean canUseDarenCoupon() {
    return TextUtils.equals(canUseDarenCoupon,"1")||TextUtils.equals(canUseDarenCoupon, "true");
  }

  public boolean isSellout() {
    return TextUtils.equals(isSellout,"1")||TextUtils.equals(isSellout,"true");
  }

  public boolean isValuationTraffic(){
    return TextUtils.equals("true",isValuationTraffic) || TextUtils.equals("1",isValuationTraffic);
  }

  public boolean isIncludeBigTraffic(){
    return TextUtils.equals("true",isIncludeBigTraffic) || TextUtils.equals("1",isIncludeBigTraffic);
  }

	/**
	 * Returns 0 for null, empty or unparsable text; "abc" prints a stack trace and yields 0, so 0
	 * cannot be told apart from a real zero price.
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

  /**
   * Same parse-or-0 rule as getAirTicketPrice.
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
   * Same parse-or-0 rule as getAirTicketPrice, applied to price.
   */
  public double getPrice(){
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
