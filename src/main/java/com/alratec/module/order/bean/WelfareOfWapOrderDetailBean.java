/*
 * One welfare entry of an order: title, granted content, a code with its type, and the receive
 * status code plus its display name.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 福利详情
 */
public class WelfareOfWapOrderDetailBean extends ItemData{

    public String receiveStatusName;
    public String receiveStatus;
    public String title;
    public String code;
    public String grantContent;
    public String codeType;

}
