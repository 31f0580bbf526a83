/*
 * Describes one receive record: the receiver's head image and name, the receive time and way, the
 * object id and a remark.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class FuliReceivedBean extends ItemData {
    public String headFace;
    public String userName;
    public String receiveTime;
    public String getWelfareType;
    public String objectGuid;
    public String remark;
}
