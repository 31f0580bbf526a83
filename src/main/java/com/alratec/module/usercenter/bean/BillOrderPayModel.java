/*
 * Records one payment on a bill: creation date, creator, amount and remark, all as strings.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class BillOrderPayModel extends ItemData {
    public String creataDate;
    public String createBy;
    public String payAmount;
    public String remark;
}
