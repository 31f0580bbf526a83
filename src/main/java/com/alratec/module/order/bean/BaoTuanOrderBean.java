/*
 * Order row for one product listing: text fields plus getters that turn the head counts and two
 * money fields into numbers. getAdultCount depends on getChildCount, and getUnpaidPrice combines
 * two amounts, each falling back to zero on bad text.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BaoTuanOrderBean extends ItemData {
    public String orderStatusName;//订单状态名称: 待回填项目
    public String orderStatus;//订单状态: 1
    public String name;//产品名称
    public String code;//产品编号
    public String operator;
    public String operatorPhone;
    public String guid;//行程guid
    public String journeyDays;//天数
    public String amountBuyer;
    public String buyerPayAmount;
    public String createDate;//下单时间
    public String monitorTime;//倒计时
    public List<HandleBean> operationMenus;
    public String departureDate;//下的单
    public String manCount;//成人数+
    public String child;//儿童数 = 总人数


    public String __countDownTimeShow;//倒计时

    /**
     * Empty, null or non-integer text such as "2.0" gives 0.
     */
    public int getChildCount() {
        if (!TextUtils.isEmpty(child)) {
            try {
                int k = Integer.parseInt(child);
                return k;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Treats manCount as the total head count and subtracts children: manCount "5", child "2"
     * gives 3; a bad child value counts as 0, so manCount "5" with child "x" gives 5.
     */
    public int getAdultCount() {
        if (!TextUtils.isEmpty(manCount)) {
            try {
                int k = Integer.parseInt(manCount);
                return k - getChildCount();

            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 未支付余额=订单金额-已支付金额
     */
    public double getUnpaidPrice() {
        // Each amount defaults to 0 on its own: amountBuyer "100", buyerPayAmount "30" gives 70;
        // an unparseable payment leaves 100, and a payment above the amount gives a negative
        // result.
        double ps = 0;
        double hs = 0;
        if (!TextUtils.isEmpty(amountBuyer)) {
            try {
                ps = Double.parseDouble(amountBuyer);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!TextUtils.isEmpty(buyerPayAmount)) {
            try {
                hs = Double.parseDouble(buyerPayAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ps - hs;
    }
}
