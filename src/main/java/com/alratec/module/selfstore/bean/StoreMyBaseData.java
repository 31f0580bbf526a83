/*
 * Store summary list item with orders, profit, captain count and frozen amounts as strings, plus a
 * local list of mini-program shops that starts empty. getCaptainCount converts the captain count
 * string into a number.
 */
package com.alratec.module.selfstore.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

/**
 * 大小店基础信息
 */

public class StoreMyBaseData extends ItemData {
    public String orderSum;//订单数
    public String commissionAmountOfStoreSum;//利润（元）
    public String commissionRebateAmountOfStoreSum;//利润（点）
    public String captaionCount;//团长数
    public String freezeAmountOfStoreSum;//冻结金额
    public String freezeRebateAmountOfStoreSum;//冻结点数
    public String yiBaoAccount;//易宝ID
    public String yiBaoAccountBalance;

    public ArrayList<MiniProgramShopBean> _channelBeans = new ArrayList<>();

    /**
     * Returns 0 for null, empty or non-numeric text; for example "12" gives 12, and "1.5" gives 0
     * after the stack trace is printed.
     */
    public Integer getCaptainCount() {
        if (!TextUtils.isEmpty(captaionCount)) {
            try {
                return Integer.parseInt(captaionCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }

    }
}
