/*
 * Holds the data for one message to send: text, a customer, an image Uri, the SendType from
 * MessageSendGroupActivity, and route, price and subject details. Every field is public and set
 * directly. Prices and flags such as isInstallment and isShare are strings, not numbers or
 * booleans.
 */
package com.alratec.module.message.bean;

import android.net.Uri;

import com.alratec.module.message.activity.MessageSendGroupActivity;

/**
 * 转发到群聊实体
 */
public class SendBean {   
    public String         msg;            // 内容
    public CustomerBean   customerBean;   // 客户
    public Uri            uri;            // 图片uri
    public MessageSendGroupActivity.SendType type;           //消息类型
    public int            pos;
    public int            listtype;
    public String         lineGuid;       //线路
    public String         lineName;       //线路名称
    public String         lineImageSrc;   //线路图片路径
    public String         isInstallment;  //是否分期
    public String         installmentCount;
    public String         settlementPrice;
    public String         profitPrice;
    public String         retailPrice;
    public String         installmentPrice;
    public String         productType;
    public String         subjectTitle;
    public String         subjectGuid;
    public String         subjectImageSrc;
    public String         isShare;
    public String         webUrl;
    public String         appUrl;
}
