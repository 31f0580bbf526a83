/*
 * Prepayment hint data as strings: first payment ratio, monitor time and second payment time.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 预付款信息
 */
public class GetToolTipBean extends ItemData {

    public String dailyFirst;
    public String firstPaymentRatio; // 首次付款比例
    public String monitorTime;
    public String secondPayTime;
}
