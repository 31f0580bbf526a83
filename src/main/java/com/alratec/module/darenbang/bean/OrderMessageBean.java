/*
 * Records one order message: group, line and order ids and codes, the order time, and the guest,
 * group, user and line names.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class OrderMessageBean extends ItemData {
    public String groupGuid;
    public String orderTime;
    public String guestName;
    public String groupName;
    public String userName;
    public String lineName;
    public String groupCode;
    public String lineGuid;
    public String lineCode;
    public String wapOrderGuid;

}
