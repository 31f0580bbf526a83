/*
 * Order detail for one product: order text fields, nested quotation, settlement and status-bar
 * data, and helpers that turn string fields into a flag, head counts and an unpaid balance. The
 * helpers read only this object's fields and never throw on bad input, defaulting to false or 0.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class BaoTuanOrderDetailBean extends ItemData {
    public String orderStatusName;//订单状态名称: 待回填项目 ----
    public String isJiCai;

    /**
     * Only the exact lowercase string "true" gives true; "1", "TRUE", empty or null all give
     * false.
     */
    public boolean isJiCai() {
        if (!TextUtils.isEmpty(isJiCai)) {
            try {
                return TextUtils.equals(isJiCai,"true");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }//是否是集采
    public String guid;//行程guid ----
    public String destCityGuid;
    public String destProvinceGuid;
    public String destination;//目的地----
    public String journeyDays;//天数----
    public String name;//产品名称----
    public String code;//产品编号----
    public String amountBuyer;//——总金额----
    public String buyerPayAmount;//—已支付金额----
    public String createDate;//下单时间  时间戳-----
    public List<HandleBean> operationMenus;

    public String departureDate;//下的单----
    public String manCount;//成人数+----
    public String child;//儿童数 = 总人数----

    public String operator;
    public String operatorPhone;
    public String orderStatus;// 1 -----

    /**
     * Nested beans are set by whatever fills this object; none is created here, so each may be
     * null.
     */
    public QuotationProjectBean quotationProject;
    public OrderSettleTitleBean settlementInfo;
    public List<OrderStatusBar> orderStatusBar;

    public String diCaiContactor;//提单员----
    public String diCaiPhone;//提单员电话----
    public String mudidi;//目的地 = 产品目的地----
    /**
     * Non-integer, empty or null child text counts as 0.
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
     * Adults are manCount minus children, e.g. "4" and "1" give 3; an empty or non-integer
     * manCount gives 0 regardless of child.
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
        // Balance is amountBuyer minus buyerPayAmount, each parsed on its own with 0 on failure:
        // "200" and "" give 200.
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
