/*
 * Describes one flight insurance product as server strings, with a client selection flag and a
 * numeric view of the settlement price.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class AirInsuranceBean extends ItemData {
    
    public String insuranceproductid; // 保险产品编号

    public String sortno;    // 保险排序

    public String settlementprice;  // 本站结算价
    public String saleprice;  // 本站销售价

    public String insuranceclass;    // 保险类型： INS100-50W航空意外伤害保险 INS101-100W航空意外伤害保险

    public String insurancetype;    // 保险类型： EXP500航意险名称 INS100航意险 INS101航意险100万

    public String insurancelimit;    // 保险限额  50W  100W

    public String refundrole;    // 退保规则

    public String validdate;    // 保险有效期

    public String mixlimitnum;    // 每人最大限购份数

    public String ramark;    // 备注


    public boolean __selected;


    // 结算价
    public double getSettlementprice() {
        // Falls back to 0 when settlementprice is null, empty or unparsable, so a missing price
        // and a real zero look the same to callers. For example "35.5" gives 35.5, while "abc"
        // gives 0 after the stack trace is printed.
        double price = 0;
        if (!TextUtils.isEmpty(settlementprice)) {
            try {
                price = Double.parseDouble(settlementprice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }



}
