/*
 * Pairs a welfare code, its type, activation time and receive status with the order item that it
 * belongs to.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class WapGroupOrderWelfareCode extends ItemData {
    public TouristOrderItem wapGroupOrder;
    public String receiveStatus;
    public String code;
    public String codeType;
    public String activeTime;
}
