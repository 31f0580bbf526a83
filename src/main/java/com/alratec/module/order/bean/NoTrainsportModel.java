/*
 * Holds the no-transport-needed case: a micro-web payment flag given as "0" or "1", and the list
 * of affected tourists.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.bean.DesTouristBean;

import java.util.List;

/**
 * 无需订交通  状态为已确定，已占位
 */
public class NoTrainsportModel extends ItemData {
    /**
     * 是否微网页支付 	0=没有  1=有
     */
    public String isMicroWebsitePay;
    /**
     * Uses DesTouristBean from the ticket module rather than a bean from this package.
     */
    public List<DesTouristBean> noTrainsportTouristModels;

}
