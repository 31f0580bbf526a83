/*
 * Describes one tag on a group price, with text fields defaulting to "" and the amount parsed on
 * demand. couponPrice is a plain double and limitNumber defaults to "0".
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class GroupTagBean extends ItemData {

    public String tagName = "";
    public String tagColor = "";
    public String tagCode = "";
    public String amount = "";
    public String beginDate;
    public String endDate;
    public String isShowAmount;
    public String quota = "";
    public String remark; // 关航 标签备注

    /**是否显示价格   */
    public boolean isShowAmount() {
        // Accepts only the exact strings "true" or "1"; null, "" and "TRUE" all give false.
        if(TextUtils.equals("true", isShowAmount) || TextUtils.equals("1", isShowAmount)) {
            return true;
        }
        return false;
    }

    public double getAmount() {
        double amountNum = 0;
        // A null, empty or unparseable amount gives 0. For example, "12.5" yields 12.5 and "abc"
        // yields 0.
        if (!TextUtils.isEmpty(amount)) {
            try {
                amountNum = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return amountNum;
    }

    public double couponPrice; // 直减价格
    public String limitNumber = "0";//RequestType为3时购买的多少个后进入砍价
}
