/*
 * Holds the recipient's name and phone and the parts of the mailing address for a paper ticket,
 * plus the postage info string.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

// 纸票信息
public class PaperTicketBean extends ItemData {

    public String mailingPostcode;    // 收件城市邮编

    public String mailingAddress;  // 地址

    public String mailingCity;  // 收件城市

    public String mailingProvince;  // 收件省份

    public String consigneeName;  // 收件人

    public String consigneePhone;  // 收件人电话

    public String mailingRegion;  // 地区

    /**
     * Raw postage data kept as one string instead of a parsed object.
     */
    public String postFeeJsonData;   // 返回的邮费信息
}
